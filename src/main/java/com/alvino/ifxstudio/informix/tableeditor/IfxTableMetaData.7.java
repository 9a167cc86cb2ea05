package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class IfxTableMetaData implements TETableMetaData {

   // one row of the index query, collected before the index objects are built
   class TempIndex {
      String owner;
      String idxType;
      String clustered;
      int[] part = new int[16];
      String state;
      int flags;
      String name;
      int nhashcols;
      int nbuckets;
   }

   public TEIndex[] indexList;
   public TEColumn[] columnList;
   public TEConstraint[] constraintList;
   public TableOptions tableOptions;

   public TableOptions getTableOptionsById(DatabaseAccessor accessor, DatabaseObject table) {
      IfxTableOptions tableOptions = null;

      try {
         // If several rows come back, the last one wins. The result is null when there are no rows
         // or an SQLException occurs.
         ResultSet result = accessor.executeResults(stringTable[185] + table.getID());

         while (safeNext(accessor, result)) {
            String optionsString = result.getString(1);
            int rowId = result.getInt(2);
            int bitrsv = result.getInt(3);

            tableOptions = new IfxTableOptions(rowId, bitrsv, optionsString);
         }

         result.close();
      } catch (SQLException e) {
         System.out.println(e.getMessage());
      }

      return tableOptions;
   }

   /**
    * Each index name triggers its own lookup through getIndexByName. On SQLException the result is
    * null.
    */
   public TEIndex[] getTableIndexes(DatabaseAccessor accessor, DatabaseObject table) {
      TEIndex[] indexes = null;

      try {
         ResultSet result = accessor.executeResults(stringTable[217] + table.getID() + stringTable[218]);
         Vector indexVect = new Vector(10);
         Vector indizesVect = new Vector(10);

         while (safeNext(accessor, result)) {
            String name = result.getString(1);
            indizesVect.add(name);
         }

         result.close();

         // Assumes getIndexByName returns an IfxIndex for every listed name.
         for (int i = 0; i < indizesVect.size(); i++) {
            IfxIndex index = (IfxIndex) getIndexByName(accessor, (String) indizesVect.elementAt(i), table);
            index.setStatus(1);
            indexVect.add(index);
         }

         indexes = (TEIndex[]) indexVect.toArray(new TEIndex[0]);
      } catch (SQLException e) {
         e.printStackTrace();
      }

      return indexes;
   }

   public TEIndex[] getTableIndexesOptimized(DatabaseAccessor accessor, DatabaseObject table) {
      TEIndex[] indexes = null;

      Vector indexVect = new Vector();
      HashMap bladeMap = new HashMap();

      try {
         String version = (String) accessor.getSession().getProperty(stringTable[35]);
         ResultSet result;
         String sqlIndex = "";

         // The query is chosen by the server version string. A null version goes through
         // versionEqualOrGreater.
         if (version != null && (version.startsWith(stringTable[33]) || version.startsWith(stringTable[20]))) {
            String filter = "";

            if (version.startsWith(stringTable[20])) {
               filter = stringTable[195];
            }

            sqlIndex = stringTable[223] + filter + stringTable[222] + stringTable[220] + table.getID() +stringTable[219];
         }
         else if (versionEqualOrGreater(version, stringTable[19])) {
            sqlIndex =
                    stringTable[225] + table.getID() + stringTable[224];
         }
         else {
            sqlIndex = stringTable[221] + table.getID() + stringTable[224];
         }

         result = accessor.executeResults(sqlIndex);

         Vector indicesVect = new Vector(5);
         TempIndex currIdx = null;

         while (safeNext(accessor, result)) {
            int col = 1;
            // Rows are grouped by index name (column 22), so the query must return all rows of one
            // index consecutively. A repeated name reuses the same TempIndex, and the last row's
            // values overwrite earlier ones.
            String name = result.getString(22);

            if (currIdx == null || !currIdx.name.equals(name)) {
               currIdx = new TempIndex();
               indicesVect.add(currIdx);
            }

            currIdx.name = name;
            currIdx.owner = result.getString(col++);
            currIdx.idxType = result.getString(col++);
            currIdx.clustered = result.getString(col++);
            currIdx.part[0] = result.getInt(col++);
            currIdx.part[1] = result.getInt(col++);
            currIdx.part[2] = result.getInt(col++);
            currIdx.part[3] = result.getInt(col++);
            currIdx.part[4] = result.getInt(col++);
            currIdx.part[5] = result.getInt(col++);
            currIdx.part[6] = result.getInt(col++);
            currIdx.part[7] = result.getInt(col++);
            currIdx.part[8] = result.getInt(col++);
            currIdx.part[9] = result.getInt(col++);
            currIdx.part[10] = result.getInt(col++);
            currIdx.part[11] = result.getInt(col++);
            currIdx.part[12] = result.getInt(col++);
            currIdx.part[13] = result.getInt(col++);
            currIdx.part[14] = result.getInt(col++);
            currIdx.part[15] = result.getInt(col++);
            currIdx.state = result.getString(col++);
            currIdx.flags = result.getInt(col++);
            // Skips column 22, the name, which was already read above. The layout is 1 owner, 2
            // type, 3 clustered, 4-19 parts, 20 state, 21 flags, 23 nhashcols and 24 nbuckets.
            col++;
            currIdx.nhashcols = result.getInt(col++);
            currIdx.nbuckets = result.getInt(col++);
         }

         result.close ();

         for (int i = 0; i < indicesVect.size(); i++) {
            Vector colsV = new Vector(16);
            TempIndex tmp = (TempIndex) indicesVect.elementAt(i);
            int[] part = tmp.part;
            String state = tmp.state;
            String owner = tmp.owner;
            String clustered = tmp.clustered;
            String idxType = tmp.idxType;

            TEColumn[] indexCols;
            String key = "";

            if (idxType.equalsIgnoreCase("G")) {
               indexCols = getXPSGKIndexCols(tmp.name, accessor);
               key = getXPSGKIndexSelect(tmp.name, accessor);
            }
            else {
               TEColumn[] cols = getColumnList();
               TEColumn col;

               // A part of 0 ends the key list. A negative part means a descending column, and its
               // absolute value is a 1-based position in getColumnList(). For example, {3, -1, 0,
               // ...} gives column 3 ascending, then column 1 descending.
               for (short j = 0; j < 16; j++) {
                  if (part[j] == 0) {
                     break;
                  }

                  boolean ascending;

                  if (part[j] < 0) {
                     // This negates in place in tmp.part. Zero parts stay zero, so the part[0]
                     // check further down still sees an index with no column parts.
                     part[j] = part[j] * -1;
                     ascending = false;
                  }
                  else {
                     ascending = true;
                  }

                  col = cols[part[j] - 1];
                  col.setAscending(ascending);
                  colsV.add(col);
               }

               // Throws ArrayStoreException if any entry of getColumnList() is not an IfxColumn.
               indexCols = (IfxColumn[]) colsV.toArray(new IfxColumn[0]);
            }

            // Keeps exactly one leading space for names that start with one and trims the rest.
            // For example, "  ix1 " becomes " ix1" and "ix1 " becomes "ix1". bladeMap is keyed by
            // this adjusted name.
            if (tmp.name.startsWith(" ")) {
               tmp.name = " " + tmp.name.trim();
            }
            else {
               tmp.name = tmp.name.trim();
            }

            // A missing state counts as enabled. Only "D" disables the index, and "F" additionally
            // sets a property.
            if (state == null) {
               state = "E";
            }

            //disabled is maped at enabled boolean
            TEIndex index = new IfxIndex(tmp.name, owner, indexCols, table, !state.equals("D"));
            index.setStatus(1);

            if (state.equals("F")) {
               index.setProperty(stringTable[125], stringTable[124]);
            }

            if (tmp.nhashcols > 0) {
               index.setProperty(stringTable[11], new Integer(tmp.nhashcols));
               index.setProperty(stringTable[8], new Integer(tmp.nbuckets));
            }

            indexVect.add(index);

            // An index with no column parts has its definition loaded afterwards by
            // getBladeIndexDefinitions, using this map.
            if (part[0] == 0) {
               bladeMap.put(tmp.name, index);
            }

            if ((tmp.flags & 2) != 0) {
               index.setProperty(stringTable[200], stringTable[196]);
            }

            if (idxType.equalsIgnoreCase("G")) {
               index.setProperty(stringTable[198], key);
            }

            index.setType(idxType);

            if (clustered.equals("C")) {
               index.setClustered(true);
            }
         }

         result.close ();

         indexes = (TEIndex[]) indexVect.toArray(new TEIndex[0]);

//       load index fragmentation definitions
         setIndexFragmentationOptimized(accessor, indexes);

//       if there are blade indexes, load their definitions
         if (bladeMap.size() > 0) {
            getBladeIndexDefinitions(accessor, bladeMap);
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }

      return indexes;
   }

   public String[] getCreateSQL(int options) {
      return getCreateSQL(this, options);
   }

   /**
    * Builds the SQL statements for the given metadata. options is a bit mask, and a null column
    * list is only handled when bit 0x10000 is set.
    */
   public static String[] getCreateSQL(TETableMetaData met, int options) {
      TEColumn[] columnList = met.getColumnList();
      DatabaseObject table = met.getTable();

      // Bit 0x10000 makes a table without columns produce null instead of a statement list.
      if (((options & 0x10000) != 0) && ((columnList == null) || (columnList.length == 0))) {
         return null;
      }

      // For these flags a set bit excludes the part. Bit 0x20 is the exception: when it is set,
      // the table storage options are left out further down.
      boolean useFullName = (options & 1) == 0;
      boolean bincludeIndex = (options & 8) == 0;
      boolean bincludePKs = (options & 4) == 0;
      boolean bincludeStorage = (options & 0x10) == 0;
      boolean bincludeTableOptions = (options & 0x80) == 0;
      boolean bincludeExtAndNext = (options & 0x100) == 0;
      boolean bincludeCTable = (options & 0x20) != 0;
      String constAttributes = "";
      Vector attributes = new Vector(10, 5);

      String tableName = table.getName();
      String rename = (String) met.getProperty(stringTable[0]);

      // A non-empty rename property replaces the table name before quoting.
      if ((rename != null) && (rename.length() > 0)) {
         tableName = rename;
      }

      tableName = ServerStudioUtils.quotedNames(tableName, table.getType(), table.getAccessor());

      // The owner prefix is added when bit 1 is clear.
      if (useFullName) {
         tableName = "'" + table.getOwner() + stringTable[87] + tableName;
      }

      String tableType;

      if (met.getTableOptions() instanceof IfxTableOptions) {
         tableType = ((IfxTableOptions) met.getTableOptions()).getTableType();
      }
      else {
         tableType = (String) met.getProperty(stringTable[26]);
      }

      if (tableType == null) {
         tableType = "";
      }

      // This table type is treated the same as having no type.
      if (tableType.equals(stringTable[23])) {
         tableType = "";
      }

      String head;

      if (tableType.length() > 0) {
         head = stringTable[80] + tableType + stringTable[99] + tableName + stringTable[97];
      }
      else {
         head = stringTable[101] + tableName + stringTable[97];
      }

      String extendedAttributes = "";

      for (int i = 0, limit = columnList.length; i < limit; i++) {
         // Columns with status 3 or 4 are left out of the statement. Names with these prefixes are
         // left out as well.
         if (columnList[i].getStatus() == 4 ||
                 columnList[i].getStatus() == 3) {
            continue;
         }
         
         if (columnList[i].getName().startsWith(stringTable[84])) continue;
         if (columnList[i].getName().startsWith(stringTable[81])) continue; 
         if (columnList[i].getName().startsWith(stringTable[105])) continue;
         if (columnList[i].getName().startsWith(stringTable[104])) continue;

         String columnAttr = head + stringTable[96] + columnList[i].getName();

         columnAttr += " " + columnList[i].getColumnType().getTypeDefinition();

         // storage options inserted here
         if (columnList[i].getStorageOptions() != null) {
            String tempType = columnList[i].getColumnType().getTypeDefinition().toUpperCase();

            // Storage options for these types and for complex types go into a separate clause
            // after the column list. All others go inline after the column type.
            if (tempType.equals(stringTable[60]) || tempType.equals(stringTable[63]) || columnList[i].getColumnType().isComplex()) {
               extendedAttributes += stringTable[100] + columnList[i].getStorageOptions().getSQLDescription(options);
            }
            else {
               columnAttr += " " + columnList[i].getStorageOptions().getSQLDescription(options);
            }
         }

         if (columnList[i].getDefaultValue() != null) {
            String defValue = extractDefualtValueString(columnList[i]);

            if (defValue.length() > 0) {
               columnAttr += stringTable[78] + defValue;
            }
         }

         if (!columnList[i].isAllowNull()) {
            columnAttr += stringTable[91];
         }

         // head accumulates every column emitted so far, each followed by the separator.
         head = columnAttr + stringTable[86];
      }

      // drop the separator after the last column
      String processedHead = head.substring(0, head.length() - 2);
      String statement = processedHead + stringTable[88];

      //add options
      if (met.getTableOptions() instanceof IfxTableOptions &&
              ((IfxTableOptions) met.getTableOptions()).isWithRowids()) {
         statement += stringTable[79];
      }

      if (met.getTableOptions() instanceof IfxTableOptions) {
         if (((IfxTableOptions) met.getTableOptions()).isWithCRCOLS()) {
            statement += stringTable[108];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithAUDIT()) {
            statement += stringTable[107];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithERKEY()) {
            statement += stringTable[98];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithVERCOLS()) {
            statement += stringTable[89];
         }

         if (((IfxTableOptions) met.getTableOptions()).isWithREPLCHECK()) {
            statement += stringTable[103];
         }
      }

      // Storage options are to be added here !!!
      StorageOptions so = met.getStorageOptions();

      // Storage options of type "W" are never written.
      if ((so != null) && (!bincludeCTable)) {
         if (!so.getType().equals("W")) {
            statement += "\n" + so.getSQLDescription(options);
         }
      }

      if (extendedAttributes.length() > 0) {
         statement += stringTable[83] + extendedAttributes.substring(2); //remove leading separator
      }

      if (bincludeStorage) {
         // With both parts included the whole TableOptions description is used. Otherwise only the
         // included part is written. A lock mode other than R, P or T adds nothing.
         if (bincludeExtAndNext && bincludeTableOptions) {
            TableOptions to = met.getTableOptions();

            if (to != null) {
               statement += "\n" + to.getSQLDescription();
            }
         }
         else {
            TableOptions to = met.getTableOptions();

            if (to != null) {
               if (bincludeExtAndNext) {
                  statement +=
                          stringTable[94]
                          + Integer.toString(to.getExtSize())
                          + stringTable[90]
                          + Integer.toString(to.getNextSize());
               }

               if (bincludeTableOptions) {
                  if (to.getLockMode().equalsIgnoreCase("R")) {
                     statement += stringTable[93];
                  }
                  else if (to.getLockMode().equalsIgnoreCase("P")) {
                     statement += stringTable[85];
                  }
                  else if (to.getLockMode().equalsIgnoreCase("T")) {
                     statement += stringTable[77];
                  }
               }
            }
         }
      }

      statement += stringTable[92];

      // The table statement is always element 0 of the result, followed by indexes and then
      // constraints, in list order.
      attributes.add(statement);

      // Create indexes
      if (bincludeIndex) {
         TEIndex[] indexes = met.getIndexList();

         for (int i = 0, length = indexes.length; i < length; i++) {
            if (isSystemIndex(indexes[i])) {
               continue;
            }

            if ((indexes[i].getStatus() != 4)
                    && (indexes[i].getStatus() != 3)) {
               // The property must be set before getSQLDescription below, so that the description
               // of a disabled constraint index reflects it. Only the first matching constraint is
               // checked.
               if (!indexes[i].isEnabled()) {
                  // flag a disabled index that belongs to a constraint
                  TEConstraint[] curCon = met.getConstraintList();

                  if (curCon != null) {
                     for (int t = 0; t < curCon.length; t++) {
                        TEIndex curIdx = curCon[t].getIndex();

                        if (curIdx != null && curIdx.getName().equals(indexes[i].getName())) {
                           indexes[i].setProperty(stringTable[82], stringTable[102]);

                           break;
                        }
                     }
                  }
               }

               attributes.add(stringTable[80] + indexes[i].getSQLDescription(options) + "\n");
            }
         }
      }

      // Create constraints
      if (bincludePKs) {
         TEConstraint[] constraints = met.getConstraintList();

         if (constraints != null) {
            for (int i = 0, length = constraints.length; i < length; i++) {
               TEConstraint tempConst = constraints[i];
               String descr;

               // Constraints of type "N" are skipped, as are those whose description contains the
               // same prefix used to skip columns above.
               if ((tempConst.getStatus() != 4)
                       && (tempConst.getStatus() != 3)
                       && !tempConst.getType().equals("N")) {
                  // A constraint whose description throws is silently omitted from the result.
                  try {
                     descr = constraints[i].getSQLDescription(options);

                     if (descr.indexOf(stringTable[84]) != -1) {
                        continue;
                     }

                     constAttributes = stringTable[95] + tableName + stringTable[106] + constraints[i].getSQLDescription(options) + "\n";

                     attributes.add(constAttributes);
                  }
                  catch (Exception e) {
                  }
               }
            }
         }
      }

      return (String[]) attributes.toArray(new String[0]);
   }

}
