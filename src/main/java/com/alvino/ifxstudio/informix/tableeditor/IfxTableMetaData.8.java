package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.ui.dialogs.IndexDialog;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataChangeListener;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataEvent;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Table metadata of an Informix table.
 */
public class IfxTableMetaData implements TETableMetaData {

    /**
     * Default extent and next size used when no table options have been set.
     */
    public int EXTENT_SIZE = 16;
    /**
     * The listeners
     */
    Vector listeners = new Vector(2);
    
    /**
     * Keyed by entries of stringTable. It holds table-level changes, such as the new table name
     * read by getAlterSQL and saveInDatabase.
     */
    public Hashtable properties = new Hashtable();

    /**
     * table status
     */
    public boolean isNewTable, isModified, editable;

    /**
     * table
     */
    public DatabaseObject table;

    /**
     * Table options
     */
    public TableOptions tableOptions;

    /**
     * table constraints
     */
    public TEConstraint[] constraintList;

    /**
     * table indexes list
     */
    public TEIndex[] indexList;
    
    /**
     * List of columns
     */
    public TEColumn[] columnList;

    /**
     * Only a status of 2 produces a fragmentation statement. updateTableState resets it to 1.
     */
    public StorageOptions fragmentation;

    /**
     * Supplies the message getAlterSQL returns in place of statements.
     */
    static ResourceBundle ifxTableMetaDataBundle;
	
	/**
	 * Adds the given column to the primary key of the table, creating
	 * the primary key if the table has none.
	 */
	public void addColumnToPrimaryKey(TEColumn column) throws TEMetaDataException{
	    
	    int constNo = -1;
	    String type = "";
	    // Constraints with status 3 or 4 are skipped, so a primary key that is being dropped is
	    // not reused.
	    for(int i = 0,l = constraintList.length;i<l;i++) {
	        if(constraintList[i].getStatus() == 4 || 
	                constraintList[i].getStatus() == 3) continue;
	        if(constraintList[i].getType().equals("P")) {
	            constNo = i;
	            break;
	        }
	    }
	    IndexDialog dialog = null;
	    // With no primary key left, a new "P" constraint is made with a unique index on a clone of
	    // the column.
	    if(constNo == -1) {
	        String constName = createUniqueName(stringTable[43]);
	        TEConstraint constraint = new IfxConstraint(constName,table.getOwner(),"P",table,-1);
	        String indexName = createUniqueName(stringTable[46]);
	        TEColumn[] indexColumns = new TEColumn[1];
	        indexColumns[0] = column.getClone();
	        column.setAscending(true);
	        TEIndex index = new IfxIndex(indexName,table.getOwner(),indexColumns,table,true);
	        constraint.setIndex(index);
			index.setUnique(true);
	        addConstraint(constraint);
	    } else {
	        // The new column is appended after the existing key columns, for example (a, b)
	        // becomes (a, b, c).
	        TEColumn[] indexColumns = new TEColumn[constraintList[constNo].getColumnList().length + 1];
	        TEColumn[] column1 = constraintList[constNo].getColumnList();
	        System.arraycopy(column1,0,indexColumns,0,column1.length);
	        indexColumns[column1.length] = column;
	        TEIndex index = (TEIndex) constraintList[constNo].getIndex().getClone();
			index.setColumnList(indexColumns);
	        index.setUnique(true);
	        dialog = new IndexDialog(IndexDialog.EDIT_MODE,index,indexColumns);
	        dialog.show();
	        index = dialog.getResultIndex();
	        if(index != null) {
	            TEConstraint oldConstraint = (TEConstraint) constraintList[constNo];
	            TEConstraint constraint = (TEConstraint) constraintList[constNo].getClone();
	            constraint.setIndex(index);
	            modifyConstraint(oldConstraint,constraint);
	        } else {
	            index = (TEIndex) constraintList[constNo].getIndex().getClone();
			index.setColumnList(indexColumns);
	            TEConstraint oldConstraint = (TEConstraint) constraintList[constNo];
	            TEConstraint constraint = (TEConstraint) constraintList[constNo].getClone();
	            constraint.setIndex(index);
	            modifyConstraint(oldConstraint,constraint);
	        }
	    }
	    
	    // The event is fired and the model marked modified in both branches.
	    fireTEMetaDataEvent(new TEMetaDataEvent(this,TEMetaDataEvent.GENERAL_DATA_CHANGE));
	    isModified = true;
	}

   
    /**
     * returns alter SQL strings
     * @return the alter table SQL statements
     */
    public String[] getAlterSQL(int options) {
        
        // Option bits: 1 set drops the owner prefix, 4 set leaves out constraints, 8 set leaves
        // out indexes, 0x10 set leaves out extent and lock statements, and 0x20 set leaves out
        // fragmentation.
        boolean appendTablePrefix =     (options & 1) == 0;
        boolean appendConstraints =     (options & 4) == 0;
        boolean appendIndexes =         (options & 8) == 0;
        boolean appendExtentStmt =      (options & 0x10) == 0;

        boolean dontUseImportExpFrag = (options & 0x20) != 0 ;
        
        String alterData = "";
        String modifyData = "";
        String addData = "";
        String dropIndexData = "";
        String dropConstraintData = "";
        String columnData = "";
        String indexData = "";
        String extentData = "";
        String constStmt = "";
        
        // drop and rename statements, executed first
        Vector dropAndRenameStatements = new Vector(10,5);
        Vector modifyStatements = new Vector(10,5);
        Vector addStatements = new Vector(10,5);
        String tablePrefix = ServerStudioUtils.quotedNames(table.getName(),table.getType(),table.getAccessor());
        if( appendTablePrefix ) tablePrefix = "'" + table.getOwner() + stringTable[87] + tablePrefix;
        String alterTablePrefix = stringTable[95] + tablePrefix;
        for ( int i = 0,l = columnList.length;i<l;i++) {
           
           if (columnList[i].getStatus() == 4) {
				String columnName = columnList[i].getName();
				// A column renamed in the editor and then marked for drop still carries its new
				// name, so the drop uses the name the server still knows.
				if ((columnList[i].getOriginalColumnName() != null) && (!"".equals(columnList[i].getOriginalColumnName())) ) {
					columnName = columnList[i].getOriginalColumnName();
				}
                // Drops are inserted at the front, so later drops run first: constraint drops,
                // then index drops, then column drops, ahead of the column renames appended at the
                // end of this list.
                dropAndRenameStatements.insertElementAt(alterTablePrefix + stringTable[170] + columnName + stringTable[92],0);
			}
           
           if (columnList[i].getStatus() == 2) {
              
               if ( columnList[i].isDefinitionChanged()) {
               
				String defData = "";
				modifyData = alterTablePrefix + stringTable[164];
				String newColDef = modifyData + columnList[i].getName() +" "+ columnList[i].getColumnType().getTypeDefinition();
				// For the types in stringTable[60] and [63], and for complex types, storage
				// options go in a separate statement after the MODIFY. Other types carry them
				// inline.
				if ((columnList[i].getStorageOptions()!= null)) {
					String colType = columnList[i].getColumnType().getTypeDefinition().toUpperCase();
					if ( (colType.equals(stringTable[60]) || colType.equals(stringTable[63])) || columnList[i].getColumnType().isComplex()){
						defData = alterTablePrefix + stringTable[180];
						defData += columnList[i].getStorageOptions().getSQLDescription(options) + ";";
					}else{
						newColDef += " " + columnList[i].getStorageOptions().getSQLDescription(options);
					}
				}
				if (columnList[i].getDefaultValue() != null) {
					newColDef += stringTable[78] + extractDefualtValueString(columnList[i]);
				}
				if (!columnList[i].isAllowNull()) {
					newColDef += stringTable[91];
				}
				modifyData = newColDef + stringTable[92];
                    modifyStatements.add(modifyData);
                if ( defData.length() > 0) modifyStatements.add(defData);
               }
               
               if (columnList[i].isNameChanged()) {
                   String col = stringTable[154] + tablePrefix +"."+columnList[i].getOriginalColumnName();
                   dropAndRenameStatements.add(col + stringTable[183] + columnList[i].getName() + stringTable[92]);
               }
           }
           
           

            if ( columnList[i].getStatus() == 0) {
			
				String defData = "";
				addData = alterTablePrefix + stringTable[106];
				addData += columnList[i].getName() +" "+ columnList[i].getColumnType().getTypeDefinition();
                // A default made only of blanks is left out for a new column. A modified column
                // only needs a non-null default.
                if (columnList[i].getDefaultValue() != null && !columnList[i].getDefaultValue().trim().equals("")) addData += stringTable[78] + extractDefualtValueString(columnList[i]);
				if (!columnList[i].isAllowNull()) addData += stringTable[91];

				// refers to the next existing or modified column
				int ll = columnList.length;
				// A new column is placed before the next column with status 1 or 2. Other new
				// columns (0) and dropped ones (4) are skipped because they are not yet, or no
				// longer, in the table. With no such column the clause is left off and the column
				// goes last.
				for(int j = i+1;j<ll;j++) {
					if(columnList[j].getStatus() == 2 || columnList[j].getStatus() == 1) {
						addData+= stringTable[168] + columnList[j].getName();
						break;	
					}
				}
				
				if ((columnList[i].getStorageOptions()!= null)) {
					String colType = columnList[i].getColumnType().getTypeDefinition().toUpperCase();
					if ( (colType.equals(stringTable[60]) || colType.equals(stringTable[63])) || columnList[i].getColumnType().isComplex()){
						defData = alterTablePrefix + stringTable[180];
						defData += columnList[i].getStorageOptions().getSQLDescription(options) + stringTable[92];
					}else {
						addData += " " + columnList[i].getStorageOptions().getSQLDescription(options);
					}
				}
				modifyData = addData + stringTable[92];
                    
                addStatements.add(modifyData);
                
                if ( defData.length() > 0) addStatements.add(defData);
            }
        }
        if ( appendIndexes) {
            for(int i = 0,l = indexList.length;i<l;i++) {
	
				//Existing index to be dropped
				if (indexList[i].getStatus() == 4 && !isSystemIndex(indexList[i] ) ) {
					dropIndexData = stringTable[173] + ServerStudioUtils.quotedNames(indexList[i].getName(),22,table.getAccessor()) + stringTable[92];
					dropAndRenameStatements.insertElementAt(dropIndexData,0);
				}

				//To add new index
				if (indexList[i].getStatus() == 0 && !isSystemIndex(indexList[i] ) ) {
						// A disabled new index that backs a constraint gets this property set
						// before its SQL is generated.
						if( !indexList[i].isEnabled()) {
                            //loop and find the constraint with this index
                        TEConstraint[] constArr = getConstraintList();
						    if( constArr != null) {
    						    for (int j = 0; j<constArr.length;j++) {
                                    TEIndex ind = constArr[j].getIndex();
                                    if(ind != null && ind.getName().equals(indexList[i].getName())) {
                                        indexList[i].setProperty(stringTable[82],stringTable[102]);
                                        break;
                                    }
                                }
                            }
                        }
						indexData = stringTable[80] + indexList[i].getSQLDescription(options) + "\n";
						addStatements.add(indexData);
				}
			}
			
        }
        if ( appendConstraints) {
                            
            for(int i = 0,l = constraintList.length;i<l;i++) {
                
                String constraintSQL = constraintList[i].getSQLDescription(0);
		// A constraint whose SQL contains stringTable[84] is neither dropped nor added here.
		if (constraintSQL.indexOf(stringTable[84]) == -1) {

					//To drop the existing constraint
					if (constraintList[i].getStatus() == 4) {
						dropConstraintData = stringTable[95] + tablePrefix + stringTable[163] + ServerStudioUtils.quotedNames(constraintList[i].getName(),23,getTable().getAccessor()) + stringTable[92];
						dropAndRenameStatements.insertElementAt(dropConstraintData,0);
					}
					//To add new constraint 
					if (constraintList[i].getStatus() == 0) {
						constStmt = stringTable[95] + tablePrefix + stringTable[106] +constraintList[i].getSQLDescription(options) + "\n";
						addStatements.add(constStmt);
					}
				}
		}       
        
        }
        
        if (appendExtentStmt) {
		   
            // Status 3 emits both the next-size statement and the lock-mode statement. Status 2
            // emits only the first and status 1 only the second.
            if (tableOptions.getStatus() == 2 || tableOptions.getStatus() == 3) {
                extentData = stringTable[95] + tablePrefix + stringTable[167]+ Integer.toString(tableOptions.getNextSize()) + stringTable[92];
			modifyStatements.add(extentData);
            }
               
            if (tableOptions.getStatus() == 1 || tableOptions.getStatus() == 3) {
             
					String temp = stringTable[95] + tablePrefix + stringTable[175];
					// Row locking wins over a lock mode of "T".
					if (tableOptions.isRowLock())
					extentData = temp + stringTable[178];
					else if (tableOptions.getLockMode().equals("T"))
						extentData = temp + stringTable[166];
					else
						extentData = temp + stringTable[179];

					modifyStatements.add(extentData);
            }
            
        }

         if ( fragmentation.getStatus() == 2 && !dontUseImportExpFrag) {
	             String fragStatment = fragmentation.getSQLDescription(options);
	             // An empty fragmentation description falls back to the root dbspace of the
	             // connection.
	             if (fragStatment.equals("")) fragStatment = stringTable[156] + getRootDBS(table.getAccessor());
		     extentData = stringTable[176] + tablePrefix + stringTable[157] + fragStatment + stringTable[92];
		     modifyStatements.add(extentData);
         }
         String oldVal = (String) properties.get(stringTable[181]);
         String newVal = (String) properties.get(stringTable[26]);
         if (oldVal != null ) {

            // A missing new value defaults to stringTable[23]. The values are compared ignoring
            // case, so no statement is emitted when only the case differs.
            if (newVal ==null) newVal = stringTable[23];
            if ( oldVal == null) {
                oldVal = stringTable[23];
            }
            if ( !newVal.equalsIgnoreCase(oldVal)) {
                addStatements.add(stringTable[95] + tablePrefix + stringTable[162] +
                    newVal + stringTable[171]);
                }
         }
         String data = "";
         if ( tableOptions instanceof IfxTableOptions) {
             IfxTableOptions ifxTabOpts = (IfxTableOptions) tableOptions;
             // Each table option is emitted only when its alterWith flag is set. Its is-method
             // then chooses which of the two statements is used.
             if ( ifxTabOpts.alterWithCRCOLS) {
                 if ( ifxTabOpts.isWithCRCOLS()) {
                     data = stringTable[95] +tablePrefix+stringTable[174];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[184];
                 }
                 addStatements.add(data);
             }
             if ( ifxTabOpts.alterWithVERCOLS) {
                 if ( ifxTabOpts.isWithVERCOLS()) {
                     data = stringTable[95] +tablePrefix+stringTable[159];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[160];
                 }
                 addStatements.add(data);
             }
             if ( ifxTabOpts.alterWithREPLCHECK) {
                 if ( ifxTabOpts.isWithREPLCHECK()) {
                     data = stringTable[95] +tablePrefix+stringTable[169];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[161];
                 }
                 addStatements.add(data);
             }
             if ( ifxTabOpts.alterWithERKEY) {
                 if ( ifxTabOpts.isWithERKEY()) {
                     data = stringTable[95] +tablePrefix+stringTable[155];
                 } else {
                     data = stringTable[95] +tablePrefix+stringTable[165];
                 }
                 addStatements.add(data);
             }
             if ( ifxTabOpts.alterWithAUDIT || ifxTabOpts.alterWithERKEY || ifxTabOpts.alterWithREPLCHECK ||
                      ifxTabOpts.alterWithVERCOLS || ifxTabOpts.alterWithCRCOLS) {
                 if ( ifxTabOpts.isWithAUDIT() &&  ifxTabOpts.alterWithAUDIT) {
                     
                     addStatements.add(stringTable[95] +tablePrefix+stringTable[172]);
                     
                 } else if ( ifxTabOpts.isWithAUDIT() && !ifxTabOpts.alterWithAUDIT  || !ifxTabOpts.isWithAUDIT() 
                                    && ifxTabOpts.alterWithAUDIT ) {
                     addStatements.add(stringTable[95] + tablePrefix +stringTable[177]);
                 }
                
             }
         }
         String newName = ServerStudioUtils.quotedNames((String) properties.get(stringTable[0]),1,getTable().getAccessor());
         if ( newName != null && newName.length() > 0 && !table.getName().equalsIgnoreCase(newName)) {
             // The table rename is added last, after every other statement has used the old name
             // in tablePrefix. The case-insensitive compare means a change of case alone emits no
             // rename.
             addStatements.add(stringTable[54] + tablePrefix + stringTable[183] + newName + stringTable[92]);
         }
        
        if (modifyData.equals(stringTable[182] +tablePrefix+"\n") && indexData.equals("") && constStmt.equals("") && extentData.equals(""))
            return new String[] { ifxTableMetaDataBundle.getString(stringTable[158]) };
            Vector alterStatements = new Vector(20,5);
            
            // Statement order is drops and renames, then modifications, then additions, so a new
            // index or constraint never refers to a column or object that is dropped later in the
            // same batch.
            alterStatements.addAll(dropAndRenameStatements);
            alterStatements.addAll(modifyStatements);
            alterStatements.addAll(addStatements);
            return (String[]) alterStatements.toArray(new String[0]);
        }

    /**
     * Loops through the different MetaData elements and saves them
     * in the database, if any of these commands fails, a
     * SQLException is thrown.
     */
    public void saveInDatabase(boolean create) throws SQLException {
        
        boolean isTableNameChanged = false;
       properties.remove(stringTable[55]);
	try {
		 // Any failure of this preliminary statement is ignored, and saving goes on.
		 table.getAccessor().executeImmediate(stringTable[56]);
	}catch (SQLException sqle) {
	}
       String[] executedStatements;
	   if (create) {
	       
	   	// create picks getCreateSQL, otherwise getAlterSQL. Both use options 0, so every part is
	   	// included with the owner prefix.
	   	executedStatements = getCreateSQL(0);
	    } else {
		executedStatements = getAlterSQL(0);
	    }
        try {
            for (int i = 0,l = executedStatements.length;i<l;i++) {
            table.getAccessor().executeImmediate(executedStatements[i]);
	        // The rename is recognised only by this prefix, which matches the statement built in
	        // getAlterSQL.
	        if (executedStatements[i].startsWith(stringTable[54]))
		isTableNameChanged = true;
            }
        } catch (SQLException sqle) {
            // The rollback result is ignored so that the caller always gets the original failure,
            // not a rollback error.
            try {
                table.getAccessor().rollback();
		} catch (SQLException sqle1) {
		}
            throw sqle;
        }
	try {
		table.getAccessor().commit();
	} catch (SQLException sqle) {
	}
		 //Setting properties now to indicate that the changes are committed
	    
	    updateTableState();
	    isModified = false;
	    
        String oldName = (String) properties.get(stringTable[0]);
	    if (isTableNameChanged)  {
	        // The rebuilt table takes the name stored under stringTable[0], read before that key
	        // is removed, so later SQL uses the new name.
	        table = new InformixTable(table.getAccessor(),table.getOwner(),oldName,table.getID(),0);
		    properties.remove(stringTable[0]);
		    properties.put(stringTable[55],new Boolean(true));
		}
	    if(isNewTable) {
	        // A new table has no id until it exists, so the id is read back from the database
	        // after the commit.
	        int tableid = table.getAccessor().getObjectId(table);
		     table = new InformixTable(table.getAccessor(),table.getOwner(),table.getName(),tableid,0);
		    isNewTable = false;
		}
	    //Firing the table saved event
	    fireTEMetaDataEvent(new TEMetaDataEvent(this,null,executedStatements,TEMetaDataEvent.TABLE_SAVED));
	}
	
	public void setEditable(boolean editable) {
		this.editable =  editable;
	}

	/**
	 * Returns whether this model is editable or not
	 */
	public boolean isEditable() {
		// A new table is always editable, whatever setEditable was given.
		return isNewTable || editable;
	}
	
    
    /**
     * adds a table change listener
     */
    public void addTEMetaDataChangeListener(TEMetaDataChangeListener l) {
        listeners.add(l);
    }

	/**
	 * fires a tableMetaDataEvent to all the registered listeners
	 * @param event the event to be dispatched 
	 */
    void fireTEMetaDataEvent(TEMetaDataEvent event) {
        // Listeners are called in order of registration, on the calling thread.
        for (int i = 0; i < listeners.size(); i++) {
            ((TEMetaDataChangeListener) listeners.elementAt(i)).tableChanged(event);
        }
    }
    
    /**
     * Removes the changed table listener
     */
    public void removeTEMetaDataChangeListener(TEMetaDataChangeListener listener) {
        listeners.remove(listener);
    }
   
    public TableOptions getTableOptions() {
    // With no options set, defaults are created lazily with EXTENT_SIZE for both extent and next
    // size and lock mode "P".
    if ( tableOptions == null) tableOptions = new IfxTableOptions(EXTENT_SIZE,EXTENT_SIZE,"P");
        // Callers get the result of getClone, not the field. Changes are applied through
        // modifyTableOptions, which fires the change event.
        return (TableOptions) tableOptions.getClone();
    }
    
    public void modifyTableOptions(TableOptions newOptions) {
        // The old options are captured before being replaced so that the event carries both the
        // previous and the new values.
        TableOptions oldTableOptions = (TableOptions) tableOptions.getClone();
        tableOptions = newOptions;
        fireTEMetaDataEvent(new TEMetaDataEvent(this,oldTableOptions,tableOptions,TEMetaDataEvent.TABLE_OPTION_CHANGED));
        isModified = true;
    }
    
    /**
     * Updates the table state of each nested metadata item from new to existing
     */
    public void updateTableState(){
    
      
	//update table option
	tableOptions = new IfxTableOptions(tableOptions.getExtSize(),tableOptions.getNextSize(),tableOptions.isRowLock() ? "R" : "P");
	// New and modified columns (0, 2) are rebuilt with status 1 and their array index as position.
	// Dropped ones (4) become 3 but stay in the array.
	fragmentation.setStatus(1);
	for (int i = 0,l = columnList.length;i<l;i++) {
	    if ( columnList[i].getStatus() == 0 || columnList[i].getStatus() == 2)  {
		columnList[i] = new IfxColumn(columnList[i].getName(),columnList[i].getColumnType(),i,columnList[i].getTable(),columnList[i].isAllowNull(),columnList[i].getStorageOptions(),columnList[i].getDefaultValue(),columnList[i].isDefaultValueFunction());
        columnList[i].setStatus(1);
		columnList[i].setPhysicalPosition(i);
	    }
	    if (columnList[i].getStatus() == 4) {
		columnList[i].setStatus(3);
	    }
	}
	
	
	for (int i = 0,l = constraintList.length;i<l;i++) {
	    // After the save, new and modified items become 1 and dropped items become 3, the same as
	    // for columns.
	    if ( constraintList[i].getStatus() == 0 || constraintList[i].getStatus() == 2)  {
		constraintList[i].setStatus(1);
	    }
	    if (constraintList[i].getStatus() == 4) {
		constraintList[i].setStatus(3);
	    }
	}
	for (int i = 0,l = indexList.length;i<l;i++) {
	    if ( indexList[i].getStatus() == 0 || indexList[i].getStatus() == 2)  {
		indexList[i].setStatus(1);
	    }
	    if (indexList[i].getStatus() == 4) {
		indexList[i].setStatus(3);
	    }
	}
	
	
       }
}
