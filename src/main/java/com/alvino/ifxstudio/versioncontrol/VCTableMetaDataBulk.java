/*
 * Loads table metadata for many version-controlled tables at once. getTablesMetaData runs one
 * query per kind of object over all requested table ids: first table options, then columns, then
 * indexes, then constraints. Each row is filed into per-table structures keyed by table id. Each
 * table gets a VCTableMetaDataBulk whose setTableColumns, setIndexList and setConstraints turn the
 * raw row holders TempColumn, TempIndex and TempConstr into column, index and constraint arrays.
 * Index work must follow column work because key parts are resolved against the column list, and
 * constraints must follow indexes because they link to index objects by name. Cancellation through
 * a ProgressController is polled between rows and raised as one shared InterruptedException.
 */
package com.alvino.ifxstudio.versioncontrol;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.informix.tableeditor.IfxColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxConstraint;
import com.alvino.ifxstudio.informix.tableeditor.IfxIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableOptions;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Subclass of VCTableMetaData that contains methods for bulk retrieval of table metadata. With
 * bulk retrieval, meta data is retrieved en masse from the database server: first all Table
 * metadata is retrieved, then all Column metadata, then index metadata, etc.
 */
public class VCTableMetaDataBulk extends VCTableMetaData {
    /**
     * Catalog table id of the loaded table. It is the key of this object in the per-table maps
     * built by getTablesMetaData and the key used to fetch its column, index and constraint rows.
     */
    Integer tabId;
    /**
     * Table object this metadata was built for. setOriginalTable also stores it as the inherited
     * table, and loadConstraints uses it as the owner of newly created constraints.
     */
    DatabaseObject originalTable;

    private static final Object lock = decodeString(xorChars(""));

    /**
     * Shared text table built once at class load by decodeString(xorChars(...)). The code reaches
     * entries only by index, so the index numbers used below must stay in step with the order
     * here.
     */
    private static String[] stringTable = {
            /* 00 */ decodeString(xorChars("")),
            /* 01 */ decodeString(xorChars("")),
            /* 02 */ decodeString(xorChars("")),
            /* 03 */ decodeString(xorChars("")),
            /* 04 */ decodeString(xorChars("")),
            /* 05 */ decodeString(xorChars("")),
            /* 06 */ decodeString(xorChars("")),
            /* 07 */ decodeString(xorChars("")),
            /* 08 */ decodeString(xorChars("")),
            /* 09 */ decodeString(xorChars("")),
            /* 10 */ decodeString(xorChars("")),
            /* 11 */ decodeString(xorChars("")),
            /* 12 */ decodeString(xorChars("")),
            /* 13 */ decodeString(xorChars("")),
            /* 14 */ decodeString(xorChars("")),
            /* 15 */ decodeString(xorChars("")),
            /* 16 */ decodeString(xorChars("")),
            /* 17 */ decodeString(xorChars("")),
            /* 18 */ decodeString(xorChars("")),
            /* 19 */ decodeString(xorChars("")),
            /* 20 */ decodeString(xorChars("")),
            /* 21 */ decodeString(xorChars("")),
            /* 22 */ decodeString(xorChars("")),
            /* 23 */ decodeString(xorChars("")),
            /* 24 */ decodeString(xorChars("")),
            /* 25 */ decodeString(xorChars("")),
            /* 26 */ decodeString(xorChars("")),
            /* 27 */ decodeString(xorChars("")),
            /* 28 */ decodeString(xorChars("")),
            /* 29 */ decodeString(xorChars("")),
            /* 30 */ decodeString(xorChars("")),
            /* 31 */ decodeString(xorChars("")),
            /* 32 */ decodeString(xorChars("")),
            /* 33 */ decodeString(xorChars("")),
            /* 34 */ decodeString(xorChars("")),
            /* 35 */ decodeString(xorChars("")),
            /* 36 */ decodeString(xorChars("")),
            /* 37 */ decodeString(xorChars("")),
            /* 38 */ decodeString(xorChars("")),
            /* 39 */ decodeString(xorChars("")),
            /* 40 */ decodeString(xorChars("")),
            /* 41 */ decodeString(xorChars("")),
            /* 42 */ decodeString(xorChars("")),
            /* 43 */ decodeString(xorChars("")),
            /* 44 */ decodeString(xorChars("")),
            /* 45 */ decodeString(xorChars("")),
            /* 46 */ decodeString(xorChars("")),
            /* 47 */ decodeString(xorChars("")),
            /* 48 */ decodeString(xorChars("")),
            /* 49 */ decodeString(xorChars("")),
            /* 50 */ decodeString(xorChars("")),
            /* 51 */ decodeString(xorChars("")),
            /* 52 */ decodeString(xorChars("")),
            /* 53 */ decodeString(xorChars("")),
            /* 54 */ decodeString(xorChars("")),
            /* 55 */ decodeString(xorChars("")),
            /* 56 */ decodeString(xorChars("")),
            /* 57 */ decodeString(xorChars("")),
            /* 58 */ decodeString(xorChars("")),
            /* 59 */ decodeString(xorChars("")),
            /* 60 */ decodeString(xorChars("")),
            /* 61 */ decodeString(xorChars("")),
            /* 62 */ decodeString(xorChars("")),
            /* 63 */ decodeString(xorChars("")),
            /* 64 */ decodeString(xorChars("")),
            /* 65 */ decodeString(xorChars(""))
    };

    // thrown when the retrieval is cancelled through the progress controller
    private static Exception cancelException = new InterruptedException(stringTable[65]);

    /**
     * Used in loading a table's column metadata.
     */
    static class TempColumn {
        /**
         * Column name, trimmed when read in loadColumns. Placeholder rows that fill gaps get a
         * fixed name from the text table instead.
         */
        String name;
        /**
         * Raw type code from the column row. setTableColumns uses it to pick a built-in type and
         * to decide nullability: codes 256 to 511, or 2303 and above, start out as not nullable.
         */
        int typeId;
        int length;
        /**
         * Extended type id. A value above zero makes setTableColumns build the type through
         * createTheExtdType instead of from the built-in type code.
         */
        int extdTypeId;
        /**
         * 1-based column number; loadColumns stores the row at list index colno - 1. In
         * loadIndexProperties a negative colno marks a descending key part.
         */
        int colno;
        int tabid;
        /**
         * Default text and default kind as read from the row. Either may be null, and when both
         * are null the column is used without a default.
         */
        String defStr;
        String defType;
        String lockType;

        /**
         * Used only by loadIndexProperties for functional key parts. It holds the comma-separated
         * parameter column names, the procedure id and the access method id that is resolved to a
         * name later.
         */
        String parms;
        int procId;
        int accessMethod;

        int fSize;
        int nSize;
        /**
         * Set when any parameter number of a functional part is negative, which adds a descending
         * marker to the column name built for that part.
         */
        public boolean isDesc;
        /**
         * Column attribute bits, or -1 when the column query did not return them (sentinel builds
         * below 9252). Bit 128 lets an otherwise not-nullable type code allow nulls.
         */
        public int colAttr = -1;
    }

    /**
     * Used in loading a table's index metadata.
     */
    static class TempIndex {
        String owner;
        String idxType;
        String clustered;
        /**
         * Up to 16 key parts, copied from result columns 4 to 19. Each is a 1-based column number,
         * negative for descending, and the first zero ends the list. A first part of zero marks an
         * index whose keys are resolved later by loadIndexProperties.
         */
        int part[] = new int[16];
        String state;
        String name;
        /**
         * Flag bits read from result column 23; setIndexList tests bit 2.
         */
        int flags;
    }

    /**
     * Used in loading a table's constraint metadata.
     */
    static class TempConstr {
        /**
         * Constraint object already built from its row, paired with the index name read from the
         * same row. This lets setConstraints link it to an index object once the indexes are
         * loaded.
         */
        IfxConstraint constr;
        String indexName;
    }

    /**
     * Used in loading a table's constraint metadata.
     */
    static class TempFKey {
        /**
         * One row of a referenced-constraint query: the referenced constraint id, its table id,
         * the delete rule, and that table's name and owner. Rows are buffered so the result set is
         * closed before getConstraintById is called for each one.
         */
        int primary;
        int ptabid;
        int ctrId;
        String delrule;
        String tabname;
        String tabowner;
    }

    /**
     * SQLException subtype that getTablesMetaData throws for any failure. It carries only the
     * message of the underlying exception.
     */
    static class BulkRetrievalException extends SQLException {
        BulkRetrievalException(String msg) {
            super(msg);
        }
    }

    /**
     * Initializes the metadata from the given version controlled object.
     */
    public VCTableMetaDataBulk(VCDatabaseObject table) throws Exception {
        super();
        // Fills the inherited state from the given object. The table id and original table are set
        // afterwards by getTablesMetaData through setTabid and setOriginalTable.
        super.initMetaData(table);
    }

    public void setTabid(Integer tabid) {
        tabId = tabid;
    }

    public Integer getTabid() {
        return tabId;
    }

    public void setOriginalTable(DatabaseObject table) {
        originalTable = table;
        // Both fields point at the same object: constraint loading reads originalTable, while
        // column and index building read the inherited table.
        super.table = table;
    }

    /**
     * Builds the column list of the table from the retrieved column rows.
     */
    public void setTableColumns(Vector colInfo, DatabaseAccessor accessor) throws Exception {

        // Collects the finished columns in row order. A column with default information is
        // rebuilt, and only the rebuilt object is added.
        Vector refinedColList = new Vector();
        // originalTable must be a VCDatabaseObject, otherwise this cast throws.
        VCDatabaseObject vcTableObject = (VCDatabaseObject) originalTable;

        // determine whether the version of vcSentinel is recent enough
        String vcVersion = "";
        boolean vcVersionOk = false;
        // The version check decides whether a missing attribute value should flag the table. Any
        // failure reading the state descriptor is printed and treated as a version that is too
        // old.
        try {
            vcVersion = vcTableObject.getVcStateDescriptor().getVersion();
            vcTableObject.getVcStateDescriptor().getSentinelBuild();
            // Compares the sentinel version against a minimum version held in the text table.
            vcVersionOk = ServerStudioUtils.versionEqualOrGreater(vcVersion, stringTable[3]);
        } catch (Exception ex) {
            ex.printStackTrace();
            vcVersionOk = false;
        }

        // Becomes true when at least one not-nullable type code arrived without attribute bits and
        // the version check passed. The table is flagged once, after the loop.
        boolean vcSetRowColid = false;
        // colInfo holds one TempColumn per column position, placeholders included, so c is also
        // the physical position given to each column.
        for (int c = 0; c < colInfo.size(); c++) {
            TempColumn tempCol = (TempColumn) colInfo.elementAt(c);
            DataType type;
            // A positive extended id selects an extended type resolved through the accessor and
            // the version-control id. Otherwise the built-in type is made from the type code and
            // length.
            if (tempCol.extdTypeId > 0) {
                type = createTheExtdType(tempCol.extdTypeId, accessor, tempCol.length, versionControlId);
            }
            else {
                type = createTheBuiltInType(tempCol.typeId, tempCol.length);
            }

            boolean isNullable = true;
            // Example: a type code of 258 with attribute bits 128 ends up nullable, while 258 with
            // attribute -1 stays not nullable. Codes from 0 to 255 are always nullable.
            if ((tempCol.typeId > 255 && tempCol.typeId < 512) || tempCol.typeId >= 2303) {
                isNullable = false;

                // check to see whether this col allows nulls...
                if (tempCol.colAttr != -1 && (tempCol.colAttr & 128) != 0) {
                    isNullable = true;
                }

                // no attribute info retrieved: mark the table afterwards
                if (tempCol.colAttr == -1 && vcVersionOk) {
                    vcSetRowColid = true;
                }
            }

            // get the fragmentation info for this col
            IfxFragmentation frag = getColumnFragmentation(accessor, new IfxColumn(tempCol.name, type, tempCol.colno, table), tabId.intValue());

            // Before this line, a throwaway column describes the column to getColumnFragmentation
            // together with the numeric table id, so tabId must be set before this method runs.
            // Every column then gets status 1 and the loop index as its physical position, whether
            // or not it is rebuilt below.
            TEColumn column = new IfxColumn(tempCol.name, type, tempCol.colno, table, isNullable, frag, null, false);
            column.setStatus(1);
            column.setPhysicalPosition(c);

            // No default information at all, so the column is used exactly as built.
            if (tempCol.defStr == null && tempCol.defType == null) {
                refinedColList.add(column);
            }

            // else reconstruct the column object to incorporate the default
            // info.
            else {
                // Nulls are replaced so that the trims and comparisons below never see null.
                if (tempCol.defStr == null) {
                    tempCol.defStr = "";
                }
                if (tempCol.defType == null) {
                    tempCol.defType = "";
                }
                tempCol.defStr = tempCol.defStr.trim();
                tempCol.defType = tempCol.defType.trim();
                // Depending on the default kind, a fixed text from the text table can replace the
                // default text.
                if (tempCol.defType.equals("")) {
                    tempCol.defStr = stringTable[6];
                }
                else if (tempCol.defType.equals("")) {
                    tempCol.defStr = stringTable[5];
                }
                else if (tempCol.defType.equals("")) {
                    tempCol.defStr = stringTable[0];
                }
                else if (tempCol.defType.equals("")) {
                    tempCol.defStr = stringTable[2];
                }
                else if (tempCol.defType.equals("")) {
                    tempCol.defStr = stringTable[4];
                }

                // for these type codes, drop everything up to the first space
                if (column.getColumnType().getGenericTypeCode() == 10
                        || column.getColumnType().getGenericTypeCode() == 5
                        || column.getColumnType().getGenericTypeCode() == 3
                        || column.getColumnType().getGenericTypeCode() == 17
                        || column.getColumnType().getGenericTypeCode() == 2
                        || column.getColumnType().getGenericTypeCode() == 14
                        || column.getColumnType().getGenericTypeCode() == 8
                        || column.getColumnType().getGenericTypeCode() == 4
                        || column.getColumnType().getGenericTypeCode() == 1
                        || column.getColumnType().getGenericTypeCode() == 7) {
                    // Only a space after the first character counts. For example, "ab cd" becomes
                    // "cd", while a text with a space at position 0 is left as it is.
                    if (tempCol.defStr.indexOf(" ") > 0) {
                        tempCol.defStr = tempCol.defStr.substring(tempCol.defStr.indexOf(" ") + 1);
                    }
                    tempCol.defStr = tempCol.defStr.trim();
                    if (column.getColumnType().getGenericTypeCode() == 8
                            && tempCol.defStr.startsWith("")) {
                        tempCol.defStr = tempCol.defStr.substring(1);
                    }

                }

                else if (column.getColumnType().isDistinct()) {
                    // For distinct types, drop everything up to the first space
                    // when the base type name is found in the reference string
                    String def = stringTable[7];
                    boolean startsWithDistinct = false;
                    String fName = column.getColumnType().getFieldName();
                    if (fName.indexOf("") > -1) {
                        fName = fName.substring(0, fName.indexOf("")).trim();
                    }
                    else if (fName.indexOf(" ") > -1) {
                        fName = fName.substring(0, fName.indexOf(" ")).trim();
                    }
                    if (def.indexOf("" + fName + "") > -1) {
                        startsWithDistinct = true;
                    }

                    // Same cut as above, applied only when the shortened field name of the
                    // distinct type matched the reference text.
                    if (tempCol.defStr.indexOf(" ") > 0 && startsWithDistinct) {
                        tempCol.defStr = tempCol.defStr.substring(tempCol.defStr.indexOf(" ") + 1);
                    }
                }

                boolean defaultIsFunction = false;
                if (!tempCol.defType.equals("")) {
                    defaultIsFunction = true;
                }
                // The rebuilt column keeps the first column's name, type, table, nullability and
                // fragmentation, and adds the cleaned default text and the function flag.
                TEColumn newCol = new IfxColumn(column.getName(), column.getColumnType(), tempCol.colno,
                        column.getTable(), column.isAllowNull(), column.getStorageOptions(),
                        tempCol.defStr, defaultIsFunction);
                newCol.setStatus(1);
                newCol.setPhysicalPosition(c);
                refinedColList.add(newCol);
            }
        }

        // Replaces the inherited column list wholesale. setIndexList and loadIndexProperties later
        // index into it by column number minus one.
        columnList = (TEColumn[]) refinedColList.toArray(new TEColumn[0]);
        // The flag is stored once as a table property, after all columns have been seen.
        if (vcSetRowColid) {
            getTable().putProperty(stringTable[1], Boolean.TRUE);
        }
    }

    /**
     * Retrieves and sets the storage information for the table.
     */
    public void setTableStorage() throws Exception {
        // Reads the table-level fragmentation through the table's own accessor. loadColumns calls
        // this once per table, right after its columns are set.
        fragmentation = getTableFragmentation(table.getAccessor(), table);
    }

    /**
     * Sets the value of the indexList internal attrib.
     */
    public void setIndexList(Vector indexes, boolean retrieveIndex) throws Exception {
        IfxIndex idx = null;
        Vector indexObjects = new Vector();
        Vector icols = new Vector();
        HashMap functionMap = new HashMap(); // indexes without a first column part, by name

        TEColumn[] indexCols = null;
        // A table with no index rows leaves indexList as it was.
        if (indexes == null) {
            return;
        }

        for (int i = 0; i < indexes.size(); i++) {
            TempIndex tempIdx = (TempIndex) indexes.elementAt(i);

            int[] part = tempIdx.part;
            String indexState = tempIdx.state;
            String indexOwner = tempIdx.owner;
            String indexClustered = tempIdx.clustered;
            String indexType = tempIdx.idxType;

            // Key parts are mapped onto the table's columns only for index types that pass this
            // check.
            if (!indexType.equalsIgnoreCase("")) {
                // find column info and set its attributes
                TEColumn[] tColList = getColumnList();
                boolean descFlag;

                // icols is reused for every index and cleared here, so each index gets its own
                // array from toArray.
                icols.clear();

                // parts are 1-based column numbers, negative for descending; 0 ends the list
                for (int xpos = 0; xpos < 16 && part[xpos] != 0; xpos++) {
                    // Example: parts {2, -3, 0, ...} give column 2 ascending and column 3
                    // descending, then stop at the zero. Negating rewrites the part in place, so
                    // TempIndex.part holds only positive numbers afterwards.
                    if (part[xpos] < 0) {
                        descFlag = true;
                        part[xpos] *= -1;
                    }
                    else {
                        descFlag = false;
                    }

                    // Relies on getColumnList being filled first and on every part number being
                    // within its length. The direction is set on the table's column object itself.
                    TEColumn col = tColList[part[xpos] - 1];

                    col.setAscending(!descFlag);
                    icols.add(col);
                }

                indexCols = (TEColumn[]) icols.toArray(new TEColumn[0]);
            }

            // Names that begin with a space keep exactly one leading space and lose their trailing
            // padding; all other names are fully trimmed. loadIndexFragmentation normalizes names
            // the same way, so its lookups match these names.
            if (tempIdx.name.startsWith(" ")) {
                tempIdx.name = " " + tempIdx.name.trim();
            }
            else {
                tempIdx.name = tempIdx.name.trim();
            }

            // A null state is replaced so that the comparison that sets the index's last
            // constructor argument cannot fail.
            if (indexState == null) {
                indexState = "";
            }
            idx = new IfxIndex(tempIdx.name, indexOwner, indexCols, table, indexState.equals(""));

            if (part[0] == 0) {
                functionMap.put(tempIdx.name, idx);
            }
            // Bit 2 of the flags sets a fixed property name and value taken from the text table.
            if ((tempIdx.flags & 2) != 0) {
                idx.setProperty(stringTable[46], stringTable[45]);
            }
            if (indexType.equalsIgnoreCase("")) {
                idx.setProperty(stringTable[47], "");
            }
            // Type text and clustered marker are copied as read. indexClustered must not be null,
            // because equals is called on it.
            idx.setType(indexType);

            if (indexClustered.equals("")) {
                idx.setClustered(true);
            }
            indexObjects.add(idx);
            // Status 1 is the same original status given to columns and constraints.
            idx.setStatus(1);
        }
        // Replaces the inherited index list. setConstraints later searches this array by name.
        indexList = (TEIndex[]) indexObjects.toArray(new TEIndex[0]);
    }

    /**
     * Sets the value of the constraintList internal attrib.
     */
    public void setConstraints(Vector constrInfo, DatabaseAccessor accessor) {
        // Every constraint is kept in row order, whether or not an index is found for it.
        Vector refinedConstrList = new Vector();

        // A table with no constraint rows leaves constraintList unchanged.
        if (constrInfo == null) {
            return;
        }
        for (int c = 0; c < constrInfo.size(); c++) {
            TempConstr tempConstr = (TempConstr) constrInfo.elementAt(c);
            String indexName = tempConstr.indexName;
            IfxConstraint constr = tempConstr.constr;

            // set the object's original status
            constr.setStatus(1);
            refinedConstrList.add(constr);

            // Only constraints that pass the type check and carry an index name are linked to an
            // index.
            if (!constr.getType().equals("") && indexName != null && !indexName.equals("")) {
                if (indexList != null) {
                    boolean found = false;
                    // The scan does not stop at the first match, so with duplicate names the last
                    // matching index wins.
                    for (int idx = 0, L = indexList.length; idx < L; idx++) {
                        if (indexName.equals(indexList[idx].getName())) {
                            constr.setIndex(indexList[idx]);
                            found = true;
                        }
                    }

                    // An index not among this table's loaded indexes is fetched by name from the
                    // database. A failed lookup is printed, and the constraint is still kept.
                    if (!found) {
                        try {
                            constr.setIndex(getIndexByName(accessor, indexName, table));
                        }
                        catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }
                else {
                    // Without a loaded index list, every linked index is fetched by name, one
                    // query each.
                    try {
                        constr.setIndex(getIndexByName(accessor, indexName, table));
                    }
                    catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        }

        constraintList = (IfxConstraint[]) refinedConstrList.toArray(new IfxConstraint[0]);
    }

    /**
     * Loads the key settings of the given indexes (keyed by name) and resolves their function and
     * access method columns, using the metadata of the loaded tables.
     */
    private static void loadIndexProperties(DatabaseAccessor accessor, HashMap indexes,
            HashMap metadata, ProgressController progressCtrl, int tabId) throws Exception {
        // The whole step is skipped unless the session property at text-table entry 12 is true; a
        // missing property counts as false. getTablesMetaData reads the same property to choose
        // the alternative column query.
        Boolean enabled = (Boolean) accessor.getSession().getProperty(
                stringTable[12]);
        if (enabled == null) {
            enabled = Boolean.FALSE;
        }
        if (!enabled.booleanValue()) {
            return;
        }

        ResultSet rs = null;

        // idx collects the quoted index names for the first query. indexesFound collects the
        // procedure ids seen in functional parts, and idxId the parameter column names of the
        // current part.
        StringBuffer idx = new StringBuffer();
        StringBuffer indexesFound = new StringBuffer();
        StringBuffer idxId = new StringBuffer();

        try {
            // Names are quoted and comma-separated: the names a and b give 'a','b'.
            Iterator iterator = indexes.keySet().iterator();
            while (iterator.hasNext()) {
                if (idx.length() > 0) {
                    idx.append(',');
                }
                idx.append('\'').append(iterator.next()).append('\'');
            }

            // The query is scoped by the tabId argument and the quoted name list. Each row carries
            // the index name in column 1, the key text in column 2 and the key setting in column
            // 3.
            String sql = stringTable[14] + tabId + stringTable[13] + stringTable[8] + idx + "";

            String keySetting;
            TEColumn[] origColList;
            rs = accessor.executeResults(sql);
            TEIndex index = null;
            while (rs.next()) {
                index = (TEIndex) indexes.get(rs.getString(1));

                // The key setting is stored upper-cased unless it matches the text at entry 20.
                // The raw key text is stored under entry 24 for parsing below.
                keySetting = rs.getString(3).trim().toUpperCase();
                if (!stringTable[20].equalsIgnoreCase(keySetting)) {
                    index.setProperty(stringTable[19], keySetting);
                }
                index.setProperty(stringTable[24], rs.getString(2));

                rs.getString(2);

                // A cancel stops reading rows; the check after closing the result set raises it as
                // the shared cancel exception.
                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }
            }
            rs.close();
            rs = null;

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            // procMap maps procedure ids to indexes, and cList gathers one TempColumn per key term
            // of the current index. accessMethods collects every access method id so their names
            // can be looked up in a single query.
            HashMap procMap = new HashMap();
            Vector cList = new Vector();
            StringBuffer accessMethods = new StringBuffer();

            iterator = indexes.values().iterator();
            while (iterator.hasNext()) {
                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }

                index = (TEIndex) iterator.next();
                String str = (String) index.getProperty(stringTable[24]);
                // The owning table's metadata must be in the map with its columns loaded, because
                // parameter and column numbers are resolved against it.
                origColList = ((IfxTableMetaData) metadata.get(new Integer(index.getTable()
                        .getID()))).getColumnList();

                // each pass consumes one term: either a function call or a column number,
                // both followed by an access method id
                while (str.length() > 0) {
                    String ftnName;
                    // The end of each term is found with the separator at entry 18; procToken
                    // keeps the term up to and including that separator.
                    String tempStr = str.trim();
                    String procToken = tempStr;
                    int eop = procToken.indexOf(stringTable[18]);
                    if (eop > -1) {
                        procToken = procToken.substring(0, eop + 1);
                    }

                    idxId.setLength(0);
                    if (tempStr.startsWith("")) {
                        // function call: procedure id, parameter column numbers, access method
                        int id0 = Integer.parseInt(tempStr.substring(1, procToken.indexOf('>')));
                        Integer Id0 = new Integer(id0);
                        procMap.put(Id0, index);
                        if (indexesFound.length() > 0) {
                            indexesFound.append(',');
                        }
                        // Each procedure id is added to the list for the procedure-name query,
                        // once per occurrence.
                        indexesFound.append(id0);

                        int pos1 = procToken.indexOf("");
                        int pos2 = procToken.indexOf("", pos1);
                        if (pos2 < 0) {
                            pos2 = procToken.indexOf("", pos1);
                        }
                        boolean isDesc = false;

                        // Walks the parameter numbers between delimiters. Each number selects a
                        // column by its absolute value minus one, and any negative number marks
                        // the whole part descending.
                        while (pos2 > -1 && pos1 > -1) {
                            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                                break;
                            }

                            int i = Integer.parseInt(procToken.substring(pos1 + 1, pos2).trim());
                            if (i < 0) {
                                isDesc = true;
                            }
                            if (idxId.length() > 0) {
                                idxId.append(',');
                            }
                            idxId.append(origColList[Math.abs(i) - 1].getName());
                            pos1 = pos2 + 1;
                            if (pos1 < 0) {
                                break;
                            }
                            pos2 = procToken.indexOf("", pos1 + 1);
                            if (pos2 < 0) {
                                pos2 = procToken.indexOf("", pos1 + 1);
                            }
                        }
                        // One TempColumn records the functional part: parameter names, procedure
                        // id and direction. Its access method is set once the rest of the term has
                        // been parsed.
                        TempColumn tCol = new TempColumn();
                        tCol.parms = idxId.toString();
                        tCol.procId = id0;
                        tCol.isDesc = isDesc;
                        cList.add(tCol);

                        // The access method id is the text between the marker at entry 17
                        // (skipping three characters) and the term separator. Whatever follows the
                        // separator becomes the next term.
                        int pos_am = tempStr.indexOf(stringTable[18]);
                        if (pos_am < 0 && tempStr.endsWith("")) {
                            pos_am = tempStr.length() - 1;
                        }
                        String accessMethod = tempStr.substring(tempStr.indexOf(stringTable[17]) + 3, pos_am);
                        if (pos_am + 1 < tempStr.length()) {
                            str = tempStr.substring(pos_am + 1);
                        }
                        else {
                            str = "";
                        }
                        if (str.startsWith("")) {
                            str = str.substring(1, str.length());
                        }
                        // A non-numeric access method text throws NumberFormatException, which the
                        // outer catch prints and rethrows.
                        tCol.accessMethod = Integer.parseInt(accessMethod);
                        if (accessMethods.length() > 0) {
                            accessMethods.append(',');
                        }
                        accessMethods.append(accessMethod);
                    }
                    else {
                        // plain column number with access method
                        int tpos = tempStr.indexOf(stringTable[18]);
                        if (tpos < 0 && tempStr.endsWith("")) {
                            tpos = tempStr.length();
                            ftnName = tempStr.substring(0, tpos);
                        }
                        else {
                            ftnName = tempStr.substring(0, tpos + 1);
                        }
                        if (tpos != tempStr.length()) {
                            str = tempStr.substring(tpos + 2);
                        }
                        else {
                            str = "";
                        }
                        int ldelim = ftnName.indexOf("");
                        // Plain term: the column number comes before the delimiter, and the access
                        // method id follows it, ending one character before the end of the term.
                        int colName = Integer.parseInt(ftnName.substring(0, ldelim).trim());

                        TempColumn tCol = new TempColumn();
                        // colno keeps its sign, so a negative number later yields a column marked
                        // descending.
                        tCol.colno = colName;
                        cList.add(tCol);

                        ftnName = ftnName.substring(ldelim + 1, ftnName.length() - 1);
                        tCol.accessMethod = Integer.parseInt(ftnName);

                        if (accessMethods.length() > 0) {
                            accessMethods.append(',');
                        }
                        accessMethods.append(ftnName);
                    }
                }
                // The parsed terms are parked on the index as a property under entry 15 until the
                // procedure and access method names are known.
                index.setProperty(stringTable[15], cList);
                // A fresh vector is used for each index, because the old one now belongs to the
                // index property.
                cList = new Vector();
            }

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            // find out the access method names for the indexes and the procedure names
            HashMap fnNameAccMeth = new HashMap();
            HashMap procIdToNames = new HashMap();
            // Procedure names are fetched only when functional parts were found; they are keyed by
            // procedure id.
            if (indexesFound.length() > 0) {
                sql = stringTable[11] + tabId + stringTable[13] + stringTable[22] + indexesFound + "";
                rs = accessor.executeResults(sql);
                while (rs.next()) {

                    fnNameAccMeth.put(new Integer(rs.getInt(1)), rs.getString(2));
                    if (progressCtrl != null && progressCtrl.cancelRequested()) {
                        break;
                    }
                }
                rs.close();
                rs = null;
            }

            // Access method names are fetched keyed by id; a name matching entry 25 is replaced
            // before it is stored.
            if (accessMethods.length() > 0) {
                sql = stringTable[21] + tabId + stringTable[13] + stringTable[23] + accessMethods + "";
                rs = accessor.executeResults(sql);
                while (rs.next()) {
                    String pseudoName = rs.getString(1).trim();
                    if (pseudoName.equalsIgnoreCase(stringTable[25])) {
                        pseudoName = "";
                    }
                    procIdToNames.put(new Integer(rs.getInt(2)), pseudoName);
                    if (progressCtrl != null && progressCtrl.cancelRequested()) {
                        break;
                    }
                }
                rs.close();
                rs = null;
            }

            // resolve the proc names in the column list of each of the indexes
            String colToken;
            Vector indexColList = null;
            iterator = indexes.values().iterator();

            // Second pass over the indexes replaces each parked term list with real column
            // objects.
            while (iterator.hasNext()) {
                index = (TEIndex) iterator.next();
                indexColList = new Vector();

                origColList = ((IfxTableMetaData) metadata.get(new Integer(index.getTable().getID())))
                        .getColumnList();
                Vector cList1 = (Vector) index.getProperty(stringTable[15]);

                for (int j = 0; j < cList1.size(); j++) {
                    TempColumn item = (TempColumn) cList1.elementAt(j);
                    TEColumn col;
                    // Functional part: the column name is built from the procedure name, the
                    // parameter names, an optional descending marker and the access method name.
                    // The column takes the type of the table's first column, with column number 0.
                    if (item.procId > 0) {
                        // a procedure name has been specified
                        Integer procId0 = new Integer(item.procId);

                        col = new IfxColumn(
                                fnNameAccMeth.get(procId0) + stringTable[10] + item.parms + stringTable[9]
                                        + (item.isDesc ? stringTable[16] : "")
                                        + procIdToNames.get(new Integer(item.accessMethod)),
                                origColList[0].getColumnType(), 0, index.getTable());

                    }
                    else {
                        // Plain part with a known access method name: the column name is the
                        // source column's name, a space and the access method name, and the column
                        // keeps the source column's type.
                        if (procIdToNames.get(new Integer(item.accessMethod)) != null) {
                            TEColumn x = origColList[Math.abs(item.colno) - 1];

                            colToken = x.getName() + " "
                                    + procIdToNames.get(new Integer(item.accessMethod));
                            col = new IfxColumn(colToken, x.getColumnType(), 0, index.getTable());

                        }
                        else {
                            // Otherwise the clone of the table column is used, marked descending
                            // when the stored number is negative.
                            col = origColList[Math.abs(item.colno) - 1].getClone();
                            if (item.colno < 0) {
                                col.setAscending(false);
                            }
                        }
                    }
                    indexColList.add(col);
                }
                // Replaces the index's column list with the resolved columns.
                index.setColumnList((TEColumn[]) indexColList.toArray(new TEColumn[0]));
            }
        }
        catch (Exception e) {
            // Failures are printed and rethrown unchanged; the finally block closes any result set
            // still open.
            e.printStackTrace();
            throw e;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception err) {
                }
            }
        }
    }

    /**
     * This utility method retrieves and sets the expression text for any constraints that need it.
     */
    private static void loadConstraintExpressions(DatabaseAccessor accessor, HashMap conMetaData,
            HashMap allTabMetaData, ProgressController progressCtrl, int tabId) throws Exception {
        // collect the ids of the constraints that need an expression
        StringBuffer idAccumulator = new StringBuffer();
        // Gathers the comma-separated ids of constraints of one type. The map is keyed by
        // constraint id, as loadConstraints builds it.
        Iterator iterator = conMetaData.values().iterator();
        while (iterator.hasNext()) {
            TempConstr tmpConstr = (TempConstr) iterator.next();
            if (tmpConstr.constr.getType().equals("")) {
                if (idAccumulator.length() > 0) {
                    idAccumulator.append(',');
                }
                idAccumulator.append(tmpConstr.constr.getId());
            }
        }

        // No matching constraint means no query is run.
        if (idAccumulator.length() == 0) {
            return;
        }

        String sql;

        sql = stringTable[35] + tabId;
        // An id list of 64000 characters or more is left out of the query, which is then scoped by
        // tabId alone.
        if (idAccumulator.length() < 64000) {
            sql += stringTable[34] + idAccumulator + "";
        }

        ResultSet rs = accessor.executeResults(sql);

        // The expression text can span several rows per constraint. Pieces are appended per id in
        // row order, and after each row the expression is reset to the text so far. For example,
        // rows (7, "a>") and (7, "0") leave constraint 7 with "a>0".
        HashMap nameCollector = new HashMap();

        try {
            while (rs.next()) {
                String text;
                Integer constraintId = new Integer(rs.getInt(1));
                TempConstr tConstr = (TempConstr) conMetaData.get(constraintId);

                // A failure on one row is printed, and reading continues with the next row.
                try {
                    StringBuffer constrExpr = (StringBuffer) nameCollector.get(constraintId);
                    if (constrExpr == null) {
                        constrExpr = new StringBuffer();
                        nameCollector.put(constraintId, constrExpr);
                    }

                    text = rs.getString(2);
                    constrExpr.append(text);
                    tConstr.constr.setExpression(constrExpr.toString());
                }
                catch (Exception sqlerr) {
                    sqlerr.printStackTrace();
                }
                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }
            }
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception err) {
                }
            }
            rs = null;
        }
    }

    /**
     * Sets the value of the constraintList internal attrib and resolves expressions and
     * referenced constraints.
     */
    public void setConstraintsAndResolve(Vector constrInfo, DatabaseAccessor accessor) {
        Vector refinedConstrList = new Vector();

        if (constrInfo == null) {
            return;
        }

        // first pass through constr info: create constraint objects
        for (int c = 0; c < constrInfo.size(); c++) {
            // This first pass matches setConstraints: every constraint is kept and, where it has
            // an index name, linked to an index.
            TempConstr tempConstr = (TempConstr) constrInfo.elementAt(c);
            String indexName = tempConstr.indexName;
            IfxConstraint constr = tempConstr.constr;

            // set the object's original status
            constr.setStatus(1);
            refinedConstrList.add(constr);

            if (!constr.getType().equals("") && indexName != null && !indexName.equals("")) {
                if (indexList != null) {
                    boolean found = false;
                    for (int idx = 0, L = indexList.length; idx < L; idx++) {
                        if (indexName.equals(indexList[idx].getName())) {
                            constr.setIndex(indexList[idx]);
                            found = true;
                        }
                    }

                    if (!found) {
                        try {
                            constr.setIndex(getIndexByName(accessor, indexName, table));
                        }
                        catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                }
                else {
                    try {
                        constr.setIndex(getIndexByName(accessor, indexName, table));
                    }
                    catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        }

        // second pass through constr info: set expression for non-ref constraint, set
        // ref constraint and refDelRule.
        String sql;
        ResultSet rs; // must close this
        // The second pass runs separate queries per constraint, unlike the bulk path through
        // loadConstraints.
        for (int i = 0; i < constrInfo.size(); i++) {
            TempConstr tempConstr = (TempConstr) constrInfo.elementAt(i);
            IfxConstraint cstr = tempConstr.constr;

            String type = cstr.getType();
            // load the expression text of the constraint
            if (type.equals("")) {
                // Expression text is queried by constraint id and assembled from the second column
                // of every row, in order.
                sql = stringTable[29] + cstr.getId() + stringTable[28];
                rs = null; // must close this
                try {
                    rs = accessor.executeResults(sql);
                    StringBuffer buf = new StringBuffer();
                    while (rs.next()) {
                        buf.append(rs.getString(2));
                        cstr.setExpression(buf.toString());
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // The result set is closed here rather than in a finally block, and errors from
                // close are ignored.
                if (rs != null) {
                    try {
                        rs.close();
                    }
                    catch (Exception err) {
                    }
                }
                rs = null;
            }

            // resolve the referenced constraint and the delete rule
            if (type.equals("")) {
                // Referenced-key rows are buffered and the result set is closed before
                // getConstraintById runs its own query for each row.
                sql = stringTable[27] + cstr.getId() + stringTable[26];
                rs = null; // must close this
                Vector tmpList = new Vector(10);

                try {
                    rs = accessor.executeResults(sql);
                    while (rs.next()) {
                        TempFKey tmpKey = new TempFKey();
                        tmpKey.primary = rs.getInt(1);
                        tmpKey.ptabid = rs.getInt(2);
                        tmpKey.delrule = rs.getString(3);
                        tmpKey.tabname = rs.getString(5).trim();
                        tmpKey.tabowner = rs.getString(4).trim();
                        tmpList.add(tmpKey);
                    }
                }
                catch (Exception err) {
                    err.printStackTrace();
                }
                if (rs != null) {
                    try {
                        rs.close();
                    }
                    catch (Exception err) {
                    }
                }
                rs = null;

                for (int m = 0; m < tmpList.size(); m++) {
                    TempFKey tmpKey = (TempFKey) tmpList.elementAt(m);
                    int primary = tmpKey.primary;
                    int ptabid = tmpKey.ptabid;
                    String rDelRule = tmpKey.delrule;
                    String tabname = tmpKey.tabname;
                    String tabowner = tmpKey.tabowner;
                    // A table object is built from the row's owner, name and table id so the
                    // referenced constraint can be looked up by its id.
                    InformixTable primTab = new InformixTable(accessor, tabowner, tabname, ptabid,
                            0);
                    IfxConstraint primKey = (IfxConstraint) getConstraintById(accessor, primTab,
                            primary);
                    // When there are several rows, the last one decides the referenced constraint
                    // and the delete rule.
                    cstr.setRefConstraint(primKey);
                    cstr.setDeleteRule(rDelRule);
                }
            }
        }
        // Replaces the inherited constraint list.
        constraintList = (IfxConstraint[]) refinedConstrList.toArray(new IfxConstraint[0]);
    }

    /**
     * This utility method retrieves fragment information for any index. indexes is a HashMap,
     * containing TEIndex objects as values, referenced via their name
     */
    private static void loadIndexFragmentation(DatabaseAccessor accessor, HashMap indexes,
            HashMap metadata, ProgressController progressCtrl, int tabId) throws Exception {
        // Skipped when the session property at entry 31 starts with the text at entry 32.
        String typeProperty = (String) accessor.getSession().getProperty(stringTable[31]);
        if (typeProperty != null && typeProperty.startsWith(stringTable[32])) {
            return;
        }

        StringBuffer idx = new StringBuffer();
        Iterator iterator = indexes.keySet().iterator();
        while (iterator.hasNext()) {
            if (idx.length() > 0) {
                idx.append(',');
            }
            idx.append('\'').append(iterator.next()).append('\'');
        }

        // No index names means no query is run.
        if (idx.length() == 0) {
            return;
        }

        String sql;

        sql = stringTable[30] + tabId;
        // As with the constraint ids, a name list of 64000 characters or more is left out, and the
        // query is scoped by tabId alone.
        if (idx.length() < 64000) {
            sql += stringTable[33] + idx + "";
        }

        ResultSet rs = null;

        try {
            rs = accessor.executeResults(sql);

            TEIndex xIdxObj;
            HashMap partitionVectors = new HashMap();
            HashMap strategies = new HashMap();
            // Rows are read through safeNext with the accessor rather than by calling rs.next()
            // directly.
            while (safeNext(accessor, rs)) {
                String xIdxName = rs.getString(6);
                // Rows without an index name, or for names not in the map, are skipped.
                if (xIdxName == null) {
                    continue;
                }
                // Same name normalization as setIndexList, so the lookup matches the map keys.
                if (xIdxName.startsWith(" ")) {
                    xIdxName = " " + xIdxName.trim();
                }
                else {
                    xIdxName = xIdxName.trim();
                }

                xIdxObj = (TEIndex) indexes.get(xIdxName);
                if (xIdxObj == null) {
                    continue;
                }

                // Fragments are grouped per index name in row order.
                Vector vIxfrag = (Vector) partitionVectors.get(xIdxName);
                if (vIxfrag == null) {
                    vIxfrag = new Vector(10);
                    partitionVectors.put(xIdxName, vIxfrag);
                }

                int partitionNum = rs.getInt(1);
                String strategy = rs.getString(2);
                String partitionType = rs.getString(3);
                String expression = rs.getString(4);
                if (expression == null) {
                    expression = "";
                }
                else {
                    expression = expression.trim();
                }

                String location = rs.getString(5);
                IfxFragment fragment = new IfxFragment(location, expression);
                // The strategy from the last row seen for an index is the one kept.
                strategies.put(xIdxName, strategy);
                vIxfrag.add(fragment);
                fragment.setPartition(rs.getString(7));

                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }
            }
            rs.close();
            rs = null;

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            Iterator tier = partitionVectors.keySet().iterator();
            while (tier.hasNext()) {
                String curIdxName = (String) tier.next();
                Vector parvec = (Vector) partitionVectors.get(curIdxName);
                TEIndex indexZero = (TEIndex) indexes.get(curIdxName);

                IfxFragment[] fragList = (IfxFragment[]) parvec.toArray(new IfxFragment[0]);

                IfxFragmentation frag = null;
                if (fragList.length == 0) {
                    frag = new IfxFragmentation(indexZero, fragList, "");
                }
                else {
                    frag = new IfxFragmentation(indexZero, fragList,
                            (String) strategies.get(curIdxName));
                }

                // The fragmentation becomes the index's storage options; indexes with no fragment
                // rows keep theirs.
                indexZero.setStorageOptions(frag);

            }
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception err) {
                }
            }
            rs = null;
        }
    }

    // *********************************************************************
    // Bulk retrieval META DATA class.
    // Implementation is here
    // *********************************************************************
    public static IfxTableMetaData[] getTablesMetaData(DatabaseAccessor accessor, Vector tables, StringBuffer sb, int descriptionFlags, ProgressController progressCtrl) throws SQLException {
        // nothing to retrieve for an empty list
        if (tables.size() == 0) {
            return null;
        }

        String sql;
        ResultSet rs = null;

        if (progressCtrl != null) {
            // Progress runs on a 0 to 100 scale: 10 here, 40 after columns, 60 after the index
            // rows, 80 after the constraint rows, then complete.
            progressCtrl.setProgressLimit(100);
            progressCtrl.setProgressStatus(stringTable[42] + accessor.getDatabase());
        }

        if (progressCtrl != null) {
            progressCtrl.setProgress(10);
        }

        /*
         * Steps: obtain the table attributes, then the column, index and constraint information
         * for all tables at once.
         */
        int vcId = -1;
        try {
            // tabcache1 is reused as the scratch map for column, index and constraint rows by
            // table id. tmetatable1 holds the VCTableMetaDataBulk objects by table id.
            HashMap tabcache1 = new HashMap();
            HashMap tmetatable1 = new HashMap();
            StringBuffer indexIdAccumulator = new StringBuffer();

            DatabaseObject tabX = null;

            String typeProperty = stringTable[41];
            boolean useAltColumnQuery = false;
            VCTableMetaDataBulk theTable = null;
            Vector origColList = null;

            // tableObjs maps requested table ids to their objects. tabidsToObjects records the ids
            // that actually returned a table row, and the later queries ignore rows for any other
            // id.
            HashMap tableObjs = new HashMap();
            HashMap tabidsToObjects = new HashMap();
            StringBuffer indexes = new StringBuffer();

            for (int i = 0; i < tables.size(); i++) {
                tabX = (DatabaseObject) tables.elementAt(i);

                // Session settings and the version-control id are read from the first table only
                // and apply to every table in the list.
                if (i == 0) {
                    vcId = ((VCDatabaseObject) tabX).getVersionControlId();

                    // the value of this property is not used further
                    String vcKey = tabX.getAccessor().getDatabase() + stringTable[43];
                    Boolean vcFlag = (Boolean) tabX.getAccessor().getSession().getProperty(vcKey);
                    if (vcFlag == null) {
                        vcFlag = Boolean.TRUE;
                    }

                    typeProperty = (String) tabX.getAccessor().getSession().getProperty(stringTable[31]);
                    if (typeProperty == null) {
                        typeProperty = stringTable[41];
                    }

                    // This flag selects the alternative column query, and loadIndexProperties runs
                    // only when the same property is true.
                    useAltColumnQuery = tabX.getAccessor().getSession().getBooleanProperty(stringTable[12]);

                    // The id list for the table query starts with the prefix at entry 40, followed
                    // by each table id.
                    indexes.append(stringTable[40]);
                }

                if (i > 0) {
                    indexes.append("");
                }

                tableObjs.put(new Integer(tabX.getID()), tabX);
                indexes.append(tabX.getID());
            }

            indexes.append("");
            indexIdAccumulator.append("");
            boolean lobLimitExceeded = false; // total length of all tabids
            int lobStringLimit = 64000;

            sql = stringTable[39] + vcId;
            // An id list longer than 64000 characters is left out of the query. The server then
            // returns rows for every table under the version-control id, and rows for tables not
            // requested are skipped below.
            if (indexes.length() > lobStringLimit) {
                lobLimitExceeded = true;
            }
            else {
                sql += stringTable[44] + indexes + "";
            }

            rs = accessor.executeResults(sql);
            while (rs.next()) {
                String tn = rs.getString(5).trim();
                String towner = rs.getString(6).trim();
                Integer tid = new Integer(rs.getInt(1));

                // skip rows for tables that were not requested
                tabX = (DatabaseObject) tableObjs.get(tid);
                if (tabX == null) {
                    continue;
                }

                // Each row creates the metadata object for its table. A table id returned twice
                // replaces the earlier object in the map.
                theTable = new VCTableMetaDataBulk((VCDatabaseObject) tabX);
                theTable.setTabid(tid);
                theTable.setOriginalTable(tabX);
                tmetatable1.put(theTable.getTabid(), theTable);

                // Table options come from result columns 3, 4 and 2, and column 7 feeds the
                // extended options.
                IfxTableOptions opts = new IfxTableOptions(rs.getInt(3), rs.getInt(4),
                        rs.getString(2));
                theTable.tableOptions = opts;
                initExtendedTableOptions(theTable, opts, rs.getInt(7));

                tabidsToObjects.put(theTable.getTabid(), Boolean.TRUE);
            }
            rs.close();

            // A second id list, built from the tables actually found, scopes the column, index and
            // constraint queries. Its length sets the same 64000 limit flag.
            Iterator iterator = tabidsToObjects.keySet().iterator();
            while (iterator.hasNext()) {
                if (indexIdAccumulator.length() > 1) {
                    indexIdAccumulator.append("");
                }
                indexIdAccumulator.append(iterator.next());
            }
            indexIdAccumulator.append("");
            if (indexIdAccumulator.length() > lobStringLimit) {
                lobLimitExceeded = true;
            }

            // *************************************************
            // fetch column information
            // *************************************************
            loadColumns(progressCtrl, accessor, tabcache1, tmetatable1, indexIdAccumulator,
                    useAltColumnQuery, theTable, origColList, tabidsToObjects, lobLimitExceeded, vcId);

            // Each stage is followed by a cancel check, so a cancel between stages is raised as
            // the shared exception.
            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            // **********************************************
            // fetch index information
            // **********************************************
            loadIndexes(descriptionFlags, progressCtrl, accessor, tabcache1, tmetatable1,
                    indexIdAccumulator, typeProperty, theTable, origColList, tabidsToObjects,
                    lobLimitExceeded, vcId);

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            // **********************************************
            // fetch constraint information
            // note: any index-related info must be
            // retrieved b4 this method is called.
            // **********************************************
            loadConstraints(sb, progressCtrl, accessor, tabcache1, tmetatable1, indexIdAccumulator,
                    tabX, typeProperty, theTable, origColList, tabidsToObjects, lobLimitExceeded, vcId);

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            // final result collection: we managed to get some results
            IfxTableMetaData[] metaDataArray = (IfxTableMetaData[]) tmetatable1.values().toArray(
                    new IfxTableMetaData[0]);

            // reset modified flag...
            for (int i = 0, L = metaDataArray.length; i < L; i++) {
                // Every returned object starts with isModified set to false.
                metaDataArray[i].isModified = false;
            }

            if (progressCtrl != null) {
                progressCtrl.processComplete();
            }
            // Requested tables with no table row are absent from the array, and the array's order
            // follows the map, not the input list.
            return metaDataArray;
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the cancel exception, is printed and rethrown as a
            // BulkRetrievalException that keeps only the message.
            throw (new BulkRetrievalException(e.getMessage()));
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception err) {
                }
            }
            rs = null;
        }
    }

    /**
     * Utility for getting the referenced constraints and delete rules for bulk retrieval.
     */
    private static void loadConstraintReferences(DatabaseAccessor accessor, HashMap consMetaData,
            HashMap tabMetaDataMap, ProgressController progressCtrl, int tabId) throws Exception {
        // Gathers the ids of referencing constraints from the map keyed by constraint id. The
        // query returns each one's referenced constraint id, table id and delete rule.
        StringBuffer idAccumulator = new StringBuffer();
        Iterator iterator = consMetaData.values().iterator();
        Vector referencesToNeedFix = new Vector();
        TempConstr tmpConstr;
        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }

        while (iterator.hasNext()) {
            tmpConstr = (TempConstr) iterator.next();
            if (tmpConstr.constr.getType().equals("")) {
                if (idAccumulator.length() > 0) {
                    idAccumulator.append(',');
                }
                idAccumulator.append(tmpConstr.constr.getId());
            }
        }

        if (idAccumulator.length() == 0) {
            return;
        }

        String sql;

        sql = stringTable[36] + tabId;
        // Same 64000-character rule: a longer id list is dropped, and the query is scoped by tabId
        // alone.
        if (idAccumulator.length() < 64000) {
            sql += stringTable[37] + idAccumulator + "";
        }

        ResultSet rs = null;
        Integer dbTabId;
        Integer constrId;
        TempConstr constraint;
        IfxTableMetaData tmpTableMetaData = null;
        try {
            rs = accessor.executeResults(sql);

            String rDelRule;
            TEConstraint primKeys[];
            int primary, tpos;
            while (rs.next()) {
                constrId = new Integer(rs.getInt(1));
                constraint = (TempConstr) consMetaData.get(constrId);

                // Rows for constraint ids not in the map are skipped.
                if (constraint == null) {
                    continue;
                }

                // locate the metadata object for the referenced table
                dbTabId = new Integer(rs.getInt(3));
                // tabMetaDataMap is keyed by table id, so the referenced table's constraints are
                // found in memory only when that table was loaded in the same call.
                tmpTableMetaData = (IfxTableMetaData) tabMetaDataMap.get(dbTabId);

                // no metadata for this table retrieved: put the constraint in a list for deferred
                // processing
                if (tmpTableMetaData == null) {
                    referencesToNeedFix.add(constraint);
                    continue;
                }

                rDelRule = rs.getString(4);
                constraint.constr.setDeleteRule(rDelRule);

                // find the referenced constraint among the loaded constraints of that table
                primary = rs.getInt(2);
                // The referenced table's constraint list must already be set; loadConstraints
                // ensures this by calling setConstraints for every table before this runs.
                primKeys = tmpTableMetaData.getConstraintList();
                boolean found = false;
                for (tpos = 0; tpos < primKeys.length; ++tpos) {
                    if (primKeys[tpos].getId() == primary) {
                        constraint.constr.setRefConstraint(primKeys[tpos]);
                        found = true;
                        break;
                    }
                }

                // References that remain unresolved, because the referenced table is outside this
                // call or its constraint id was not found, are resolved with one query each.
                if (!found) {
                    referencesToNeedFix.add(constraint);
                }
                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }
            }

            rs.close();
            rs = null;

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            // constraints whose reference was not found are resolved one by one
            if (referencesToNeedFix.size() > 0) {
                resolveForeignKeys(accessor, tabMetaDataMap, referencesToNeedFix, progressCtrl, tabId);
            }
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception err) {
                }
            }
            rs = null;
        }
    }

    /**
     * Resolves each deferred reference with its own query, using the constraint id and the tabId
     * scope. Rows are buffered and the result set closed before the constraint lookups run.
     */
    private static void resolveForeignKeys(DatabaseAccessor accessor, HashMap tabMetaDataMap, Vector referencesToNeedFix, ProgressController progressCtrl, int tabId) throws Exception {
        String sql;
        String rDelRule, tabName, tabOwner;
        int primary, ptabid, dbTabId;
        IfxConstraint tmpConstraint;

        for (int i = 0; i < referencesToNeedFix.size(); i++) {
            TempConstr constraint = (TempConstr) referencesToNeedFix.elementAt(i);
            sql = stringTable[27] + constraint.constr.getId() + stringTable[38] + tabId;
            Vector tmpList = new Vector(10);
            ResultSet rs = null;

            rs = accessor.executeResults(sql);

            while (rs.next()) {
                TempFKey tmpKey = new TempFKey();
                tmpKey.primary = rs.getInt(1);
                tmpKey.ptabid = rs.getInt(2);
                tmpKey.delrule = rs.getString(3);
                tmpKey.tabname = rs.getString(5).trim();
                tmpKey.tabowner = rs.getString(4).trim();
                tmpList.add(tmpKey);
                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception err) {
                }
            }
            rs = null;

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                throw cancelException;
            }

            for (int m = 0; m < tmpList.size(); m++) {
                TempFKey tmpKey = (TempFKey) tmpList.elementAt(m);
                primary = tmpKey.primary;
                ptabid = tmpKey.ptabid;
                rDelRule = tmpKey.delrule;
                tabName = tmpKey.tabname;
                tabOwner = tmpKey.tabowner;

                // locate the metadata object for this constraint
                dbTabId = constraint.constr.getTable().getID();
                // The lookup goes through the metadata of the referencing constraint's own table,
                // which must be in the map. The referenced table object is rebuilt from the row's
                // owner, name and id.
                tmpConstraint = (IfxConstraint) ((IfxTableMetaData) tabMetaDataMap.get(new Integer(dbTabId))).getConstraintById(accessor, new InformixTable(accessor, tabOwner, tabName, ptabid, 0),
                        primary);

                // When there are several rows, the last one decides the reference and the delete
                // rule.
                constraint.constr.setRefConstraint(tmpConstraint);
                constraint.constr.setDeleteRule(rDelRule);
                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }
            }
        }
        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }
    }

    /**
     * Utility for getting the columns for bulk retrieval.
     */
    private static void loadColumns(ProgressController progressCtrl, DatabaseAccessor accessor,
            HashMap tempColDataMap, HashMap allTabMetaData, StringBuffer indexIdAccumulator,
            boolean useAltColumnQuery, VCTableMetaDataBulk theTable, Vector origColList,
            HashMap tabidsToObjects, boolean lobLimitExceeded1, int vcId) throws Exception {
        String sql;
        ResultSet rs = null;
        int sentinelBuild = 0;
        try {
            // theTable is the last metadata object created by getTablesMetaData, and its sentinel
            // build picks the column query. A failure leaves the build at 0, which selects one of
            // the older queries.
            sentinelBuild = ((VCDatabaseObject) theTable.getTable()).getVcStateDescriptor().getSentinelBuild();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // newer sentinel builds also return the column attributes
            if (sentinelBuild >= 9252) {
                // Build 9252 or later uses the query that also returns column attributes in column
                // 9. Otherwise the session flag chooses between two queries that lack them.
                sql = stringTable[50] + vcId;
            }
            else if (useAltColumnQuery) {
                sql = stringTable[52] + vcId;
            }
            else {
                sql = stringTable[49] + vcId;
            }

            // The id filter is added only when the id list fits the limit.
            if (!lobLimitExceeded1) {
                sql += stringTable[48] + indexIdAccumulator + "";
            }
            rs = accessor.executeResults(sql);

            Integer tid;
            Vector columnList;
            TempColumn tColumn; // ColumnInfo object
            while (rs.next()) {
                tid = new Integer(rs.getInt(6));
                // Rows for tables that returned no table row are skipped.
                if (tabidsToObjects.get(tid) == null) {
                    continue;
                }
                columnList = (Vector) tempColDataMap.get(tid);
                // Each table's list is created on its first row, with room for 30 columns, and is
                // stored back into the map after every row.
                if (columnList == null) {
                    columnList = new Vector(30);
                }
                tColumn = new TempColumn();
                tColumn.name = rs.getString(1).trim();
                tColumn.typeId = rs.getInt(2);
                tColumn.length = rs.getInt(3);
                tColumn.extdTypeId = rs.getInt(4);
                tColumn.colno = rs.getInt(5);
                tColumn.tabid = rs.getInt(6);
                tColumn.defStr = rs.getString(7);
                tColumn.defType = rs.getString(8);
                if (sentinelBuild >= 9252) {
                    tColumn.colAttr = rs.getInt(9);
                }

                // fill the gap up to this column with placeholder columns
                if (tColumn.colno > columnList.size()) {
                    // Rows may arrive out of order or with gaps, so the list is padded with
                    // placeholders up to colno. Example: an empty list and a row with colno 3 adds
                    // placeholders at positions 0 to 2, then position 2 is replaced by the row.
                    for (int i = columnList.size(); i < tColumn.colno; i++) {
                        TempColumn dummyColumn = new TempColumn();
                        dummyColumn.name = stringTable[51];
                        columnList.add(dummyColumn);
                    }
                }

                columnList.setElementAt(tColumn, tColumn.colno - 1);
                tempColDataMap.put(tid, columnList);

                if (progressCtrl != null && progressCtrl.cancelRequested()) {
                    break;
                }
            }
            rs.close();
            rs = null;
        }
        catch (Exception e) {
            // Failures propagate unchanged to getTablesMetaData.
            throw e;
        }

        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }
        if (progressCtrl != null) {
            progressCtrl.setProgress(40);
        }

        // should now have all col meta data loaded
        Iterator iterator = allTabMetaData.values().iterator();
        // Every loaded table gets its columns. A failure, including a table with no column rows,
        // is printed with the table and database names, and the loop goes on to the next table.
        while (iterator.hasNext()) {
            theTable = (VCTableMetaDataBulk) iterator.next();
            try {
                theTable.setTableColumns(
                        (Vector) tempColDataMap.get(theTable.tabId),
                        accessor);
            }
            catch (Exception err) {
                System.out.println(stringTable[54] + theTable.getTable().getName() +
                        stringTable[53] + theTable.getTable().getDatabase());
                err.printStackTrace();
            }
            // Table storage is read even when setting the columns failed. An exception here is not
            // caught and ends the whole retrieval.
            theTable.setTableStorage();
        } // while there are more entries in the tabMetaData map
        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }
    }

    /**
     * Utility for getting the constraints for bulk retrieval.
     */
    private static void loadConstraints(StringBuffer failures, ProgressController progressCtrl,
            DatabaseAccessor accessor, HashMap conMetaData, HashMap allTabMetaData,
            StringBuffer indexIdAccumulator, DatabaseObject tabX, String typeProperty,
            VCTableMetaDataBulk theTable, Vector origColList, HashMap tabidsToObjects,
            boolean lobLimitExceeded1, int vcId) throws Exception {
        // conMetaData is the shared scratch map; clearing it drops the index rows left by
        // loadIndexes before constraint lists are stored by table id.
        conMetaData.clear();

        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }
        if (progressCtrl != null) {
            progressCtrl.setProgressStatus(stringTable[59]);
        }

        String sql;
        // The session type property chooses between two constraint queries by prefix.
        if (typeProperty != null && (typeProperty.startsWith(stringTable[32]) || typeProperty.startsWith(stringTable[55]))) {
            sql = stringTable[58] + vcId;
        }
        else {
            sql = stringTable[57] + vcId;
        }

        if (!lobLimitExceeded1) {
            sql += stringTable[48] + indexIdAccumulator + "";
        }
        ResultSet rs = accessor.executeResults(sql);
        Vector tmpCons;
        String constrName, constrOwner, constrType, indexName;

        // constraints by constraint id; conMetaData holds the constraint lists by table id
        HashMap tmpContMap = new HashMap();
        Integer constrId, tid;
        IfxConstraint constraintObj;
        while (rs.next()) {
            tid = new Integer(rs.getInt(6));
            if (tabidsToObjects.get(tid) == null) {
                continue;
            }
            tmpCons = (Vector) conMetaData.get(tid);

            if (tmpCons == null) {
                tmpCons = new Vector();
            }

            constrName = rs.getString(1).trim();
            constrOwner = rs.getString(2).trim();
            constrType = rs.getString(3);
            indexName = rs.getString(4);
            // cut the index name at the first space after its first character
            if (indexName != null && indexName.length() > 1)
            {
                // Example: an index name "ab cd" becomes "ab". A space at position 0 is kept,
                // because the search starts at index 1.
                int ownerSeparator = indexName.indexOf(' ', 1);
                if (ownerSeparator > -1)
                {
                    indexName = indexName.substring(0, ownerSeparator);
                }
            }

            // tabX starts as the caller's last table object and is switched to this row's table.
            // Every id that passes the check above also has a metadata object, so the switch
            // always happens.
            if (allTabMetaData.get(tid) != null) {
                tabX = ((VCTableMetaDataBulk) allTabMetaData.get(tid)).originalTable;
            }
            constrId = new Integer(rs.getInt(5));
            constraintObj = new IfxConstraint(constrName, constrOwner, constrType, tabX, constrId);

            // check if constraint is disabled from the query results
            constraintObj.setEnabled(!"".equalsIgnoreCase(rs.getString(7)));

            TempConstr tConstr = new TempConstr();
            tConstr.constr = constraintObj;
            tConstr.indexName = indexName;
            // tmpContMap keys constraints by id across all tables, for the reference and
            // expression passes below.
            tmpContMap.put(constrId, tConstr);

            tmpCons.add(tConstr);
            conMetaData.put(tid, tmpCons);

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                break;
            }
        }

        rs.close();
        rs = null;

        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }

        if (progressCtrl != null) {
            progressCtrl.setProgress(80);
        }

        // Constraints are attached table by table. A failure is appended to the caller's failures
        // buffer with the table and database names and the message, and loading continues.
        Iterator iterator = allTabMetaData.values().iterator();
        while (iterator.hasNext()) {
            theTable = (VCTableMetaDataBulk) iterator.next();
            try {
                theTable.setConstraints((Vector) conMetaData.get(theTable.tabId),
                        theTable.originalTable.getAccessor());
            }
            catch (Exception err) {
                failures.append(stringTable[56]).append(
                        theTable.getTable().getName()).append(stringTable[53]).append(
                        theTable.getTable().getDatabase());
                failures.append('\n').append(err.getMessage());
            }
            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                break;
            }
        }

        // resolve referenced constraints and delete rules
        loadConstraintReferences(accessor, tmpContMap, allTabMetaData, progressCtrl, vcId);

        // load the constraint expressions
        loadConstraintExpressions(accessor, tmpContMap, allTabMetaData, progressCtrl, vcId);

        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }
    }

    /**
     * Utility for getting the indexes for bulk retrieval.
     */
    private static void loadIndexes(int descriptionFlags, ProgressController progressCtrl,
            DatabaseAccessor accessor, HashMap idxMetaData, HashMap allTabMetaData,
            StringBuffer indexIdAccumulator, String typeProperty, VCTableMetaDataBulk theTable,
            Vector origColList, HashMap tabidsToObjects, boolean lobLimitExceeded1, int vcId) throws SQLException, Exception {
        // idxNameObjMap first holds the rows of indexes whose first key part is zero, then the
        // built index objects for those names. idxFragMap holds every built index by name for
        // fragmentation loading.
        HashMap idxNameObjMap = new HashMap(); // keys are index name
        HashMap idxFragMap = new HashMap();
        String sql;

        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }

        if (progressCtrl != null) {
            progressCtrl.setProgressStatus(stringTable[63]);
        }

        // A type property starting with entry 32 or 55 builds the query from entries 62 and 60,
        // with entry 64 inserted only for the entry 55 prefix. Any other property uses entry 61.
        if (typeProperty != null && (typeProperty.startsWith(stringTable[32]) || typeProperty.startsWith(stringTable[55])))
        {
            String queryPart = "";
            if (typeProperty.startsWith(stringTable[55])) {
                queryPart = stringTable[64];
            }
            sql = stringTable[62] + queryPart + stringTable[60] + vcId;
        }
        else {
            sql = stringTable[61] + vcId;
        }

        if (!lobLimitExceeded1) {
            sql += stringTable[48] + indexIdAccumulator + "";
        }

        // The shared scratch map is cleared of column rows before index rows are filed in it by
        // table id.
        idxMetaData.clear();

        ResultSet rs = accessor.executeResults(sql);
        Vector tmpIdxs;
        Integer tid;
        TempIndex tmpIdx;
        // organize resulting index info by table id
        while (rs.next()) {
            // The table id is in result column 22 and the flags in column 23.
            tid = new Integer(rs.getInt(22));
            if (tabidsToObjects.get(tid) == null) {
                continue;
            }
            tmpIdxs = (Vector) idxMetaData.get(tid);

            if (tmpIdxs == null) {
                tmpIdxs = new Vector();
            }

            // columns 4-19 hold the index parts
            tmpIdx = new TempIndex();
            tmpIdx.owner = rs.getString(1);
            tmpIdx.idxType = rs.getString(2);
            tmpIdx.clustered = rs.getString(3);
            tmpIdx.part[0] = rs.getInt(4);
            tmpIdx.part[1] = rs.getInt(5);
            tmpIdx.part[2] = rs.getInt(6);
            tmpIdx.part[3] = rs.getInt(7);
            tmpIdx.part[4] = rs.getInt(8);
            tmpIdx.part[5] = rs.getInt(9);
            tmpIdx.part[6] = rs.getInt(10);
            tmpIdx.part[7] = rs.getInt(11);
            tmpIdx.part[8] = rs.getInt(12);
            tmpIdx.part[9] = rs.getInt(13);
            tmpIdx.part[10] = rs.getInt(14);
            tmpIdx.part[11] = rs.getInt(15);
            tmpIdx.part[12] = rs.getInt(16);
            tmpIdx.part[13] = rs.getInt(17);
            tmpIdx.part[14] = rs.getInt(18);
            tmpIdx.part[15] = rs.getInt(19);
            tmpIdx.state = rs.getString(20);
            tmpIdx.name = rs.getString(21);
            tmpIdx.flags = rs.getInt(23);

            tmpIdxs.add(tmpIdx);
            // Indexes whose first part is zero are noted by name for loadIndexProperties.
            if (tmpIdx.part[0] == 0) {
                idxNameObjMap.put(tmpIdx.name, tmpIdx);
            }
            idxMetaData.put(tid, tmpIdxs);

            if (progressCtrl != null && progressCtrl.cancelRequested()) {
                break;
            }
        }
        rs.close();
        rs = null;

        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }

        Iterator tier = allTabMetaData.values().iterator();

        if (progressCtrl != null) {
            progressCtrl.setProgress(60);
        }

        // The loop stops early on a cancel, and a table with no index rows keeps its index list.
        while (tier.hasNext() && (progressCtrl == null || !progressCtrl.cancelRequested())) {
            theTable = (VCTableMetaDataBulk) tier.next();
            // The second argument is true unless bit 0x40 is set in the description flags.
            theTable.setIndexList((Vector) idxMetaData.get(theTable.tabId),
                    (descriptionFlags & 0x40) == 0);

            TEIndex[] tIndexInfo = theTable.indexList;
            if (tIndexInfo != null) {
                for (int c = 0; c < tIndexInfo.length; c++) {
                    // Indexes are keyed by name alone, so equal names in two tables leave only the
                    // later index in these maps.
                    idxFragMap.put(tIndexInfo[c].getName(), tIndexInfo[c]);
                    if (idxNameObjMap.get(tIndexInfo[c].getName()) != null) {
                        idxNameObjMap.put(tIndexInfo[c].getName(), tIndexInfo[c]);
                    }
                }
            }
        }

        if (progressCtrl != null && progressCtrl.cancelRequested()) {
            throw cancelException;
        }

        // get storage information for the indexes
        loadIndexFragmentation(accessor, idxFragMap, allTabMetaData, progressCtrl, vcId);

        // process delayed get index-properties info request
        if (idxNameObjMap.size() > 0) {
            // Index properties run last because they need the built index objects and their
            // tables' column lists.
            loadIndexProperties(accessor, idxNameObjMap, allTabMetaData, progressCtrl, vcId);
        }
    }

    /**
     * Utility used to decode strings.
     */
    private static char[] xorChars(String s) {
        // Flips bit 0x20 of each character, but the loop condition allows this only for arrays
        // shorter than 2 characters. Longer input is returned unchanged.
        char[] cArray = s.toCharArray();
        for (int i = 0; cArray.length < 2 && i < cArray.length; i++) {
            cArray[i] ^= 0x20;
        }
        return cArray;
    }

    private static String decodeString(char[] cArray) {
        char[] chars = cArray;

        // Each character is XORed in place with a key chosen by its position modulo 5, so the key
        // sequence repeats every five characters.
        for (int i = 0; i < chars.length; i++) {
            char r;
            switch (i % 5) {
                case 0:
                    r = 0x6b;
                    break;
                case 1:
                    r = 0x64;
                    break;
                case 2:
                    r = 0x2d;
                    break;
                case 3:
                    r = 0x6d;
                    break;
                default:
                    r = 0x20;
                    break;
            }
            chars[i] ^= r;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
