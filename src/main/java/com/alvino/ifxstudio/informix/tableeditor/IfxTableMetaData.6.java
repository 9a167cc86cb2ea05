package com.alvino.ifxstudio.informix.tableeditor;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class IfxTableMetaData implements TETableMetaData {

    /**
     * One catalog row for an index. part holds up to 16 key column numbers; a zero ends the list
     * and a negative value marks a descending column.
     */
    class TempIndex {
        String owner;
        String idxType;
        String clustered;
        int[] part;
        String state;
        String name;
        int nhashcols;
        int nbuckets;
        int flags;

        TempIndex() {
            part = new int[16];
        }
    }

    /**
     * One parsed entry of the index descriptor. A procId above zero marks a function entry;
     * otherwise colno is used, negative for descending.
     */
    static class TempColumn {
        String name;
        int length;
        TEColumn col;
        int tabid;
        int colno;
        int colAttr;
        boolean isDesc;
        int procId;
        String parms;
        int accessMethod;
        int typeId;
        int extdTypeId;
    }

    /**
     * Does nothing unless the session property is exactly Boolean.TRUE. Every exception is printed
     * and swallowed, so callers never see a failure.
     */
    public static void resolveBladeIndex(DatabaseAccessor dba, TEColumn columnList[], TEIndex index) {
        Object used = dba.getSession().getProperty(stringTable[18]);
        if (Boolean.TRUE.equals(used) == false) {
            return;
        }

        StringBuffer sb = new StringBuffer();

        StringBuffer procIds = new StringBuffer();
        StringBuffer parmNames = new StringBuffer();
        StringBuffer accessMethods = new StringBuffer();

        try {


            ResultSet idxDtl = dba.executeResults(stringTable[57] + escapeLiteral(index.getName()) + "'");
            String idxType = null;
            String descript = null;

            Vector temp = new Vector();

            HashMap procIdTable = new HashMap();
            String idxTypeName = null;
            Vector tempColumns = new Vector();
            String refTypeName = null;
            String udiName = null;


            // Each row overwrites both properties, so the last row wins.
            while (idxDtl.next()) {
                idxTypeName = idxDtl.getString(3).trim().toUpperCase();
                if (stringTable[3].equalsIgnoreCase(idxTypeName) == false) {
                    index.setProperty(stringTable[15], idxTypeName);
                }
                index.setProperty(stringTable[13], idxDtl.getString(2));
                udiName = idxDtl.getString(2);

            }
            idxDtl.close();


            // Each pass consumes one leading entry of this descriptor and keeps the remainder in
            // part, so the loop ends once nothing is left.
            String part = (String) index.getProperty(stringTable[13]);

            while (part.length() > 0) {
                String name = part.trim();
                String sliced = name;
                int inOff = sliced.indexOf(stringTable[6]);

                if (inOff > -1) {
                    sliced = sliced.substring(0, inOff + 1);
                }

                parmNames.setLength(0);

                if (name.startsWith("<")) { // this is an object parm;
                    // The numeric id between "<" and ">" is collected into a comma list, which
                    // later completes the procedure query prefix together with the closing ")".
                    int k = Integer.parseInt(name.substring(1, sliced.indexOf('>')));
                    procIdTable.put(new Integer(k), index);

                    if (procIds.length() > 0) {

                        procIds.append(',');
                    }
                    procIds.append(k);

                    int parmStart = -1;
                    parmStart = sliced.indexOf("(");
                    int parmEnd = -1;


                    parmEnd = sliced.indexOf(stringTable[6], parmStart);
                    parmEnd = sliced.indexOf(",", parmStart);
                    if (parmEnd < 0) {
                        parmEnd = sliced.indexOf(")", parmStart);
                    }

                    // The numbers between "(" and ")" are 1-based column positions, so "(1,3)"
                    // yields the names of columnList[0] and columnList[2]; a number that does not
                    // parse or is out of range ends the whole method through the catch.
                    while (parmEnd > -1 && parmStart > -1) {
                        int parmIndex = Integer.parseInt(sliced.substring(parmStart + 1, parmEnd).trim());
                        if (parmNames.length() > 0) {
                            parmNames.append(',');
                        }
                        parmNames.append(columnList[parmIndex - 1].getName());
                        parmStart = parmEnd + 1;
                        if (parmStart < 0) {
                            break;
                        }
                        parmEnd = sliced.indexOf(",", parmStart + 1);
                        if (parmEnd < 0) {
                            parmEnd = sliced.indexOf(")", parmStart + 1);
                        }
                    }

                    TempColumn tc = new TempColumn();
                    tc.parms = parmNames.toString();
                    tc.procId = k;

                    tempColumns.add(tc);
                    int end = name.indexOf(stringTable[6]);
                    if (end < 0 && name.endsWith("]")) {
                        end = name.length() - 1;
                    }
                    int start = name.indexOf(stringTable[10]);
                    // The access method id is read from three characters past the stringTable[10]
                    // marker up to end, and it must parse as an integer.
                    String accessT = name.substring(start + 3, end);

                    // Whatever follows end becomes the next entry, and the leading comma is
                    // dropped below.
                    if (end + 1 < name.length()) {
                        part = name.substring(end + 1);

                    } else {
                        part = "";
                    }
                    if (part.startsWith(",")) {
                        part = part.substring(1, part.length());
                    }
                    tc.accessMethod = Integer.parseInt(accessT);
                    if (accessMethods.length() > 0) {
                        accessMethods.append(',');
                    }
                    // Access method ids are quoted because they are joined into a list of string
                    // literals for the lookup query.
                    accessMethods.append('\'').append(accessT).append('\'');
                } else {// this is NOT an object parm..
                    String columnName = null;
                    int end = name.indexOf(stringTable[6]);
                    if (end < 0 && name.endsWith("]")) {
                        end = name.length();
                        columnName = name.substring(0, end);
                    } else {
                        columnName = name.substring(0, end + 1);
                    }
                    // The next entry starts two characters past the start of the marker.
                    if (end != name.length()) {
                        part = name.substring(end + 2);
                    } else {
                        part = "";
                    }

                    int indexMethodStart = columnName.indexOf("[");
                    // The column number comes before "[", and the access method sits between "["
                    // and the last character.
                    int colNumber = Integer.parseInt(columnName.substring(0, indexMethodStart).trim());

                    TempColumn tc = new TempColumn();
                    tc.colno = colNumber;
                    tempColumns.add(tc);


                    String accessT = columnName.substring(indexMethodStart + 1, columnName.length() - 1);
                    tc.accessMethod = Integer.parseInt(accessT);
                    if (accessMethods.length() > 0) {
                        accessMethods.append(',');
                    }
                    accessMethods.append('\'').append(accessT).append('\'');
                }
            }
            // Stored on the index and read back below as the same Vector.
            index.setProperty(stringTable[7], tempColumns);
            Vector fields = new Vector();

            HashMap htProcIds = new HashMap();
            // Both lookup queries run only when at least one id was collected, so an empty list
            // never reaches the SQL.
            if (procIds.length() > 0) {
                ResultSet procRows = dba.executeResults(stringTable[9] + procIds + ")");
                while (procRows.next()) {
                    htProcIds.put(new Integer(procRows.getInt(1)), procRows.getString(2));
                }
                procRows.close();
            }

            HashMap htAccessMethods = new HashMap();

            if (accessMethods.length() > 0) {
                ResultSet accessMethodsRows = dba.executeResults(stringTable[12] + accessMethods + ")");
                while (accessMethodsRows.next()) {
                    String accType = accessMethodsRows.getString(1).trim();
                    // An access type equal to stringTable[5] becomes an empty string, so nothing
                    // but a space is appended to the column name.
                    if (accType.equalsIgnoreCase(stringTable[5])) {
                        accType = "";
                    }
                    htAccessMethods.put(new Integer(accessMethodsRows.getInt(2)), accType);
                }

                accessMethodsRows.close();
            }
            Object[] dataTypes = null;

            Vector oCols = new Vector();

            String fieldName = null;
            TempColumn tcc = null;
            Vector v = (Vector) index.getProperty(stringTable[7]);


            for (int i = 0; i < v.size(); i++) {
                tcc = (TempColumn) v.elementAt(i);
                TEColumn optColumn = null;

                // Entries with a procedure id become synthetic columns named from the procedure,
                // its parameters and the access type, borrowing the type of columnList[0] and
                // using position 0.
                if (tcc.procId > 0) {

                    fieldName = (String) htProcIds.get(new Integer(tcc.procId)) + stringTable[17] + tcc.parms + stringTable[2] + htAccessMethods.get(new Integer(tcc.accessMethod));
                    optColumn = new IfxColumn(fieldName, columnList[0].getColumnType(), 0, index.getTable());
                } else {
                    // A plain column with a known access type becomes a synthetic column named
                    // "column type"; abs() is needed because a negative colno marks a descending
                    // column.
                    if (htAccessMethods.get(new Integer(tcc.accessMethod)) != null) {
                        TEColumn fd = columnList[Math.abs(tcc.colno) - 1];

                        optColumn = new IfxColumn(fd.getName() + " " + htAccessMethods.get(new Integer(tcc.accessMethod)), fd.getColumnType(), 0, index.getTable());
                    } else {
                        optColumn = columnList[Math.abs(tcc.colno)].getClone();
                        if (tcc.colno < 0) { //DESC
                            optColumn.setAscending(false);
                        }
                    }
                }
                fields.add(optColumn);
            }


            // The index column list is replaced only after every entry has resolved; any exception
            // earlier leaves the previous list in place.
            TEColumn fdd[] = (TEColumn[]) fields.toArray(new TEColumn[0]);
            index.setColumnList(fdd);

        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    public DatabaseObject table = null;
    public TEColumn[] columnList = null;
    public TableOptions tableOptions = null;

    /*
    returns index fragmentation
    */
    public StorageOptions getIndexFragmentation(DatabaseAccessor dba, TEIndex index) throws SQLException {

        String ver = (String) dba.getSession().getProperty(IfxTableMetaData.stringTable[35]);
        // Only the first character of the version is compared, and a null version skips the check.
        if (ver != null && ver.charAt(0) < '7') { //check if version is ok
            return null;
        }
        StorageOptions fragmentScheme = null;

        ResultSet rs = null;
        String typeOfScheme = "W";
        String typeOfSchemeParms = "";
        String sql = IfxTableMetaData.stringTable[70] + index.getTable().getID() + IfxTableMetaData.stringTable[69] + escapeLiteral(index.getName()) + IfxTableMetaData.stringTable[72];

        if (versionEqualOrGreater(ver, IfxTableMetaData.stringTable[67])) {
            sql = IfxTableMetaData.stringTable[71] + index.getTable().getID() + IfxTableMetaData.stringTable[69] + escapeLiteral(index.getName()) + IfxTableMetaData.stringTable[72];
        }

        try {
            rs = dba.executeResults(sql);

            Vector fragList = new Vector(10);

            while (IfxTableMetaData.safeNext(dba, rs)) {
                int fragType = rs.getInt(1);
                typeOfScheme = rs.getString(2);
                String scheme = rs.getString(3);
                String location = rs.getString(4);
                if (location == null) {
                    location = "";
                } else {
                    location = location.trim();
                }
                String fragExpr = rs.getString(5);
                IfxFragment ifxFragment = new IfxFragment(fragExpr, location);
                ifxFragment.setPartition(rs.getString(6));

                fragList.add(ifxFragment);
            }
            rs.close();

            IfxFragment[] ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);
            // With no rows the scheme is "W" with no fragments; otherwise the type comes from the
            // last row read.
            if (ff.length == 0) {
                fragmentScheme = new IfxFragmentation(index, ff, "W");
            } else {
                fragmentScheme = new IfxFragmentation(index, ff, typeOfScheme);
            }

            StorageOptions idxFragmentation = getStorageOptions();

            // When compareObjects matches the table's own storage options, null is returned.
            if (compareObjects(fragmentScheme, idxFragmentation)) {
                fragmentScheme = null;

            } else {
                if (idxFragmentation.getType().startsWith("W") && fragmentScheme.getType().equals("I")) {
                }
            }
        } catch (Exception err) {
            // Errors are printed and swallowed, and whatever scheme was built so far is returned.
            err.printStackTrace();
        }
        return fragmentScheme;
    }

    /*
    get fragments for a set of indexes in one call (purpose - speed up indexes retrieve)
    */
    public void setIndexFragmentationOptimized(DatabaseAccessor dba, TEIndex indexs[]) throws SQLException {

        String ver = (String) dba.getSession().getProperty(IfxTableMetaData.stringTable[35]);
        // For versions starting with stringTable[33], no index is updated.
        if (ver != null && ver.startsWith(IfxTableMetaData.stringTable[33])) {
            return;
        }

        if (indexs == null || indexs.length == 0) {
            return;
        }

        ResultSet rs = null;
        String typeOfScheme;
        String typeOfSchemeParms;
        TEIndex currentIndex = null;

        //initial data
        typeOfScheme = "W";
        typeOfSchemeParms = "";

        StringBuffer indexNames = new StringBuffer();

        HashMap indexTable = new HashMap();
        String sql = null;
        for (int k = 0; k < indexs.length; k++) {
            if (k > 0) {
                indexNames.append(',');
            }
            // Names are escaped and quoted for the query list, while indexTable is keyed by the
            // unescaped name so it matches the names returned in the rows.
            indexNames.append('\'').append(escapeLiteral(indexs[k].getName())).append('\'');
            indexTable.put(((TEIndex) indexs[k]).getName(), indexs[k]);
        }

        sql = IfxTableMetaData.stringTable[68] + indexs[0].getTable().getID() + IfxTableMetaData.stringTable[64] + indexNames + IfxTableMetaData.stringTable[65];

        if (versionEqualOrGreater(ver, IfxTableMetaData.stringTable[67])) {
            sql = IfxTableMetaData.stringTable[66] + indexs[0].getTable().getID() + IfxTableMetaData.stringTable[64] + indexNames + IfxTableMetaData.stringTable[65];
        }

        StorageOptions fragmentScheme = null;

        try {
            rs = dba.executeResults(sql);
            Vector fragList = new Vector(10);

            // Rows must arrive grouped by the index name in column 6, because a scheme is finished
            // each time the name changes; rows of one index split into separate runs would be
            // saved more than once, and the last run would overwrite the earlier ones.
            while (IfxTableMetaData.safeNext(dba, rs)) {
                String name = rs.getString(6);
                // A single leading space is kept and everything else is trimmed, matching how
                // getIndexByName normalizes names, so the lookup in indexTable finds the same key.
                if (name.startsWith(" ")) {
                    name = " " + name.trim();
                } else {
                    name = name.trim();
                }
                if (currentIndex != null && currentIndex.getName().equals(name) == false) {
// save last scheme

                    IfxFragment[] ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);

                    if (ff.length == 0) {
                        fragmentScheme = new IfxFragmentation(currentIndex, ff, "W");
                    } else {
                        fragmentScheme = new IfxFragmentation(currentIndex, ff, typeOfScheme);
                    }

                    StorageOptions idxFragmentation = getStorageOptions();

                    if (compareObjects(fragmentScheme, idxFragmentation)) {
                        fragmentScheme = null;

                    } else {
                        // A table of type "W" with an index of type "I" whose first fragment sits
                        // at the location returned by getRootDBS is stored as a "W" scheme with no
                        // fragments.
                        if (idxFragmentation.getType().startsWith("W") && fragmentScheme.getType().equals("I") && ff[0].getLocation().equals(getRootDBS(dba))) {
                            fragmentScheme = new IfxFragmentation(currentIndex, new IfxFragment[0], "W");
                        }
                    }
                    currentIndex.setStorageOptions(fragmentScheme);
                    fragList.removeAllElements();
                }

                currentIndex = (TEIndex) indexTable.get(name);


//always add the fragment..
                int partNumber = rs.getInt(1);
                // The scheme type is reassigned only after the previous group has been saved, so
                // each saved scheme uses the type from the last row of its own group.
                typeOfScheme = rs.getString(2);
                String scheme = rs.getString(3);
                String location = rs.getString(4);
                if (location == null) {
                    location = "";
                } else {
                    location = location.trim();
                }
                String fragExpr = rs.getString(5);
                IfxFragment ifxFragment = new IfxFragment(fragExpr, location);
                ifxFragment.setPartition(rs.getString(7));
                fragList.add(ifxFragment);

            }
            rs.close();

            //clean up last index data
            IfxFragment[] ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);

            if (ff.length == 0) {
                fragmentScheme = new IfxFragmentation(currentIndex, ff, "W");
            } else {
                fragmentScheme = new IfxFragmentation(currentIndex, ff, typeOfScheme);
            }

            StorageOptions idxFragmentation = getStorageOptions();

            if (compareObjects(fragmentScheme, idxFragmentation)) {
                fragmentScheme = null;

            } else {
                if (idxFragmentation.getType().startsWith("W") && fragmentScheme.getType().equals("I") && ff[0].getLocation().equals(getRootDBS(dba))) {
                    fragmentScheme = new IfxFragmentation(currentIndex, new IfxFragment[0], "W");
                }
            }
            if (currentIndex != null) {
                currentIndex.setStorageOptions(fragmentScheme);
            }


        } catch (Exception err) {
            err.printStackTrace();
        }
        return;
    }

    /*
     Returns column fragmentation or null
     */
    public IfxFragmentation getColumnFragmentation(DatabaseAccessor dba, TEColumn column, int tabid, TableOptions options) throws SQLException {
        IfxFragmentation retVal = null;
        IfxFragment[] ff = null;
        String sql = null;
        try {
            // special case - CRCOLS/ROWIDS option can shift column offset
            int parPos = 0;
            int REFID = 0;
            int tempCols = 0;
            if (options != null && options instanceof IfxTableOptions) {
                boolean crcols = ((IfxTableOptions) options).isWithCRCOLS();
                boolean rowids = ((IfxTableOptions) options).isWithRowids();

                if (crcols) {
                    // Hidden columns shift the physical position: CRCOLS adds 2 and ROWIDS adds 1,
                    // so position 3 with both becomes 6. The shift is applied only in the
                    // type-definition branch below.
                    tempCols += 2;
                }
                if (rowids) {
                    tempCols++;
                }
            }

            // For generic type codes 11 and 12, the lookup uses the unshifted physical position.
            if (column.getColumnType().getGenericTypeCode() == 11 || column.getColumnType().getGenericTypeCode() == 12) {
                ResultSet rs = dba.executeResults(IfxTableMetaData.stringTable[61] + tabid + IfxTableMetaData.stringTable[62] + column.getPhysicalPosition());

                while (IfxTableMetaData.safeNext(dba, rs)) {
                    String ll = rs.getString(1);
                    if (ll == null) {
                        ll = "";
                    }
                    if (ll == null) {
                        ll = "";
                    }
                    if (ll != null) {
                        ll = ll.trim();
                    }
                    // Locations matching the root dbspace, ignoring case, are skipped, and only
                    // the last other row is kept as the single fragment.
                    if (getRootDBS(dba).compareToIgnoreCase(ll) == 0) {
                        continue;
                    }
                    ff = new IfxFragment[1];
                    ff[0] = new IfxFragment(ll, "");
                }
                rs.close();
            } else {
                String fullTypeName = column.getColumnType().getTypeDefinition();
                // With no type definition, null is returned without a query.
                if (fullTypeName == null) {
                    return null;
                }
                fullTypeName = fullTypeName.toUpperCase();

                if (fullTypeName.equals(IfxTableMetaData.stringTable[60]) || fullTypeName.equals(IfxTableMetaData.stringTable[63])) {
                    parPos = column.getPhysicalPosition() + tempCols;
                    ResultSet rs = dba.executeResults(IfxTableMetaData.stringTable[59] + column.getTable().getID() + IfxTableMetaData.stringTable[62] + parPos);
                    Vector fragList = new Vector(2, 1);

                    while (IfxTableMetaData.safeNext(dba, rs)) {
                        String name = rs.getString(1);
                        //build a listing of fragments
                        IfxFragment fr = new IfxFragment(name, "");
                        fragList.add(fr);
                    }
                    rs.close();

                    // No rows means no fragmentation; otherwise the result has type "I".
                    if (fragList.size() == 0) {
                        ff = null;
                    } else {
                        ff = (IfxFragment[]) fragList.toArray(new IfxFragment[0]);
                    }
                }
            }

            if (ff == null) {
                retVal = null;
            } else {
                retVal = new IfxFragmentation(column, ff, "I");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return retVal;
    }

    /**
     *
     * @param str name of the index
     */
    public TEIndex getIndexByName(DatabaseAccessor dba, String str, DatabaseObject src) throws SQLException {
        return getIndexByName(dba, str, src, true);
    }

    /**
     * The name is lowercased before the lookup. Each row builds a new index, so with several rows
     * the last one is returned, and storage details are fetched only for that index.
     */
    public TEIndex getIndexByName(DatabaseAccessor dba, String str, DatabaseObject src, boolean getStorageDetails) throws SQLException {
        TEIndex index = null;
        String temp = null;
        str = str.toLowerCase();
        String ver = (String) dba.getSession().getProperty(IfxTableMetaData.stringTable[35]);

        if (ver != null && (ver.startsWith(IfxTableMetaData.stringTable[33]) || ver.startsWith(IfxTableMetaData.stringTable[20]))) {
            String sourcePrefix = "";
            if (ver.startsWith(IfxTableMetaData.stringTable[20])) {
                sourcePrefix = IfxTableMetaData.stringTable[195];
            }
            temp = IfxTableMetaData.stringTable[193] + sourcePrefix + IfxTableMetaData.stringTable[192] + IfxTableMetaData.stringTable[199] + escapeLiteral(str) + "'";
        } else {
            temp = IfxTableMetaData.stringTable[194] + escapeLiteral(str) + IfxTableMetaData.stringTable[197];
        }


        ResultSet rs = dba.executeResults(temp);

        Vector otherIndexProps = new Vector(5);

        while (IfxTableMetaData.safeNext(dba, rs)) {
            TempIndex tempIndex = new TempIndex();
            tempIndex.owner = rs.getString(1);
            tempIndex.idxType = rs.getString(2);
            tempIndex.clustered = rs.getString(3);
            tempIndex.part[0] = rs.getInt(4);
            tempIndex.part[1] = rs.getInt(5);
            tempIndex.part[2] = rs.getInt(6);
            tempIndex.part[3] = rs.getInt(7);
            tempIndex.part[4] = rs.getInt(8);
            tempIndex.part[5] = rs.getInt(9);
            tempIndex.part[6] = rs.getInt(10);
            tempIndex.part[7] = rs.getInt(11);
            tempIndex.part[8] = rs.getInt(12);
            tempIndex.part[9] = rs.getInt(13);
            tempIndex.part[10] = rs.getInt(14);
            tempIndex.part[11] = rs.getInt(15);
            tempIndex.part[12] = rs.getInt(16);
            tempIndex.part[13] = rs.getInt(17);
            tempIndex.part[14] = rs.getInt(18);
            tempIndex.part[15] = rs.getInt(19);
            tempIndex.state = rs.getString(20);

            tempIndex.flags = rs.getInt(21);
            otherIndexProps.add(tempIndex);

        }
        rs.close();

        for (int i = 0; i < otherIndexProps.size(); i++) {
            Vector columnList = new Vector(16);
            TempIndex tmpIndex = (TempIndex) otherIndexProps.elementAt(i);
            int idxParts[] = tmpIndex.part;
            String state = tmpIndex.state;
            String owner = tmpIndex.owner;

            String clustered = tmpIndex.clustered;

            String indexType = tmpIndex.idxType;

            TEColumn[] indexCols = null;
            String dummyIndexStructure = "";

            // we need to resolve the columns for xpsgk index type case
            if (indexType.equalsIgnoreCase("G")) {
                indexCols = getXPSGKIndexCols(str, dba);
                dummyIndexStructure = getXPSGKIndexSelect(str, dba);
            } else {
                short j = 0;
                TEColumn fieldInfo = null;
                int dir = 0;

                TEColumn[] infxColumns = null;

                // The cached column list is used when src is this table; otherwise the columns are
                // queried.
                if (src.equals(this.table)) { 
                    infxColumns = this.getColumnList();
                } else {
                    infxColumns = getTableColumns(dba, src, false, false, tableOptions);
                }
                int colNumber = 0;

                // At most 16 key parts are read, and a zero ends the list. A negative part is
                // negated in place, so part -3 maps to infxColumns[2] as a descending column.
                for (j = 0; j < 16; j++) {
                    if (idxParts[j] == 0) {
                        break;
                    }

                    // a negative column number marks a descending column
                    if (idxParts[j] < 0) {
                        idxParts[j] *= -1;
                        dir = 1;
                    } else {
                        dir = 0;
                    }
                    fieldInfo = infxColumns[idxParts[j] - 1];
                    fieldInfo.setAscending((dir == 0));
                    columnList.add(fieldInfo);
                }
                // Every collected column must be an IfxColumn, or toArray throws
                // ArrayStoreException.
                indexCols = (IfxColumn[]) columnList.toArray(new IfxColumn[0]);
            }

            if (str.startsWith(" ")) {
                str = " " + str.trim();
            } else {
                str = str.trim();
            }

            // A null state counts as "E"; only "D" passes false as the last constructor argument.
            if (state == null) {
                state = "E";
            }

            index = new IfxIndex(str, owner, indexCols, this.table, state.equals("D") == false);

            if (state.equals("F")) {
                index.setProperty(IfxTableMetaData.stringTable[125], IfxTableMetaData.stringTable[124]);
            }
            // Bit value 2 of flags sets this property.
            if ((tmpIndex.flags & 2) != 0) {
                index.setProperty(IfxTableMetaData.stringTable[200], IfxTableMetaData.stringTable[196]);
            }
            if (indexType.equalsIgnoreCase("G")) {
                index.setProperty(IfxTableMetaData.stringTable[198], dummyIndexStructure);
            }
            index.setType(indexType);
            if (clustered.equals("C")) {
                index.setClustered(true);
            }
        }
        rs.close();

        if (getStorageDetails && index != null) {
            StorageOptions scheme = getIndexFragmentation(dba, index);
            index.setStorageOptions(scheme);
        }
        return index;


    }

    /**
     * Answers the question: What are the columns used to create this index?
     *
     * @param str Name of the index
     */
    public TEColumn[] getXPSGKIndexCols(String str, DatabaseAccessor dba) throws SQLException {


        String tt = IfxTableMetaData.stringTable[58] + escapeLiteral(str) + "'";
        ResultSet rs = dba.executeResults(tt);

        Vector columnList = new Vector(5);

        int ctr = 0;

        String columnName = "";
        String columnOwner = "";

        while (rs.next()) {
            columnName = rs.getString(1);
            columnOwner = rs.getString(2);
            if (columnName == null) {
                columnName = "";
            }
            if (columnOwner == null) {
                columnOwner = "";
            }

            columnName = columnName.trim();
            columnOwner = columnOwner.trim();
            ctr++;
            // Columns are named owner.column, with a placeholder NULL type and a 1-based position.
            IfxColumn ifxColumn = new IfxColumn(columnOwner + "." + columnName, new InformixType(java.sql.Types.NULL, 0/*this is a fake type*/), ctr, this.table);
            columnList.add(ifxColumn);
        }

        rs.close();

        TEColumn[] indexCols = (IfxColumn[]) columnList.toArray(new IfxColumn[0]);
        return indexCols;
    }

    /**
     * Answers the question: What is the select part of the underlying
     * index structure? (xpsgk index type case). It is taken from between the
     * first opening and the last closing parenthesis of the stored text.
     *
     * @param str Name of the index
     */
    public String getXPSGKIndexSelect(String str, DatabaseAccessor dba) throws SQLException {

        String tt = IfxTableMetaData.stringTable[131] + escapeLiteral(str) + IfxTableMetaData.stringTable[132];
        ResultSet rs = dba.executeResults(tt);
        String data = "";
        int start = 0;
        int end = 0;
        while (rs.next()) {
            // The stored text is concatenated across rows. It must contain "(" before a later ")",
            // otherwise substring throws StringIndexOutOfBoundsException.
            data = data + rs.getString(1);
        }

        rs.close();
        start = data.indexOf("(");
        end = data.lastIndexOf(")");
        return data.substring(start + 1, end).trim();
    }

    /**
     * Doubles single quotes for SQL literals, so "it's" becomes "it''s"; null is returned as null.
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }
}
