package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataEvent;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.InformixType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

// Object status codes used below: 0 = added, 2 = altered, 3 and 4 = deleted.
public class IfxTableMetaData implements TETableMetaData {
public DatabaseObject table;
public TEColumn[] columnList;
public TEIndex[] indexList;
public TEConstraint[] constraintList;

public TableOptions tableOptions;

static ResourceBundle ifxTableMetaDataBundle = ResourceBundle.getBundle(decodeXorString(prepareCharArray("")));

public StorageOptions fragmentation;

public boolean isModified;

public boolean isNewTable;

public boolean initializing;
public int EXTENT_SIZE = 16;
public String serverVersion = "";
public boolean isServerUniversal = false;

public boolean isWithERKEY = false;
public boolean isWithVERCOLS = false;
public boolean isWithREPLCHECK = false;

public Hashtable properties = new Hashtable();

protected IfxTableMetaData() {}

public static Hashtable cachedInfo =new Hashtable();


/**
 * @param object :
 * 		the DatabaseObject to initialize a TableMetaData object; only object types 1 and 4 are accepted.
 */
public IfxTableMetaData(DatabaseObject object) {

	cachedInfo.clear();

	if (object.getType() ==  1 ||
	    object.getType() ==  4) {
		//fine
	} else {
		new IllegalArgumentException(object.getSpecification() + stringTable[203]).printStackTrace();
		return;
	}
	DatabaseAccessor accessor = object.getAccessor();
	DatabaseSession session = (accessor !=  null) ? accessor.getSession() : null;
	serverVersion = (String) ((session !=  null) ? (session.getProperty(stringTable[35])) : null);
	if (serverVersion == null) { serverVersion = stringTable[31]; }
	Boolean serverU = (Boolean) ((session !=  null) ? (session.getProperty(stringTable[18])) : null);
	if (serverU == null) { serverU = Boolean.FALSE; }
	this.isServerUniversal = serverU.booleanValue();

	if (serverVersion.startsWith(stringTable[33])) {
		EXTENT_SIZE = 16;
	} else {
		EXTENT_SIZE = 32;
	}

	table = object;

	this.initializing = true;

	if ((table.getID() > 0)) {

		if (object.getType()== 1) {
			this.tableOptions = getTableOptionsById(object.getAccessor(), this.table);
			retrieveProperties(object.getAccessor(), this.table, tableOptions);
		}	
		columnList = getTableColumns(object.getAccessor(), this.table, true, tableOptions);
		
		if (object.getType()== 1) {

			fragmentation = getTableFragmentation(object.getAccessor(), this.table);
			indexList = getTableIndexesOptimized(object.getAccessor(), this.table);
			constraintList = getTableConstraintsOptimized(object.getAccessor(), this.table);

			//Copy the replication flags into the table options
			if (tableOptions != null) {
				((IfxTableOptions)tableOptions).setWithREPLCHECK(this.isWithREPLCHECK);
				((IfxTableOptions)tableOptions).setWithVERCOLS(this.isWithVERCOLS);
				((IfxTableOptions)tableOptions).setWithERKEY(this.isWithERKEY);
			}

		}
	} else {
		this.isNewTable = true;
		this.properties.put(stringTable[26], stringTable[23]);
	}


	if (columnList == null) { columnList = new TEColumn[0]; }
	if (indexList == null) { indexList = new TEIndex[0]; }
	if (constraintList == null) { constraintList = new TEConstraint[0]; }

	this.initializing = false;
}


public Object clone(){
	try {
		return getClone();
	} catch (Exception e){ e.printStackTrace(); return null;}
};

public Object getClone() throws Exception{

	IfxTableMetaData meta = new IfxTableMetaData();

	cachedInfo.clear();

	meta.serverVersion = this.serverVersion;
	meta.isServerUniversal = this.isServerUniversal;
	meta.EXTENT_SIZE = this.EXTENT_SIZE;

	meta.table = this.table;

	meta.columnList = this.getColumnList();
	meta.indexList = this.getIndexList();
	meta.constraintList = this.getConstraintList();

	meta.fragmentation = this.getStorageOptions();
	meta.tableOptions = this.getTableOptions();
	meta.properties = (Hashtable) this.properties.clone();

	return meta;
}

public DatabaseObject getTable() {
	return table;
}



static public boolean safeNext(DatabaseAccessor acc, ResultSet r) throws SQLException {
	try {
		 return r.next();
	} catch (SQLException sqe) {
		if ((acc != null) && (acc.canIgnoreException(sqe))){
			 return false; //fine, ignore exception
		} else {
			throw sqe; //rethrow the Exception
		}
	}
}



//##############################################################################
//#################### T A B L E  C O N S T R A I N T S ##################
//##############################################################################


/**
	Primary key/foreign key attributes are not set in the columns of the
	column list as long as the column list is loading (initialisation), since the constraints are not yet available.
*/

//##############################################################################
public TEColumn[] getColumnList(){

    HashMap fkColumnsList = new HashMap();
	HashMap pkColumnsList = new HashMap();
	
	if (!this.initializing) {
		TEConstraint[] constraintsToCheck = this.getConstraintList();
		if (constraintsToCheck != null) {

			for (int c = 0; c < constraintsToCheck.length; c++) {
				boolean isEnabled = true; //by default true!

				if (constraintsToCheck[c] instanceof IfxConstraint) {
					isEnabled = ((IfxConstraint)constraintsToCheck[c]).isEnabled();
				}


				if (constraintsToCheck[c].getType().equalsIgnoreCase("")) {
					TEColumn[] fkColumns = constraintsToCheck[c].getColumnList();

					for (int d = 0; d < fkColumns.length; d++) {
						fkColumnsList.put(fkColumns[d].getName(), new Boolean(isEnabled));
					}

				} else {
					if (constraintsToCheck[c].getType().equalsIgnoreCase("")) {
						TEColumn[] pkColumns = constraintsToCheck[c].getColumnList();

						for (int d = 0; d < pkColumns.length; d++) {
							pkColumnsList.put(pkColumns[d].getName(), new Boolean(isEnabled));
						}
					}
				}
			}

		}

	}

	if (columnList == null) { return new TEColumn[0]; }

	Vector v = new Vector(10, 3);

    int l = columnList.length;
    for (int g = 0; g < l; g++) {
    		if (columnList[g].getStatus() !=  4 &&
    			columnList[g].getStatus() !=  3) {

	    		columnList[g].setPhysicalPosition(g);

				//the constraints are already loaded
				//if initializing is false!

				boolean notFound = true;
				columnList[g].setPrimaryKey(false);
				columnList[g].setForeignKey(false);

				if (!this.initializing) {
					if (pkColumnsList.get(columnList[g].getName())!=null) {
						columnList[g].setPrimaryKey(true);
						notFound = false;
					} else {
						columnList[g].setPrimaryKey(false);
					}

					if (notFound) {
						if (fkColumnsList.get(columnList[g].getName())!=null) {
							columnList[g].setForeignKey(true);
						}
					}
				}

			    v.add(columnList[g].getClone());
		}
	}

	TEColumn[] result = (TEColumn[])v.toArray(new TEColumn[0]);
	return result;

}
//##############################################################################
public TEConstraint[] getConstraintList() {
	if (constraintList == null) { return new TEConstraint[0]; }

	Vector v = new Vector(10, 3);

    int l = constraintList.length;
    for (int g = 0; g < l; g++) {
    		if (constraintList[g].getStatus() !=  4 &&
    			constraintList[g].getStatus() !=  3) {
			    v.add(constraintList[g].getClone());
		}
	}

	TEConstraint[] result = (TEConstraint[])v.toArray(new TEConstraint[0]);
	return result;
}
//##############################################################################
public TEIndex[] getIndexList() {
	if (indexList == null) { return new TEIndex[0]; }

	Vector v = new Vector(10, 3);

    int l = indexList.length;
    for (int g = 0; g < l; g++) {

		if (indexList[g].getStatus() !=  4 &&
			indexList[g].getStatus() !=  3) {
			v.add(indexList[g].getClone());
		}
	}

	TEIndex[] result = (TEIndex[])v.toArray(new TEIndex[0]);
	return result;
}
//##############################################################################
//##############################################################################

public void addColumn(TEColumn column) throws TEMetaDataException{
	this.insertColumn(column, -1);
}

//##############################################################################

/**
	Inserts a column at the requested position.
	Otherwise it is inserted at the end.
 */
public void insertColumn(TEColumn column, int position) throws TEMetaDataException{

	int index = findTEObjectIndexInArray(column, this.columnList);
	checkIdentifier(column.getName());
	if (index > -1) {
		throw new TEMetaDataException(TEMetaDataException.COLUMN_NAME_NOT_UNIQUE,
			column.getName());
	}

	//Check if there are not deleted Serial Columns of the same type already!
    if (InformixType.isSerial(column.getColumnType().getGenericTypeCode())) {
    	   int l = this.columnList.length;
		   for (int g = 0; g < l; g++) {
		   		if (InformixType.isSerial(this.columnList[g].getColumnType().getGenericTypeCode())) {
		   			if (this.columnList[g].getColumnType().getGenericTypeCode() ==
		   				column.getColumnType().getGenericTypeCode()) {

			    		if (this.columnList[g].getStatus() !=  4 &&
			    			this.columnList[g].getStatus() !=  3) {
						  throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[120]), 1011);
			    		}
		   			}
		   		}
		   }
    }

	column.setStatus(0);

	int realInsertPosition = position;
	if ((position <= columnList.length) && (position >= 0)) {

    		//important: not shifted away the copied attributes, but to the physical position
    		//modified by the already deleted columns!
			int k = position;
			for (int l = 0; l < k; l++) {
					if (columnList[l].getStatus() ==  4 ||
						columnList[l].getStatus() ==  3) {
   					position++;
				}
			}

	} else {
		//Insert at the end of the list!
    		position = columnList.length;
	}


	TEColumn[] newColumnList = new TEColumn[columnList.length + 1];
	System.arraycopy(columnList, 0, newColumnList, 0, position);
	System.arraycopy(columnList, position, newColumnList, position+1,
						columnList.length - position);
	newColumnList[position] = column;
	this.columnList = newColumnList;

    this.isModified = true;

	column.setPhysicalPosition(realInsertPosition);

	fireTEMetaDataEvent(new TEMetaDataEvent(this, null, column, TEMetaDataEvent.COLUMN_ADDED));
}

//##############################################################################
/**
	Removes also the related index and/or primary key
 * @param allowDelete  must be true, otherwise the deletion is refused
 */
public void deleteColumn(TEColumn column, boolean allowDelete) throws TEMetaDataException{

	int index;
	index = -1;
	index = findTEObjectIndexInArray(column, this.columnList);
	if (index ==  -1) {
		throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[130]),
			1001);
	}

	if (allowDelete) {
	} else {
		throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[129]),
			1101);
	}


	boolean pkDeletedAlready = false;

	int m = this.indexList.length;
	for (int k = 0; k < m; k++) {
		//deleted?
		if (this.indexList[k].getStatus() !=  4 &&
			this.indexList[k].getStatus() !=  3) {

			int colIndex = findTEObjectIndexInArray(column, this.indexList[k].getColumnList());

			//found the specified column active in an index
			if (colIndex > -1) {

				//further check if it might also be a primary key!
				int primaryKeyDelete = TEMetaDataException.COLUMN_IS_UNIQUECSTR;


  				int n = this.constraintList.length;
				for (int i = 0; i < n; i++) {
					//deleted?
					if (this.constraintList[i].getStatus() !=  4 &&
					    this.constraintList[i].getStatus() !=  3) {
						if (this.constraintList[i].getType().equals("") || this.constraintList[i].getType().equals("")) {
						} else {
							if (this.compareObjects(this.constraintList[i].getIndex(), this.indexList[k])) {

								if ("".equals(constraintList[i].getType())) {
									//check if the column is to be deleted from the primary key!
									deleteColumnFromPrimaryKey(column);
									pkDeletedAlready = true;
								} else {
									if (this.constraintList[i].getStatus() !=  0) {
										this.constraintList[i].setStatus(4);
									} else {
										this.constraintList[i].setStatus(3);
									}
								}
							}
						}
					}
				}

				if (pkDeletedAlready) {
					//PK deleted and therefore the index as well, done
					//in deleteColumnFromPrimaryKey method
				} else {
					if (this.indexList[k].getStatus() !=  0) {
						this.indexList[k].setStatus(4);
					} else {
						this.indexList[k].setStatus(3);
					}
				}

			}
		}
	}

 	//DELETE THE COLUMN:
    if (this.columnList[index].getStatus() !=  0) {
	 		this.columnList[index].setStatus(4);
    } else {
    		this.columnList[index].setStatus(3);
    }
    
    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, columnList[index], null, TEMetaDataEvent.COLUMN_DELETED));

}
//##############################################################################
/**
Replaces a column and updates the indexes and constraints that use it.
*/
public void modifyColumn(TEColumn col, TEColumn newCol,
							boolean allowConstraintChange) throws TEMetaDataException{

	int index = -1;

	//don't do anything if the columns are equal.
    if (IfxTableMetaData.compareObjects(col, newCol)) return;

	checkIdentifier(newCol.getName());
	//its not equal to itself!
	if (!(col.getName().equals(newCol.getName()))){
		if (findTEObjectIndexInArray(newCol, this.columnList) >  -1) {
			throw new TEMetaDataException(TEMetaDataException.COLUMN_NAME_NOT_UNIQUE,
				newCol.getName());
		}
	}

	index = -1;
	index = findTEObjectIndexInArray(col, this.columnList);
	if (index ==  -1) {
		throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[130]),
			1001);
	}

	boolean compareColumnsIdentic = (IfxTableMetaData.compareColumns(col, newCol) == 1);

	if (!(compareColumnsIdentic)) {
		if (col.getColumnType().isComplex() && !this.isNewTable) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[190]),
				1081);
		}
	}


	TEColumn[] cols;

    int l = this.indexList.length;
    for (int g = 0; g < l; g++) {
    		//not for deleted indexes
    		if (this.indexList[g].getStatus() !=  4 &&
    			this.indexList[g].getStatus() !=  3) {

	    	cols = indexList[g].getColumnList();
	    	int colIndex = findTEObjectIndexInArray(col, cols);
	    	if (colIndex > -1) {
				int constraintTypeDrop = TEMetaDataException.COLUMN_IS_UNIQUECSTR;

				if (!compareColumnsIdentic) {

						int n = this.constraintList.length;
						for (int i = 0; i < n; i++) {

								if (this.constraintList[i].getStatus() !=  4 &&
								    this.constraintList[i].getStatus() !=  3) {
									if (this.constraintList[i].getType().equals("") ||
										this.constraintList[i].getType().equals("")) {
								} else {
									if (this.compareObjects(this.constraintList[i].getIndex(), this.indexList[g])) 	{

										if (this.constraintList[i].getType().equals("")) {
												constraintTypeDrop = TEMetaDataException.COLUMN_IS_PRIMARYKEY;
										}
										if (this.constraintList[i].getType().equals("")) {
												constraintTypeDrop = TEMetaDataException.COLUMN_IS_FOREIGNKEY;
										}
										if (!allowConstraintChange) {
											if (this.constraintList[i].getStatus() !=  0) {
											    	throw new TEMetaDataException(constraintTypeDrop);
											} 
										}
									    //Here: prepare the replacing constraints
									    if (constraintTypeDrop == TEMetaDataException.COLUMN_IS_FOREIGNKEY) {
									    	deleteConstraint(this.constraintList[i]);
									    } else {
									    	if (this.constraintList[i].getStatus() !=  0) {

												    this.constraintList[i].setStatus(4);

													TEConstraint newConstraint;

													newConstraint = this.constraintList[i].getClone();
													newConstraint.setStatus(0);

													cols[colIndex] = newCol;

													TEIndex newIndex;

													newIndex = this.indexList[g].getClone();
													newIndex.setColumnList(cols);

													newConstraint.setIndex(newIndex);
													this.addConstraint(newConstraint);
										    }
									    }
									}
								}
							}
						}
				}
				cols[colIndex] = newCol;
				this.indexList[g].setColumnList(cols);
	    		}
    		}
    } //end for, all indexes checked!


	//Check if there are not deleted Serial Columns of the same type already!
    if (InformixType.isSerial(newCol.getColumnType().getGenericTypeCode())) {
    	   int k = this.columnList.length;
		   for (int g = 0; g < k; g++) {
		   		if (InformixType.isSerial(this.columnList[g].getColumnType().getGenericTypeCode())) {
		   			if (this.columnList[g].getColumnType().getGenericTypeCode() ==
		   				newCol.getColumnType().getGenericTypeCode()) {
			    		if (this.columnList[g].getStatus() !=  4 &&
			    			this.columnList[g].getStatus() !=  3) {
			    		    if (g!=index) {
							  throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[191]), 1011);
			    		    }
			    		}
		   			}
		   		}
		   }
    }

	this.columnList[index] = newCol;
	if (this.columnList[index].getStatus() !=  0) {
	 		this.columnList[index].setStatus(2);
    } else {
	    this.columnList[index].setStatus(0);
    }
    
    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, col, newCol, TEMetaDataEvent.COLUMN_MODIFIED));

}
//##############################################################################
/**
	Adds a constraint. If no equal index exists yet, the constraint's index is added as well.
*/
public void addConstraint(TEConstraint constraint) throws TEMetaDataException {

	checkIdentifier(constraint.getName());


	int index = -1;
	index = findTEObjectIndexInArray(constraint, this.constraintList);

	if (index > -1) {
		throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_NAME_NOT_UNIQUE, constraint.getName());
	}

	if (constraint.getType().equals("")) {
		if (constraint.getExpression() == null) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[227]), 2015);
		} else {
			if (constraint.getExpression().trim().equals("")) {
				throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[227]), 2015);
			}
		}
	}

	if (constraint.getType().equals("")) {
		if (constraint.getIndex() == null) {
			throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[226]), 2016);
		} else {
			if (constraint.getColumnList() == null) {
				throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[226]), 2016);
			} else {
				if (constraint.getColumnList().length == 0) {
					throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[226]), 2016);
				}
			}
		}
	}


	//check if an equal constraint already exists
    if (constraint.getType().equals("") ||
        constraint.getType().equals("") ||
        constraint.getType().equals("")) {

           int k = this.constraintList.length;
		   for (int g = 0; g < k; g++) {
				if (this.constraintList[g].getStatus() !=  4 &&
				    this.constraintList[g].getStatus() !=  3) {
						if (this.constraintList[g].getType().equals("") ||
							this.constraintList[g].getType().equals("")) {
						} else {
							TEColumn[] cols1 = this.constraintList[g].getColumnList();
						 	TEColumn[] cols2 = constraint.getColumnList();
						 	if (cols1.length == cols2.length &&
						 		this.constraintList[g].getIndex().isUnique() == constraint.getIndex().isUnique()) {
								int ll = cols1.length;
								for (index = 0; index < ll;) {
									if (IfxTableMetaData.compareObjects(cols1[index], cols2[index])) {
										index++;
									} else {
										break;
									}
								}
								if (index == ll) {
									//found identic constraint
									if (constraint.getType().equals("")) {
									} else {
										if (constraint.getType().equals("") &&
											this.constraintList[g].getType().equals("")) {
										} else {
											throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_EXISTS);
										}
									}
								}
						 	}
						}
				}
			}

		//reuse an equal active index, otherwise add the constraint's index
		int indexCount = this.indexList.length;
		for (index = 0; index < indexCount; index++) {
			    //but only if the index is active
				if (this.indexList[index].getStatus() !=  4 &&
				    this.indexList[index].getStatus() !=  3) {
			   		//check columns
				 	TEColumn[] cols1 = this.indexList[index].getColumnList();
				 	TEColumn[] cols2 = constraint.getColumnList();
				 	if (!(cols1.length == cols2.length)) { continue; }
				 	if (!(this.indexList[index].isUnique() == constraint.getIndex().isUnique())) { continue; }
				 	int ll = cols1.length;
					int y = 0;
					while (y < ll) {
						if (IfxTableMetaData.compareObjects(cols1[y], cols2[y])) {
							y++;
						} else {
							break;
						}
					}

					if (y == cols1.length) {
						//found index in catalog!
						constraint.setIndex(this.indexList[index]);
						break;
					}
			 }
	    }
		if (index == indexCount) {
			//NOT FOUND -> create a new index!
			try {this.addIndex(constraint.getIndex()); } catch (Exception e){}
		}
   }


    constraint.setStatus(0);

	TEConstraint newArr[] = new TEConstraint[this.constraintList.length +  1];
	System.arraycopy(this.constraintList, 0, newArr, 0, this.constraintList.length);
	this.constraintList = newArr;
	this.constraintList[this.constraintList.length - 1] = constraint;

    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, null, constraint, TEMetaDataEvent.CONSTRAINT_ADDED));
}

// Checks, if the index was automatically created by the server for a constraint
public static boolean isSystemIndex(TEIndex ind) {

		if (ind == null) {return false;}
		else {
			if ((ind.getName().startsWith(" ") && ind.getName().indexOf("_") >  -1) ||
			  (ind.getName().startsWith(stringTable[21]))) {
			  return true;
			} else {
				return false;
			}
		}
}


//##############################################################################
/**
	Marks a constraint as deleted, together with its index if the server created that index.
*/
public void deleteConstraint(TEConstraint constraint) throws TEMetaDataException
{
    int index = -1;

    index = findTEObjectIndexInArray(constraint, this.constraintList);

    if (index ==  -1) {
    	throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[112]),
			1002);
    }


	//also delete the auto depending index
    if ((!constraint.getType().equals("")) &&
	    (!constraint.getType().equals(""))) {

		    int indexIndex = findTEObjectIndexInArray(constraint.getIndex(), this.indexList);
		    if (indexIndex > -1) {
		    	//Warning, can also be a normal index
			    if (isSystemIndex(indexList[indexIndex])) {
					if (this.indexList[indexIndex].getStatus() !=  0) {
						this.indexList[indexIndex].setStatus(4);
				    } else {
						this.indexList[indexIndex].setStatus(3);
			    	}
				}
			}
	  }

    if (this.constraintList[index].getStatus() !=  0) {
    		this.constraintList[index].setStatus(4);
    } else {
    		this.constraintList[index].setStatus(3);
    }

    this.isModified = true;

	//final tex event
	fireTEMetaDataEvent(new TEMetaDataEvent(this, this.constraintList[index], null, TEMetaDataEvent.CONSTRAINT_DELETED));
}

}
