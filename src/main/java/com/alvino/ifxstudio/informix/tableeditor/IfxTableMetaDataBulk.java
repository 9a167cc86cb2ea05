/*
 * Reads Informix table definitions for many tables at once. getTablesMetaData runs one table
 * query, creates one IfxTableMetaDataBulk per matching row keyed by table id, then calls
 * getBulkColumns, getBulkIndexes and getBulkConstraints in that order. Each of these starts with
 * one set-based catalog query, groups its rows by table id in the shared tabcolTmpMap, and gives
 * each table its group through setTableColumns, setIndexList or setConstraints. The order is
 * required: index parts are resolved against the column list, and constraints are linked to the
 * index list. Every phase polls the ProgressController and throws the shared cancelException when
 * cancel is requested.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class IfxTableMetaDataBulk extends IfxTableMetaData
{
    /**
     * Catalog id of this table, taken from column 1 of the table query. It is the key into
     * alltablesById and into the per-table groups of tabcolTmpMap.
     */
    Integer tabId;
    /**
     * Object the caller asked for. Constraints built in getBulkConstraints are attached to it, and
     * setOriginalTable also makes it the inherited table.
     */
    DatabaseObject originalTable;

    /**
     * Assigned once in the static initializer from a decodeXorString result.
     */
    private final static Object initLock;

    /**
     * One InterruptedException instance shared by all calls and threads. It is thrown whenever a
     * ProgressController reports a cancel request. getTablesMetaData catches it like any other
     * failure and rethrows it as a BulkRetrievalException that carries its message.
     */
    private static Exception cancelException;

    /**
     * SQL fragments, property keys and messages used throughout the class, looked up by index.
     * Each entry passes through prepareCharArray and then decodeXorString during class
     * initialization.
     */
    private static String[] strings = {decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")), decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray("")),
            decodeXorString(prepareCharArray(""))};

    /**
     * Java runs static initializers in textual order, so strings is filled before this block.
     * cancelException reads strings[67], so this block has to stay below the array.
     */
    static
    {
        initLock = decodeXorString(prepareCharArray(""));
        cancelException = new InterruptedException(strings[67]);
    }

    /**
     * Holds one column row read by getBulkColumns until setTableColumns turns it into an
     * IfxColumn. initBladeIndexDefinitions reuses the same class to describe one index part,
     * through parms, procId, accessMethod, isDesc and colno.
     */
    static class TempColumn
    {
        String name;
        int typeId;
        int length;
        int extdTypeId;
        int colno;
        int tabid;
        String defStr;
        String defType;
        String lockType;
        String parms;
        int procId;
        int accessMethod;
        int fSize;
        int nSize;
        boolean isDesc;
        /**
         * Read only when the column query returns more than 8 columns, otherwise it stays 0.
         * setTableColumns tests it for the 0x80 null bit and compares it with exact values to set
         * table options.
         */
        public int colAttr;
    }

    /**
     * One index row from getBulkIndexes, kept until setIndexList builds an IfxIndex from it.
     */
    static class TempIndex
    {
        String owner;
        String idxType;
        String clustered;
        /**
         * Column numbers of result columns 4 to 19, one per slot. The first 0 ends the list, and a
         * negative number marks a descending column; setIndexList flips such entries to positive
         * in place.
         */
        int part[]=new int[16];
        String state;
        String name;

        int flags;
        int nhashcols;
        int nbuckets;

    }

    /**
     * Pairs a constraint with the index name read from its row. The name is resolved to an index
     * later, in setConstraints or setConstraintsAndResolve.
     */
    static class TempConstr
    {
        IfxConstraint constr;
        String indexName;
    }

    /**
     * One row of the referenced-constraint query. primary is the referenced constraint id, ptabid
     * its table id, and tabname and tabowner name that table for getConstraintById.
     */
    static class TempFKey
    {
        int primary;
        int ptabid;
        int ctrId;
        String delrule;
        String tabname;
        String tabowner;
    }

    //Exceptions
    static class BulkRetrievalException extends SQLException
    {
        /**
         * Carries only the message of the wrapped failure. getTablesMetaData prints the original
         * stack trace before wrapping it.
         */
        BulkRetrievalException(String msg)
        {
            super(msg);
        }
    }

    /**
     * Starts with an IfxTable wrapper around owner. getTablesMetaData then calls setOriginalTable,
     * which replaces table with the object itself.
     */
    public IfxTableMetaDataBulk(DatabaseObject owner)
    {
        super(new IfxTable(owner));
    }

    public void setTabid(Integer tbid)
    {
        tabId=tbid;
    }

    public Integer getTabid()
    {
        return(tabId);
    }

    /**
     * Sets both fields, so columns, indexes and fragmentation built later refer to the caller's
     * object.
     */
    public void setOriginalTable(DatabaseObject tab)
    {
        originalTable=tab;
        table=tab;
    }

    /**
     * Builds columnList from a vector that getBulkColumns ordered by colno, so element i is column
     * i+1. cols must not be null. getBulkColumns catches the exception raised when a table has no
     * column rows and prints it. Each element becomes an IfxColumn with status 1 and physical
     * position i. A column with a default is rebuilt once more so that the default text and its
     * kind are included.
     */
    public void setTableColumns(Vector cols,DatabaseAccessor ac) throws Exception
    {
        Vector columns=new Vector();
        for(int i=0;i<cols.size();i++)
        {
            IfxTableMetaDataBulk.TempColumn col=(IfxTableMetaDataBulk.TempColumn)cols.elementAt(i);
            DataType dt;
            if (col.extdTypeId > 0) {
                dt = this.createTheExtdType(col.extdTypeId, ac, col.length);
            }
            else {
                dt = this.createTheBuiltInType(col.typeId, col.length);
            }
            boolean allowNull = true;
            // Type ids 0x100 to 0x1FF and from 0x8FF up mean NOT NULL unless colAttr has bit 0x80.
            // For example, typeId 0x102 (258) gives allowNull false, and the same id with colAttr
            // 0x80 gives true. Type 0x00D gives true.
            if ((col.typeId > 0xff && col.typeId < 0x200) || col.typeId >= 0x8ff) {
                allowNull = false;
                if ((col.colAttr & 0x80) != 0) {
                    allowNull = true;
                }
            }

            // These are exact comparisons, not bit tests. colAttr 0x11 sets the ERKEY option, but
            // 0x13 matches none of the three cases. Each option is only ever set to true here, so
            // one matching column per table is enough.
            if ((col.colAttr == 0x11) || (col.colAttr == 0x21) || (col.colAttr == 0x41)) {
                ((IfxTableOptions)this.tableOptions).setWithERKEY(true);
            }
            if (col.colAttr == 0x3) {
                ((IfxTableOptions)this.tableOptions).setWithVERCOLS(true);
            }
            if (col.colAttr == 0x9) {
                ((IfxTableOptions)this.tableOptions).setWithREPLCHECK(true);
            }

            // Fragmentation is worked out from a temporary column that has no null or default
            // information. The result is then passed into the column that is kept.
            IfxFragmentation frag = getColumnFragmentation(ac, new IfxColumn(col.name, dt, col.colno, this.table), tabId, this.tableOptions);
            TEColumn c1=new IfxColumn(col.name,dt,col.colno,this.table,allowNull,frag,null,false);
            c1.setStatus(1);
            c1.setPhysicalPosition(i);

            // Without any default text or type, c1 is kept as built. Otherwise each missing part
            // becomes "" before trimming, so getDefaultValue never receives null.
            if (col.defStr == null && col.defType == null) {
                columns.add(c1);
                continue;
            }
            if (col.defStr == null) {
                col.defStr = "";
            }
            if (col.defType == null) {
                col.defType = "";
            }
            col.defStr = col.defStr.trim();
            col.defType = col.defType.trim();

            // getDefaultValue produces the display text from the raw default, its type code and
            // the column's DataType. The default counts as a function exactly when the trimmed
            // type code is non-empty.
            col.defStr = ServerStudioUtils.getDefaultValue(col.defStr, col.defType, dt);
            boolean defaultIsFunction = false;
             if (col.defType.equals("")) {
                defaultIsFunction = false;
            } else {
                defaultIsFunction = true;
            }

            TEColumn tmpcol=new IfxColumn(c1.getName(),c1.getColumnType(),col.colno,c1.getTable(),c1.isAllowNull(),c1.getStorageOptions(),col.defStr,defaultIsFunction);
            tmpcol.setStatus(1);
            tmpcol.setPhysicalPosition(i);
            columns.add(tmpcol);
        }
        // Replaces the whole column list. setIndexList relies on position k-1 holding column
        // number k.
        columnList=(TEColumn[])columns.toArray(new TEColumn[0]);
    }

    /**
     * Fragmentation is read through the accessor of table, which is the caller's object, not
     * through the bulk session accessor.
     */
    public void setTableStorage() throws Exception
    {
        fragmentation=getTableFragmentation(table.getAccessor(),table);
    }

    /**
     * Converts the TempIndex rows of one table into IfxIndex objects and stores them as indexList.
     * Column parts are resolved against getColumnList, so setTableColumns must already have run
     * for this table. When idxs is null the method returns and indexList stays unchanged.
     */
    public void setIndexList(Vector idxs, boolean getIdxFragmentation) throws Exception
    {
        IfxTableMetaDataBulk.TempIndex idx = null;
        Vector idxcrs = new Vector();
        Vector tmpidxs=new Vector();
        HashMap allRealIdxs=new HashMap();
        String idxType = "";
        String idxClustered = "";
        TEColumn[] idxcols = null;
        int[] colPart = null;

        if(idxs==null)
        {
            return;
        }

        for(int i=0;i<idxs.size();i++)
        {
            idx=(IfxTableMetaDataBulk.TempIndex)idxs.elementAt(i);
            colPart = idx.part;
            String state = idx.state;
            String owner = idx.owner;
            idxClustered = idx.clustered;
            idxType = idx.idxType;

            if(!idxType.equalsIgnoreCase(""))
            {
                TEColumn[] cols=this.getColumnList();

                int kl = 0;
                idxcrs.clear();
                // Reads at most 16 parts and stops at the first 0. Part k maps to cols[k-1]. For
                // example, part {3,-1,0,...} gives column 3 ascending and then column 1
                // descending. setAscending is called on the object the column list returns.
                while((kl < 16) && (colPart[kl]!=0)) {
                    boolean desc = false;
                    if (colPart[kl]<0)
                    {
                        //desc index
                        colPart[kl]=colPart[kl]*-1;
                        desc = true;
                    }
                    TEColumn curr=cols[colPart[kl] - 1];
                    curr.setAscending(!desc);
                    idxcrs.add(curr);
                    kl++;
                }
                idxcols=(TEColumn [])idxcrs.toArray(new TEColumn[0]);
            }
            // Trailing blanks are dropped, and a name that starts with a blank keeps exactly one
            // leading blank. For example, "  ab  " becomes " ab". initIndexFragmentationOptimized
            // normalizes its keys the same way, so the names match there.
            if (idx.name.startsWith(" ")) {
            idx.name = " " + idx.name.trim();
            }
            else {
            idx.name = idx.name.trim();
            }
            String idxName = idx.name;
            if (state == null) {
            state = "";
            }

            // An index counts as enabled when its state text is non-empty. An empty state also
            // sets property strings[14] to strings[19].
            IfxIndex i1 = new IfxIndex(idxName, owner, idxcols, this.table, !state.equals(""));
            if (state.equals("")) {
            i1.setProperty(strings[14], strings[19]);
            }

            // Hash column and bucket counts are stored only when nhashcols is positive, as Integer
            // properties under the same keys that initBladeIndexDefinitions uses.
            if (idx.nhashcols > 0) {
                i1.setProperty(strings[21], new Integer(idx.nhashcols));
                i1.setProperty(strings[22], new Integer(idx.nbuckets));
            }

            if (colPart[0] == 0) {
                allRealIdxs.put(idxName,i1);
            }

            // Bit 0x2 of the index flags adds property strings[25] with value strings[23].
            if ((idx.flags & 0x2) != 0) {
                i1.setProperty(strings[25], strings[23]);
            }

            if (idxType.equalsIgnoreCase("")) {
            i1.setProperty(strings[24], "");
            }
            i1.setType(idxType);
            if (idxClustered.equals("")) {
            i1.setClustered(true);
            }

            tmpidxs.add(i1);
            i1.setStatus(1);
        }
        indexList=(TEIndex [])tmpidxs.toArray(new TEIndex[0]);
    }

    //Get all defined constraints for the table
    public void setConstraints(Vector cnstrs, DatabaseAccessor a)
    {
        // Stores the constraints as constraintList, each with status 1, and links those that have
        // an index name to an IfxIndex. It looks first in indexList by exact name; the loop does
        // not stop, so the last match wins. If nothing matches, or indexList is null,
        // getIndexByName queries the index. A failure there is printed and leaves the constraint
        // without an index. When cnstrs is null, constraintList stays unchanged.
        IfxTableMetaDataBulk.TempConstr consTemp=null;
        Vector constraints=new Vector();

        if(cnstrs==null)
        {
            return;
        }

        for(int i=0;i<cnstrs.size();i++)
        {
            consTemp=(IfxTableMetaDataBulk.TempConstr)cnstrs.elementAt(i);
            String idxName=consTemp.indexName;

            IfxConstraint consDb=consTemp.constr;
            consDb.setStatus(1);
            constraints.add(consDb);

            if(!consDb.getType().equals("") &&
              (idxName != null) && !idxName.equals(""))
            {
                //try to find already defined index
                boolean indexFound = false;
                if(indexList!=null)
                {
                    for(int ki=0,lim=indexList.length;ki<lim;ki++)
                    {
                        if(idxName.equals(indexList[ki].getName()))
                        {
                            consDb.setIndex(indexList[ki]);
                            indexFound = true;
                        }
                    }
                    if(!indexFound)
                    {
                        // executes query to get index by name
                        try
                        {
                            consDb.setIndex(getIndexByName(a,idxName,table));
                        } catch (Exception ingw)
                        {
                            ingw.printStackTrace();
                        }
                    }
                }
                else
                {
                    // executes query to get index by name
                    try {
                        consDb.setIndex(getIndexByName(a,idxName,table));
                    } catch (Exception ingw) {
                        ingw.printStackTrace();
                    }
                }
            }
        }
        this.constraintList=(IfxConstraint [])(constraints.toArray(new IfxConstraint[0]));
    }

    /**
     * Runs only when the session property strings[9] is TRUE, with null counting as false. First
     * query: stores each index's type, raw part text and hash settings as properties. Parsing
     * pass: splits the part text into TempColumn part records and collects procedure numbers and
     * access-method codes. Two lookup queries then map those numbers and codes to names. A final
     * pass rebuilds every index's column list from its part records. Any exception is printed and
     * rethrown, and the finally block closes the open result set.
     */
    protected static void initBladeIndexDefinitions(DatabaseAccessor ac,HashMap indexes,HashMap tables,ProgressController pc) throws Exception {
        Boolean enabled = (Boolean) ac.getSession().getProperty(strings[9]);
        if(enabled== null){ enabled = Boolean.FALSE; }
        String serverVersion = ac.getSession().getServerVersion();
        if (!enabled.booleanValue()) { return; }

        StringBuffer keyString = new StringBuffer();
        StringBuffer partnums = new StringBuffer();
        StringBuffer amNams = new StringBuffer();
        ResultSet res = null;
        try {
            Iterator it = indexes.keySet().iterator();
            while(it.hasNext()) {
                if (keyString.length() > 0) {
                    keyString.append(',');
                }
                keyString.append('\'').append(it.next()).append('\'');
            }

            String sql = null;

            // The statement depends on whether the server version is at least strings[33]. Both
            // forms append the quoted name list built above.
            if(versionEqualOrGreater(serverVersion,strings[33]))
            {
                sql=strings[42] + keyString + "";
            }
            else
            {
                sql=strings[50] + keyString + "";
            }

            res = ac.executeResults(sql);

            TEIndex idx = null;
            TEColumn col = null;
            HashMap partCols = new HashMap();
            TEColumn[] allLocCols =null;
            Vector partColsColl = new Vector();
            StringBuffer amcodes = new StringBuffer();

            while(res.next()) {
                // Column 1 names the index in the indexes map, column 2 holds the raw part text,
                // column 3 the type name, and columns 4 and 5 the hash column and bucket counts.
                // The type is stored only when it differs from strings[43], ignoring case.
                idx = (TEIndex)indexes.get(res.getString(1));
                String typeName = res.getString(3).trim().toUpperCase();
                if (!strings[43].equalsIgnoreCase(typeName)) {
                    idx.setProperty(strings[40], typeName);
                }
                idx.setProperty(strings[41], res.getString(2));
                res.getString(2);

                int hs = res.getInt(4);
                int hbs = res.getInt(5);

                if (hs > 0) {
                    idx.setProperty(strings[21], new Integer(hs));
                    idx.setProperty(strings[22], new Integer(hbs));
                }

                if (pc != null && pc.cancelRequested()) {
                    break;
                }
            }

            res.close();
            res = null;

            // Cancelling after the first query stops the work before any part text is parsed.
            if (pc != null && pc.cancelRequested()) {
                throw cancelException;
            }

            it = indexes.values().iterator();
            String partsAsString = null;
            // Each index is parsed against the column list of its own table, looked up in tables
            // by table id. tables therefore needs metadata for every index's table.
            while(it.hasNext() && (pc == null || !pc.cancelRequested())) {
                idx = (TEIndex)it.next();

                partsAsString = (String)idx.getProperty(strings[41]);

                allLocCols = ((IfxTableMetaData)tables.get(new Integer(idx.getTable().getID()))).getColumnList();

                // Consumes the part text piece by piece. Both branches set partsAsString to the
                // text after the current part, or to "" at the end.
                while(partsAsString.length() > 0) {
                    String colStr = partsAsString.trim();
                    String currStr = colStr;
                    int colonInd = currStr.indexOf(strings[44]);

                    if (colonInd > -1) {
                        currStr = currStr.substring(0, colonInd + 1);
                    }

                    amNams.setLength(0);
                    if (colStr.startsWith("")) {
                        // part computed by a procedure over table columns
                        int partNum = Integer.parseInt(colStr.substring(1, currStr.indexOf('>')));
                        partCols.put(new Integer(partNum), idx);
                        if (partnums.length() > 0) {
                            partnums.append(',');
                        }
                        partnums.append(partNum);

                        int ast = currStr.indexOf("");
                        currStr.indexOf(strings[44], ast);
                        int colnum;
                        boolean isDesc=false;
                        int cmInd = currStr.indexOf("",ast);
                        if(cmInd<0)
                        {
                            cmInd = currStr.indexOf("",ast);
                        }
                        // Reads each parameter column number and turns it into a table column name
                        // through allLocCols[|n|-1]. Any negative number marks the whole part
                        // descending. For example, numbers 2 and -3 give the names of columns 2
                        // and 3 and set isDesc.
                        while((cmInd > -1) && (ast > -1) && ((pc == null) || !pc.cancelRequested())) {

                            colnum = Integer.parseInt(currStr.substring(ast + 1, cmInd).trim());
                            if (colnum < 0) {
                                isDesc = true;
                            }

                            if (amNams.length() > 0) {
                                amNams.append(',');
                            }
                            amNams.append(allLocCols[Math.abs(colnum) - 1].getName());
                            ast = cmInd + 1;
                            if (ast < 0) {
                                break;
                            }

                            cmInd = currStr.indexOf("", ast + 1);
                            if(cmInd<0)
                            {
                                cmInd = currStr.indexOf("",ast+1);
                            }
                        }

                        // Record for a procedure part: parameter names, procedure number and
                        // descending flag. accessMethod is filled in below, once its id has been
                        // cut out.
                        TempColumn pi = new TempColumn();
                        pi.parms = amNams.toString();
                        pi.procId = partNum;
                        pi.isDesc = isDesc;
                        partColsColl.add(pi);

                        //get end part
                        int syPos = colStr.indexOf(strings[44]);
                        if ((syPos < 0) && colStr.endsWith("")) {
                            syPos = colStr.length() - 1;
                        }

                        // The access-method id is the text from three characters past strings[48]
                        // up to syPos. parseInt below throws on non-numeric text, which ends the
                        // method through the catch and rethrow.
                        String amids = colStr.substring(colStr.indexOf(strings[48]) + 3, syPos);

                        if (syPos + 1 < colStr.length()) {
                            //more parts follow
                            partsAsString = colStr.substring(syPos + 1);
                        } else {
                            partsAsString = "";
                        }

                        if (partsAsString.startsWith("")) {
                            partsAsString = partsAsString.substring(1, partsAsString.length());
                        }

                        pi.accessMethod = Integer.parseInt(amids);

                        if (amcodes.length() > 0) {
                            amcodes.append(',');
                        }
                        // Codes are collected quoted for the lookup query. The same code may
                        // appear more than once.
                        amcodes.append('\'').append(amids).append('\'');
                    }
                    else {
                        // Plain column part: the text up to and including strings[44]. The
                        // remainder starts two characters after it.
                        int bIndx = colStr.indexOf(strings[44]);
                        String amName = null;
                        String amid = null;

                        if ((bIndx < 0) && colStr.endsWith("")) {
                            bIndx = colStr.length();
                            amName = colStr.substring(0, bIndx);
                        }
                        else {
                            amName = colStr.substring(0, bIndx +1);
                        }

                        if (bIndx != colStr.length()) {
                            //more parts follow
                            partsAsString = colStr.substring(bIndx + 2);
                        }
                        else {
                            partsAsString = "";
                        }

                        int sypos = amName.indexOf("");
                        // The column number comes before the separator, and the access-method id
                        // lies between the separator and the last character of amName.
                        int partNum = Integer.parseInt(amName.substring(0, sypos).trim());

                        TempColumn pi = new TempColumn();
                        pi.colno = partNum;
                        partColsColl.add(pi);

                        amid = amName.substring(sypos + 1, amName.length() - 1);
                        pi.accessMethod = Integer.parseInt(amid);

                        if (amcodes.length() > 0) {
                            amcodes.append(',');
                        }
                        amcodes.append('\'').append(amid).append('\'');
                    }
                }

                // Each index's part records are stored as property strings[52]. A fresh vector is
                // then started, so no two indexes share one.
                idx.setProperty(strings[52],partColsColl);
                partColsColl =  new Vector();
            }

            if (pc != null && pc.cancelRequested()) {
                throw cancelException;
            }

            // Maps procedure number to procedure name. The query runs only when at least one
            // procedure part was found.
            HashMap fparts = new HashMap();
            if (partnums.length() > 0) {
                res = ac.executeResults(strings[47] + partnums + "");
                while(res.next()) {
                    fparts.put(new Integer(res.getInt(1)), res.getString(2));

                    if (pc != null && pc.cancelRequested()) {
                        break;
                    }
                }

                res.close();
                res = null;
            }

            // Maps access-method code to name. A name equal to strings[51], ignoring case, is
            // stored as "".
            HashMap amCodeToName = new HashMap();
            if (amcodes.length() > 0) {
                res = ac.executeResults(strings[46] + amcodes + "");
                while(res.next()) {
                    String am = res.getString(1).trim();
                    if (am.equalsIgnoreCase(strings[51])) {
                        am = "";
                    }
                    amCodeToName.put(new Integer(res.getInt(2)), am);
                    if (pc != null && pc.cancelRequested()) {
                        break;
                    }
                }

                res.close();
                res = null;
            }

            it = indexes.values().iterator();
            TEColumn newCol = null;
            Vector partInfos = null;
            Vector newColColl = null;
            // Builds the final columns for each index. A procedure part becomes a synthetic column
            // named from the procedure name, strings[39], the parameters, strings[49], the
            // optional descending marker and the access-method name, typed like the table's first
            // column. A part with a known access method becomes the column name, a blank and the
            // access-method name. Any other part becomes a clone of the table column, descending
            // when colno is negative.
            while(it.hasNext()) {
                idx = (TEIndex)it.next();
                newColColl = new Vector();
                allLocCols = ((IfxTableMetaData)tables.get(new Integer(idx.getTable().getID()))).getColumnList();

                partInfos = (Vector)idx.getProperty(strings[52]);
                for(int vi=0;vi<partInfos.size();vi++)
                {
                    IfxTableMetaDataBulk.TempColumn pi =
                        (IfxTableMetaDataBulk.TempColumn)partInfos.elementAt(vi);
                    if (pi.procId > 0) {
                        //part of output given for the built-in procedures
                        StringBuffer paramsBuff=new StringBuffer();
                        paramsBuff
                            .append(fparts.get(new Integer(pi.procId)))
                            .append(strings[39])
                            .append(pi.parms)
                            .append(strings[49])
                            .append(pi.isDesc?strings[45]:"")
                            .append(amCodeToName.get(new Integer(pi.accessMethod)));

                        newCol = new IfxColumn(
                            paramsBuff.toString(), allLocCols[0].getColumnType(), 0, idx.getTable()
                        );
                    }
                    else if(amCodeToName.get(new Integer(pi.accessMethod)) != null) {
                        col=allLocCols[Math.abs(pi.colno)-1];
                        newCol = new IfxColumn(
                            col.getName()+" "+amCodeToName.get(new Integer(pi.accessMethod)), col.getColumnType(),
                            0, idx.getTable()
                        );
                    }
                    else {
                        newCol=allLocCols[Math.abs(pi.colno)-1].getClone();
                        if(pi.colno<0)
                        {
                            newCol.setAscending(false);
                        }
                    }
                    newColColl.add(newCol);
                }

                // Replaces the column list that setIndexList built for this index.
                idx.setColumnList((TEColumn[])newColColl.toArray(new TEColumn[0]));
            }
        } catch(Exception exe) {
            exe.printStackTrace();
            throw exe;
        }
        finally
        {
            if(res!=null)
            {
                try
                {
                    res.close();
                } catch (Exception e)
                {
                    /*Just close*/
                }
            }
        }
    }

    protected static void initCheckConstraintsBulk(DatabaseAccessor acc,HashMap constraintsById,HashMap tables,ProgressController pc) throws Exception
    {

        Iterator iter=null;
            TempConstr curr=null;
            StringBuffer constraintIds=new StringBuffer();

            // Collects the ids of the constraints that pass the type test into a comma list. If
            // none pass, no query runs.
            iter=constraintsById.values().iterator();

            while(iter.hasNext())
            {
                curr=(IfxTableMetaDataBulk.TempConstr)iter.next();
                if(curr.constr.getType().equals(""))
                {
                    if(constraintIds.length()>0)
                        constraintIds.append(',');
                    constraintIds.append(curr.constr.getId());
                }
            }
            if(constraintIds.length()==0)
            return;
            String sqlForSrv=strings[53];

            // A list of 64000 characters or more drops the id filter, so the statement runs
            // without it.
            if(constraintIds.length()<64000)
            {
                sqlForSrv=sqlForSrv + strings[54] + constraintIds + "";
            }
            ResultSet res=acc.executeResults(sqlForSrv);
            HashMap mapBySrv=new HashMap();
            StringBuffer tmpSB=null;
            try
            {
                while(res.next())
                {
                    Integer constrId=new Integer(res.getInt(1));
                    curr=(IfxTableMetaDataBulk.TempConstr)constraintsById.get(constrId
                    );
                    try
                    {
                        // An expression can span several rows, so mapBySrv keeps one buffer per
                        // constraint id and appends to it in row order. For example, rows (7,"a>")
                        // and (7,"0") leave constraint 7 with "a>0". The expression is set after
                        // every row, so it always holds the text read so far.
                        tmpSB=(StringBuffer)mapBySrv.get(constrId);
                        if(tmpSB==null)
                        {
                            tmpSB=new StringBuffer();
                            mapBySrv.put(constrId,tmpSB);
                        }

                        // the expression may be spread over several rows
                        tmpSB.append(res.getString(2));
                        curr.constr.setExpression(tmpSB.toString());
                    } catch(Exception tbe)
                    {
                        tbe.printStackTrace();
                    }
                    if(pc!=null && pc.cancelRequested())
                    {
                        break;
                    }
                }
            } finally
            {
                if(res!=null)
                {
                    try
                    {
                        res.close();
                        res=null;
                    } catch (Exception e)
                    {
                    }
                }
            }
    }

    // Like setConstraints, but also reads check expressions and referenced constraints one by one
    public void setConstraintsAndResolve(Vector cnstrs, DatabaseAccessor adbacc) {

        // Does the same index linking as setConstraints, then reads each constraint's extra data
        // with one query per constraint instead of in bulk. Check expressions are concatenated
        // from column 2 of their rows. Referenced-constraint rows are resolved through
        // getConstraintById. Query failures are printed and the constraint keeps whatever was set
        // before.
        Vector allconstrs = new Vector();
        IfxConstraint constr = null;

        if (cnstrs == null) {
            return;
        }
        for (int i = 0; i < cnstrs.size(); i++) {
            IfxTableMetaDataBulk.TempConstr ctemp = (IfxTableMetaDataBulk.TempConstr) cnstrs.elementAt(i);
            String idxn = ctemp.indexName;

            constr = ctemp.constr;
            constr.setStatus(1);
            allconstrs.add(constr);

            if (!constr.getType().equals("") && (idxn != null) && !idxn.equals("")) {

                // try to find already defined index
                boolean indexFound = false;
                if (indexList != null) {
                    for (int ki = 0, lim = indexList.length; ki < lim; ki++) {
                        if (idxn.equals(indexList[ki].getName())) {
                            constr.setIndex(indexList[ki]);
                            indexFound = true;
                        }
                    }
                    if (indexFound == false) {
                        // executes query to get index by name
                        try {
                            constr.setIndex(getIndexByName(adbacc, idxn, table));
                        } catch (Exception ingw) {
                            ingw.printStackTrace();
                        }
                    }
                } else {
                    // executes query to get index by name
                    try {
                        constr.setIndex(getIndexByName(adbacc, idxn, table));
                    } catch (Exception ingw) {
                        ingw.printStackTrace();
                    }
                }
            }

        } // forloop

        IfxConstraint conststmp = null;
        ResultSet smrs = null;
        String sql = null;

        for (int i = 0; i < cnstrs.size(); i++) {
            IfxTableMetaDataBulk.TempConstr ctemp = (IfxTableMetaDataBulk.TempConstr) cnstrs.elementAt(i);
            conststmp = ctemp.constr;
            String type = conststmp.getType();

            if (type.equals("")) {
                // The check query is strings[29], the constraint id and strings[28]. The
                // expression is reset to the concatenated text after each row.
                sql = strings[29] + conststmp.getId() + strings[28];

                smrs = null;
                try {
                    smrs = adbacc.executeResults(sql);
                    StringBuffer allChecks = new StringBuffer();
                    while (smrs.next()) {
                        allChecks.append(smrs.getString(2));
                        conststmp.setExpression(allChecks.toString());
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                if (smrs != null) {
                    try {
                        smrs.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (type.equals("")) {
                // Rows give the referenced constraint id, its table id, the delete rule, the owner
                // (column 4) and the table name (column 5). Owner and name are trimmed.
                sql = strings[27] + conststmp.getId() + strings[26];
                Vector v = new Vector(10);
                smrs = null;
                try {
                    smrs = adbacc.executeResults(sql);
                    while (smrs.next()) {
                        IfxTableMetaDataBulk.TempFKey fkey = new IfxTableMetaDataBulk.TempFKey();
                        fkey.primary = smrs.getInt(1);
                        fkey.ptabid = smrs.getInt(2);
                        fkey.delrule = smrs.getString(3);
                        fkey.tabname = smrs.getString(5).trim();
                        fkey.tabowner = smrs.getString(4).trim();
                        v.add(fkey);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                if (smrs != null) {
                    try {
                        smrs.close();
                    } catch (Exception e) {
                    }
                }
                // Each row sets the referenced constraint and the delete rule again, so with
                // several rows the last one wins.
                for (int h = 0; h < v.size(); h++) {
                    IfxTableMetaDataBulk.TempFKey fkey = (IfxTableMetaDataBulk.TempFKey) v.elementAt(h);
                    conststmp.setRefConstraint((IfxConstraint) getConstraintById(adbacc,
                            new InformixTable(adbacc, fkey.tabowner, fkey.tabname, fkey.ptabid, 0), fkey.primary));
                    conststmp.setDeleteRule(fkey.delrule);
                }
            }
        }
        this.constraintList=(IfxConstraint[])allconstrs.toArray(new IfxConstraint[0]);
    }

    /*
     * Reads the fragmentation of all given indexes with a single query.
     */
    protected static void initIndexFragmentationOptimized (DatabaseAccessor root, HashMap idxsNams, HashMap tables, ProgressController pc) throws Exception {
        ResultSet res=null;

        // Returns without reading anything when the session property strings[7] starts with
        // strings[13]. The same property decides between the two statements below.
        String verStr = (String)root.getSession().getProperty(strings[7]);
        if (verStr!=null && verStr.startsWith(strings[13])) {
            return;
        }

        StringBuffer fc=new StringBuffer();
        Iterator it = idxsNams.keySet().iterator();
        while(it.hasNext()) {
            if (fc.length() > 0) {
                fc.append(',');
            }
            fc.append('\'').append(it.next()).append('\'');
        }

        if (fc.length() == 0) {
            //indexes not present
            return;
        }

        // The statement depends on whether the version is at least strings[56]. The name filter is
        // added only when the quoted list is under 64000 characters; otherwise every row is read
        // and the map lookup below filters them.
        String fqstmt = strings[55];
        if (versionEqualOrGreater(verStr,strings[56])) {
            fqstmt = strings[57];
        }

        if (fc.length() < 64000) {
            fqstmt = fqstmt + strings[58] + fc + "";
        }

        Object localKey=null;
        try
        {
            res = root.executeResults(fqstmt);
            Vector frags = null;
            HashMap idxFrags=new HashMap();
            HashMap partnOptions=new HashMap();
            while(safeNext(root,res))
            {
                // Column 6 holds the index name. Rows with no name, and names not found in
                // idxsNams after normalizing, are skipped.
                localKey=res.getString(6);
                if (localKey == null) continue;

                // trim
                String tmpkey=localKey.toString();
                String tmpkey1 = null;
                // Uses the same normalization as setIndexList: one leading blank is kept if
                // present, and everything else is trimmed.
                if (tmpkey.startsWith(" ")) {
                    tmpkey1 = " " + tmpkey.trim();
                }
                else {
                    tmpkey1 = tmpkey.trim();
                }

                localKey = tmpkey1;
                if (idxsNams.get(localKey) == null) {
                    continue;
                }
                frags = (Vector)idxFrags.get(localKey);
                if (frags == null) {
                    frags = new Vector(10);
                    idxFrags.put(localKey, frags);
                }
                res.getInt(1);
                String strategy=res.getString(2);
                res.getString(3);
                String part_name=res.getString(4);
                if(part_name==null)
                {
                    part_name= "";
                }
                else
                {
                    part_name=part_name.trim();
                }
                String spceName=res.getString(5);
                // Column 5 is the storage space and column 4 the partition name, trimmed, with
                // null turned into "". Column 7 is stored as the partition.
                IfxFragment currFrag=new IfxFragment(spceName,part_name);
                currFrag.setPartition(res.getString(7));
                // The strategy in column 2 is kept per index. With several fragment rows, the last
                // row's value is the one used.
                partnOptions.put(localKey, strategy);
                frags.add(currFrag);

                if (pc != null && pc.cancelRequested()) {
                    break;
                }
            } //while

            res.close();
            res = null;

            if (pc != null && pc.cancelRequested()) {
                throw cancelException;
            }

            it = idxFrags.keySet().iterator();
            IfxFragmentation alloc = null;
            IfxFragment[] allFrags = null;
            TEIndex idx = null;

            // Every index that received at least one fragment row gets an IfxFragmentation built
            // from its fragments in row order. Indexes without rows keep their storage options.
            while(it.hasNext()) {
                localKey = it.next();
                frags = (Vector)idxFrags.get(localKey);
                idx = (TEIndex)idxsNams.get(localKey);

                allFrags = (IfxFragment[])frags.toArray(new IfxFragment[0]);
                if(allFrags.length==0)
                {
                    alloc=new IfxFragmentation(idx,allFrags, "");
                }
                else
                {
                    alloc=new IfxFragmentation(idx,allFrags,(String)partnOptions.get(localKey));
                }
                idx.setStorageOptions(alloc);
            }
        }//try
        finally
        {
            if(res!=null)
            {
                try
                {
                    res.close();
                } catch (Exception e)
                {
                    /*Just close*/
                }
                res=null;
            }
        }
    }

    /**
     * Same as the full overload with inPhysical and sameSession both false: it uses a duplicated
     * session and skips the physical layout.
     */
    public static IfxTableMetaData [] getTablesMetaData(DatabaseAccessor ia,
    Vector objs,StringBuffer errOut,
    int indexFlags,ProgressController pc) throws java.sql.SQLException
    {
        return getTablesMetaData(ia, objs, errOut, indexFlags, pc, false, false);
    }
    /**
     * @param errOut Buffer for string with all errors occurred while getting table information
     * @return Data from database returned as array of meta data for the tables
     */

    public static IfxTableMetaData [] getTablesMetaData(DatabaseAccessor ia,
    Vector objs,StringBuffer errOut,
    int indexFlags,ProgressController pc, boolean inPhysical, boolean sameSession) throws java.sql.SQLException
    {
        // Returns null, not an empty array, for an empty request. A non-empty request returns one
        // metadata object per matched table, in HashMap order rather than request order. Requested
        // tables missing from the catalog produce no entry.
        if(objs.size()==0)
        {
            return(null);
        }
        ResultSet res=null;
        if(pc!=null)
        {
            pc.setProgressLimit(100);
            pc.setProgressStatus(strings[6]+ia.getDatabase());
        }

        // separate session unless the caller's session is to be reused
        DatabaseSession nsession=ia.getSession();
        // A duplicated session keeps the caller's connection untouched and is disconnected in the
        // finally block. With sameSession, only the isolation level is changed and then restored.
        if (sameSession == false) {
            nsession=ConnectionManager.duplicateSession(ia.getSession());
        }

        DatabaseAccessor nia = nsession.createAccessor(ia.getDatabase());

        // only table metadata is read, so "read uncommitted" is sufficient; a reused session gets its own level back
        int callerIsolation = -1;
        try{
            // If reading or setting the isolation level fails, the failure is ignored.
            // callerIsolation then stays -1, and nothing is restored afterwards.
            if(sameSession) callerIsolation = nsession.getConnection().getTransactionIsolation();
            nsession.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
        }catch (Exception e) {}

        if(pc!=null)
        {
            pc.setProgress(10);
        }

        try{
            HashMap tabcolTmpMap = new HashMap();
            HashMap alltablesById = new HashMap();
            StringBuffer dbsqlwhere = new StringBuffer();
            StringBuffer tabidcondColsBuf=new StringBuffer();
            DatabaseObject tmpobj = null;
            String serverVersion=strings[0];
            boolean optColVersion=false;
            Boolean isOWNing=new Boolean(true);
            IfxTableMetaDataBulk dbmt=null;
            Vector idxsTemp = null;

            // we just need interconnected names in sql query
            // but we need a map to get the object inst.
            HashMap allobjsByNamerel = new HashMap();
            HashMap idsbnams = new HashMap();
            StringBuffer ownc_norm = new StringBuffer();

            for(int i=0;i<objs.size();i++)
            {
                tmpobj=(DatabaseObject)objs.elementAt(i);

                // The first object decides the naming mode for all of them. The session property
                // formed from its database name and strings[1] selects owner-qualified names, with
                // null meaning TRUE. Server version (null gives strings[0]) and optColVersion also
                // come from this first object's session.
                if(i==0)
                {
                    isOWNing=(Boolean)tmpobj.getAccessor().getSession().getProperty
                                      (tmpobj.getAccessor().getDatabase()+strings[1]);
                    if(isOWNing == null) isOWNing = Boolean.TRUE;
                    serverVersion = (String) tmpobj.getAccessor().getSession().getProperty(strings[7]);
                    if(serverVersion == null)
                    {
                        serverVersion=strings[0];
                    }

                    optColVersion = tmpobj.getAccessor().getSession().getBooleanProperty(strings[9]);
                    if(isOWNing)
                    {
                        dbsqlwhere.append(strings[8]);
                    }
                    else
                    {
                        dbsqlwhere.append(strings[2]);
                    }
                }

                if(i >0 )
                {
                    dbsqlwhere.append("");
                }

                // In owner mode, the map key and the filter entry combine owner and name.
                // Otherwise only the name is used. Rows from the table query are matched against
                // these keys.
                if(isOWNing)
                {
                    ownc_norm.setLength(0);
                    ownc_norm
                    .append(tmpobj.getOwner())
                    .append("")
                        .append((tmpobj).getName());
                    dbsqlwhere.append("").append(ownc_norm).append("");
                    allobjsByNamerel.put(ownc_norm.toString(),tmpobj);
                }
                else
                {
                    allobjsByNamerel.put(tmpobj.getName(),tmpobj);
                    dbsqlwhere.append("").append(tmpobj.getName()).append("");
                }

            }
            dbsqlwhere.append("");
            tabidcondColsBuf.append("");

            // A filter longer than 64000 characters switches to a full scan. For example, a
            // 70000-character list runs the query without the filter, and rows for tables that
            // were not requested fail the map lookup below and are skipped.
            boolean useFullScan=false;
            String dbReq=strings[5];
            if(dbsqlwhere.length()>64000)
            {
                useFullScan=true;
            }
            else
            {
                dbReq=dbReq + strings[3] + dbsqlwhere + "";
            }

            res=nia.executeResults(dbReq);
            // Table query columns: 1 table id, 2 to 4 the IfxTableOptions arguments, 5 name, 6
            // owner, 7 the value passed to initExtendedTableOptions.
            while(res.next())
            {
                String tabname=res.getString(5).trim();
                String tabowner=res.getString(6).trim();
                if(isOWNing)
                {
                    ownc_norm.setLength(0);
                    ownc_norm.append(tabowner).append('.').append(tabname);
                    tmpobj=(DatabaseObject)allobjsByNamerel.get(ownc_norm.toString());
                    if(tmpobj==null)
                    {
                        continue;
                    }
                }
                else
                {
                    tmpobj=(DatabaseObject)allobjsByNamerel.get(tabname);
                    if(tmpobj==null)
                    {
                        continue;
                    }
                }
                // alltablesById and idsbnams receive the same keys in the same step. idsbnams
                // serves as the set of wanted ids that later phases filter their rows with.
                Integer theId=new Integer(res.getInt(1));
                dbmt=new IfxTableMetaDataBulk(tmpobj);
                dbmt.setTabid(theId);
                dbmt.setOriginalTable(tmpobj);
                alltablesById.put(dbmt.getTabid(),dbmt);
                IfxTableOptions options=new IfxTableOptions(res.getInt(3),res.getInt(4),res.getString(2));
                dbmt.tableOptions=options;
                initExtendedTableOptions(dbmt,options,res.getInt(7));
                idsbnams.put(dbmt.getTabid(),Boolean.TRUE);
            }
            res.close();

            // Builds the table-id filter used by all three bulk phases. If it grows past 64000
            // characters, all of them scan fully.
            Iterator it=idsbnams.keySet().iterator();
            while(it.hasNext())
            {
                if(tabidcondColsBuf.length()>1)
                {
                    tabidcondColsBuf.append("");
                }
                tabidcondColsBuf.append(it.next());
            }
            tabidcondColsBuf.append("");
            if(tabidcondColsBuf.length()>64000)
            {
                useFullScan=true;
            }

            // Columns have to be loaded first, because index parts are resolved by column
            // position. Constraints come after indexes so that they can be linked to the index
            // list. Each phase checks for cancellation again when it returns.
            getBulkColumns(pc,nia,tabcolTmpMap,alltablesById,tabidcondColsBuf,optColVersion,dbmt,idxsTemp,idsbnams,useFullScan);
            if (pc != null && pc.cancelRequested()) {
                throw cancelException;
            }

            getBulkIndexes(indexFlags,pc,nia,tabcolTmpMap,alltablesById,tabidcondColsBuf,serverVersion,dbmt,idxsTemp,idsbnams,useFullScan);
            if (pc != null && pc.cancelRequested()) {
                throw cancelException;
            }

            getBulkConstraints(errOut,pc,nia,tabcolTmpMap,alltablesById,tabidcondColsBuf,tmpobj,serverVersion,dbmt,idxsTemp,idsbnams,useFullScan);
            if (pc != null && pc.cancelRequested()) {
                throw cancelException;
            }

            // All three phases have finished, so every table object now holds its columns, indexes
            // and constraints.
            IfxTableMetaData [] allTabsArray =(IfxTableMetaData [])alltablesById.values().toArray(new IfxTableMetaData[0]);

            if(inPhysical) {
                if(pc!=null) {
                    pc.setProgress(0);
                    pc.setProgressStatus(strings[4]);
                }

                // The physical layout is read only on request. It runs on the same bulk accessor
                // and after progress has been reset to 0.
                TETableMetaDataExtBulk bulkmeta=TETableMetaDataExtBulk.getTETableMetaDataExtBulk();
                bulkmeta.initPhysicalDataLayout(nia,allTabsArray,pc);
            }

            // freshly read tables are not modified
            for(int dk=0;dk<allTabsArray.length;dk++)
            {
                allTabsArray[dk].isModified=false;
            }

            if(pc!=null)
            {
                pc.processComplete();
            }
            return allTabsArray;
        }
        catch(Exception we)
        {
            we.printStackTrace();
            // Every failure, including cancellation, reaches the caller as a
            // BulkRetrievalException carrying only the message. The stack trace is printed just
            // before.
            throw new BulkRetrievalException(we.getMessage());
        }
        finally
        {
            if(res!=null)
            {
                try
                {
                    res.close();
                } catch (Exception e)
                {
                    /*Just close*/
                }
                res=null;
            }
            // A duplicated session is always disconnected. A reused session gets back the
            // isolation level read at the start, if that read succeeded.
            if(sameSession == false) {
                nsession.disconnect();
            } else if(callerIsolation != -1) {
                try{
                    nsession.setTransactionIsolation(callerIsolation);
                }catch (Exception e) {}
            }
        }
    }

    protected static void initForeignKeyConstraintsBulk (DatabaseAccessor root, HashMap idxsNams, HashMap tables, ProgressController pc) throws Exception {

            ResultSet res = null;

            // Collects the ids of the constraints that pass the type test. If none pass, no query
            // runs.
            StringBuffer fc=new StringBuffer();

            Iterator it = idxsNams.values().iterator();
            if(pc!=null && pc.cancelRequested())
            {
                throw cancelException;
            }

            while(it.hasNext())
            {
                IfxTableMetaDataBulk.TempConstr consttmp=(IfxTableMetaDataBulk.TempConstr)it.next();
                if(consttmp.constr.getType().equals(""))
                {
                    if(fc.length()>0)
                    {
                        fc.append(',');
                    }
                    fc.append(consttmp.constr.getId());
                }
            }

            if(fc.length()==0)
            return;

            // The id filter is appended only for lists under 64000 characters. Longer lists run
            // strings[30] alone, and rows whose constraint id is not in idxsNams are skipped.
            String fqstmt=strings[30];
            if(fc.length()<64000)
            {
                fqstmt = fqstmt + strings[31] + fc + "";
            }

            Object localKey=null;
            IfxTableMetaData meta;
            Vector additionals = new Vector();

            try
            {
                res=root.executeResults(fqstmt);
                while(res.next())
                {
                    localKey=new Integer(res.getInt(1));
                    IfxTableMetaDataBulk.TempConstr consttmp=(IfxTableMetaDataBulk.TempConstr)idxsNams.get(localKey);
                    if(consttmp==null)
                        continue;

                    // Column 3 is the referenced table id. A table outside the loaded set cannot
                    // be searched here, so the constraint is queued for the per-constraint lookup.
                    meta=(IfxTableMetaData)tables.get(new Integer(res.getInt(3)));

                    if(meta==null)
                    {
                        additionals.add(consttmp);
                        continue;
                    }
                    // Column 4 is the delete rule and column 2 the referenced constraint id. The
                    // referenced table's constraint list has to be set already, which is why
                    // getBulkConstraints calls this method after setConstraints has run for every
                    // table.
                    consttmp.constr.setDeleteRule(res.getString(4));
                    int refConstrId=res.getInt(2);
                    TEConstraint[] cs=meta.getConstraintList();

                    boolean foundConstr=false;
                    for(int k=0;k<cs.length;k++)
                    {
                        if(cs[k].getId()==refConstrId)
                        {
                            consttmp.constr.setRefConstraint(cs[k]);
                            foundConstr=true;
                            break;
                        }

                    }
                    // Constraints whose referenced id is not in that table's constraint list are
                    // resolved one by one as well.
                    if(!foundConstr)
                    {
                        additionals.add(consttmp);
                    }

                    if(pc!=null && pc.cancelRequested())
                    {
                        break;
                    }
                } //while

                res.close();
                res=null;

                if(pc!=null && pc.cancelRequested())
                {
                    throw cancelException;
                }

                // look for unresolved constraints separately
                if(additionals.size()>0)
                {
                    resolveIndividualForeignKeys(root,tables,additionals,pc);
                }
            }//try
            finally
            {
                if(res!=null)
                {
                    try
                    {
                        res.close();
                    } catch (Exception e)
                    {
                    }
                    res=null;
                }
            }
    }

    // Resolves the referenced constraints one foreign key at a time
    protected static void resolveIndividualForeignKeys(DatabaseAccessor root,HashMap tables,Vector consts,ProgressController pc) throws Exception
    {
        TempConstr tcon=null;

        for(int i=0;i<consts.size();i++)
        {
            tcon=(TempConstr)consts.elementAt(i);
            // One query per queued constraint, using the same statement as
            // setConstraintsAndResolve. Cancelling between rows stops reading and then throws once
            // the result set is closed.
            String fqstmt=strings[27] + tcon.constr.getId() + strings[26];
            Vector entriesv=new Vector(10);
            ResultSet smrs=root.executeResults(fqstmt);

            while(smrs.next())
            {
                IfxTableMetaDataBulk.TempFKey fkey=new IfxTableMetaDataBulk.TempFKey();
                fkey.primary=smrs.getInt(1);
                fkey.ptabid=smrs.getInt(2);
                fkey.delrule=smrs.getString(3);
                fkey.tabname=smrs.getString(5).trim();
                fkey.tabowner=smrs.getString(4).trim();
                entriesv.add(fkey);

                if(pc!=null && pc.cancelRequested())
                {
                    break;
                }
            }
            if(smrs!=null)
            {
                try
                {
                    smrs.close();
                } catch (Exception e)
                {
                }
            }

            if(pc!=null && pc.cancelRequested())
            {
                throw cancelException;
            }

            for(int k=0;k<entriesv.size();k++)
            {
                IfxTableMetaDataBulk.TempFKey fkey=(IfxTableMetaDataBulk.TempFKey)entriesv.elementAt(k);

                // getConstraintById is called on the metadata of the constraint's own table. If
                // that table is not in tables, a new IfxTableMetaData for it is used. The
                // referenced table is described by the owner, name and id from the row.
                IfxTableMetaData meta=(IfxTableMetaData)tables.get(new Integer(tcon.constr.getTable().getID()));
                if(meta==null)
                {
                    meta=new IfxTableMetaData(tcon.constr.getTable());
                }
                IfxConstraint finalp=(IfxConstraint)meta.getConstraintById(root,new InformixTable(root,fkey.tabowner,fkey.tabname,fkey.ptabid,0),fkey.primary);

                tcon.constr.setRefConstraint(finalp);
                tcon.constr.setDeleteRule(fkey.delrule);

                if(pc!=null && pc.cancelRequested())
                {
                    break;
                }
            }
        }

        if(pc!=null && pc.cancelRequested())
        {
            throw cancelException;
        }
    }

    protected static void getBulkColumns(ProgressController pc,DatabaseAccessor acsf,HashMap tabcolTmpMap,HashMap alltablesById,StringBuffer tabid,boolean optColVersion,IfxTableMetaDataBulk dbmt,Vector idxsTemp,HashMap idsbnams,boolean useFullScan) throws Exception
    {

        String sql;
        String serverVersion=acsf.getSession().getServerVersion();
        // Character lengths are divided by the logical character size when the server version is
        // at least strings[65]. The size is cached per database in the session's
        // sqlLogicalCharCache. If the size query fails, charSize stays 1, nothing is cached, and
        // the next call queries again.
        int charSize = 1;
        if(ServerStudioUtils.versionEqualOrGreater(serverVersion,strings[65]))
        {
            Integer varlenCountL = (Integer)
                                   ((InformixSession)acsf.getSession()).sqlLogicalCharCache.get(acsf.getDatabase());
            if( varlenCountL == null )
            {
                String dbQuery = strings[66];
                try {
                ResultSet myRS = acsf.executeResults(dbQuery);
                while(myRS.next()) {
                    charSize=myRS.getInt(1);
                }
                myRS.close();
                ((InformixSession)acsf.getSession()).sqlLogicalCharCache.put(acsf.getDatabase(),new Integer(charSize));
                } catch (Exception ee)
                {
                }
            }
            else
            {
                charSize = varlenCountL.intValue();
            }
        }

        // Three statements, chosen in this order: version at least strings[64], then the
        // optColVersion session flag, then the default. A full scan leaves out the table-id
        // filter.
        if(ServerStudioUtils.versionEqualOrGreater(serverVersion,strings[64]))
        {
            sql=strings[59];
        }
        else if(optColVersion)
        {
           sql=strings[60];
        }
        else
        {
           sql=strings[62];
        }

        if (!useFullScan) {
            sql=sql + strings[11] + tabid + "";
        }


        ResultSet rsl = acsf.executeResults(sql);
        try {

        Integer colTabid = null;
        IfxTableMetaDataBulk.TempColumn col = null;
        Vector vtmp = null;
        // The number of result columns decides below whether column 9, colAttr, is read.
        int columnCount = rsl.getMetaData().getColumnCount();

        int cln = 1;

        // 1-colname,2-coltype,3-collength,4-extended type,5-colno
        // 6-tabid,7-default,8-default type,9-colattr
        while(rsl.next()) {
            cln = 1;
            // Table id is column 6. Rows of tables that were not requested are skipped before
            // anything else is read.
            colTabid = new Integer(rsl.getInt(6));
            if (idsbnams.get(colTabid) == null) {
                continue;
            }
            vtmp = (Vector)tabcolTmpMap.get(colTabid);

            if(vtmp == null) {
                vtmp = new Vector(30);
            }
            col = new IfxTableMetaDataBulk.TempColumn();
            col.name = rsl.getString(cln++).trim();
            col.typeId = rsl.getInt(cln++);
            int theNo = col.typeId;
            // A type id above 255 has 256 taken off once before the character-type test. For
            // example, typeId 269 gives 13, and with charSize 3 a stored length of 30 becomes 10.
            if (theNo > 255) {
               theNo = theNo - 256;
           }

            if(charSize>1 && (theNo == 0 || theNo == 13 || theNo == 15 || theNo == 16 || theNo == 40))
            {
                // length of character types is converted to characters
                col.length = rsl.getInt(cln++) / charSize;
            }
            else
            {
               //default
                col.length = rsl.getInt(cln++);
            }
            col.extdTypeId = rsl.getInt(cln++);
            col.colno = rsl.getInt(cln++);
            col.tabid = rsl.getInt(cln++);
            col.defStr = rsl.getString(cln++);
            col.defType = rsl.getString(cln++);

            if(columnCount > 8) {
               col.colAttr = rsl.getInt(cln++);
            }

            // Pads the vector with placeholder columns named strings[61] so that column number k
            // can be placed at index k-1, whatever order the rows come in. For example, a first
            // row with colno 3 adds three placeholders and then replaces the third.
            if(col.colno > vtmp.size()) {
               for(int k = vtmp.size(); k < col.colno; k++) {
                    TempColumn tmpcol = new TempColumn();
                    tmpcol.name = strings[61];
                    vtmp.add(tmpcol);
                }
            }
            // place the column at its colno position
            vtmp.setElementAt(col, col.colno - 1);
            tabcolTmpMap.put(colTabid, vtmp);
            if(pc != null && pc.cancelRequested()) {
                break;
            }
        }

        } finally {
            rsl.close();
        }

        if(pc != null && pc.cancelRequested()) {
            throw cancelException;
        }

        if(pc != null) {
            pc.setProgress(40);
        }
        // set columns
        IfxTableMetaDataBulk tableMeta;
        for(Iterator it = alltablesById.values().iterator(); it.hasNext();) {
            tableMeta = (IfxTableMetaDataBulk)it.next();
            // A column failure for one table is printed with its table and database name, and the
            // other tables carry on. setTableStorage is outside the try, so its exceptions end the
            // whole phase.
            try {
                tableMeta.setTableColumns((Vector)tabcolTmpMap.get(tableMeta.tabId), acsf);
            } catch(Exception ee) {
                System.out.println(strings[63]+tableMeta.getTable().getName()+strings[15]+tableMeta.getTable().getDatabase());
                ee.printStackTrace();
            }
            tableMeta.setTableStorage();
        }
        if (pc!=null && pc.cancelRequested()) {
            throw cancelException;
        }
    }
    protected static void getBulkConstraints(StringBuffer errOut,ProgressController pc,DatabaseAccessor acsf,HashMap tabcolTmpMap,HashMap alltablesById,StringBuffer tabid,DatabaseObject tabllLocal,String serverVersion,IfxTableMetaDataBulk dbmt,Vector idxsTemp,HashMap idsbnams,boolean useFullScan) throws Exception {

        // The shared map still holds the index groups from getBulkIndexes. It is cleared so that
        // it can hold constraint groups per table id.
        tabcolTmpMap.clear();
        if(pc!=null && pc.cancelRequested())
        {
            throw cancelException;
        }

        if(pc!=null)
        {
            pc.setProgressStatus(strings[16]);
        }

        String sql;

        // Servers whose version starts with strings[13] or strings[18] use statement strings[12]
        // with filter strings[20]. All others use strings[10] with filter strings[11].
        if(serverVersion!=null && (serverVersion.startsWith(strings[13]) || serverVersion.startsWith(strings[18])))
        {
            sql=strings[12];
            if(!useFullScan)
            {
                sql=sql + strings[20] + tabid + "";
            }

        }
        else
        {
            sql=strings[10];
            if(!useFullScan)
            {
                sql=sql + strings[11] + tabid + "";
            }

        }

        ResultSet st = acsf.executeResults(sql);
        IfxTableMetaDataBulk.TempConstr consTemp = null;

        Vector v = null;

        IfxConstraint consdb = null;
        HashMap allConstrsMap = new HashMap();

        Integer tmpInt = null;
        Integer constrId = null;
        while(st.next()) {

            tmpInt = new Integer(st.getInt(6));
            if (idsbnams.get(tmpInt) == null) {
                continue;
            }
            v = (Vector)tabcolTmpMap.get(tmpInt);

            if(v == null) {
                v = new Vector();
            }

            // 1-constrname,2-owner,3-type,4-index name,5-constrid,6-tabid,7-state
            String constName = st.getString(1).trim();
            String constrOwner = st.getString(2).trim();
            String constrType = st.getString(3);
            String refIdxName = st.getString(4);

            // Cuts the name at the first blank after its first character, so a leading blank
            // survives. For example, " ab  " becomes " ab", which matches the index name that
            // setIndexList normalizes from the same text.
            if(refIdxName != null && refIdxName.length() > 1) {
                // cut the name at the first blank after its first character
                int endIndex = refIdxName.indexOf(' ',1);
                if(endIndex > -1) {
                    refIdxName = refIdxName.substring(0,endIndex);
                }
            }

            // idsbnams and alltablesById are filled with the same keys, so this lookup succeeds
            // for every row that passed the filter above.
            if(alltablesById.get(tmpInt) != null) {
                tabllLocal = ((IfxTableMetaDataBulk)alltablesById.get(tmpInt)).originalTable;
            }

            constrId = new Integer(st.getInt(5));
            consdb = new IfxConstraint(constName,constrOwner,constrType,tabllLocal,constrId);

            // init temp container
            consTemp = new IfxTableMetaDataBulk.TempConstr();
            // A constraint counts as enabled when its state in column 7 differs from "", ignoring
            // case. The disabled case also sets property strings[14] to strings[19].
            consdb.setEnabled(!"".equalsIgnoreCase(st.getString(7)));

            if("".equalsIgnoreCase(st.getString(7))) {
                consdb.setProperty(strings[14],strings[19]);
            }
            consTemp.constr = consdb;
            consTemp.indexName = refIdxName;
            // Constraints from all tables are collected by id for the foreign-key and check passes
            // that follow.
            allConstrsMap.put(constrId,consTemp);

            // add into collection
            v.add(consTemp);
            tabcolTmpMap.put(tmpInt,v);

            if(pc != null && pc.cancelRequested()) {
                break;
            }
        }
        st.close();

        if(pc != null && pc.cancelRequested()) {
            throw cancelException;
        }

        if(pc != null) {
            pc.setProgress(80);
        }

        // Errors here are added to errOut and do not stop the other tables. A table with no
        // constraint rows gets null, so setConstraints returns and its list stays unchanged.
        for (IfxTableMetaDataBulk bulkp : (Collection<IfxTableMetaDataBulk>) alltablesById.values()) {
            try {
                bulkp.setConstraints((Vector)tabcolTmpMap.get(bulkp.tabId), bulkp.originalTable.getAccessor());
            } catch(Exception ingw) {
                errOut.append(strings[17]).append(bulkp.getTable().getName())
                        .append(strings[15]).append(bulkp.getTable().getDatabase());
                errOut.append('\n').append(ingw.getMessage());
            }
            if(pc != null && pc.cancelRequested()) {
                break;
            }
        }

        //Now after setting up all constraints initialize
        //table-to-table relationships for foreign keys
        IfxTableMetaDataBulk.initForeignKeyConstraintsBulk(acsf, allConstrsMap, alltablesById, pc);

        // Check expressions are filled in last. This method checks the controller only between
        // rows and throws nothing itself, so the cancellation test after it does the throwing.
        IfxTableMetaDataBulk.initCheckConstraintsBulk(acsf, allConstrsMap, alltablesById, pc);

        if(pc != null && pc.cancelRequested()) {
            throw cancelException;
        }
    }

    protected static void getBulkIndexes(int indexFlags,ProgressController pc,DatabaseAccessor acsf,HashMap tabcolTmpMap,HashMap alltablesById,StringBuffer tabid,String serverVersion,IfxTableMetaDataBulk dbmt,Vector idxsTemp,HashMap idsbnams,boolean useFullScan) throws SQLException, Exception
    {
        HashMap allRealIdxs=new HashMap();
        HashMap allIdxsMap=new HashMap();
        if(pc!=null && pc.cancelRequested())
        {
            throw cancelException;
        }
        if(pc!=null)
        {
            pc.setProgressStatus(strings[36]);
        }
        // Statement choice follows the same version prefixes as getBulkConstraints, with extra
        // text strings[34] for versions starting with strings[18]. Other servers pick strings[38]
        // or strings[35], depending on whether the version is at least strings[33].
        String dbsqlTF = null;
        if(serverVersion!=null &&
            (serverVersion.startsWith(strings[13]) ||
            serverVersion.startsWith(strings[18])))
        {
            String	extra	="";
            if(serverVersion.startsWith(strings[18]))
            {
                extra=strings[34];
            }
            dbsqlTF=strings[32] + extra + strings[37];

            if(!useFullScan)
            {
                dbsqlTF=dbsqlTF + strings[20] + tabid + "";
            }
        }
        else
        {
            if(!versionEqualOrGreater(serverVersion,strings[33]))
            {
                dbsqlTF=strings[38];
            }
            else
            {
                dbsqlTF=strings[35];
            }
            if(!useFullScan)
            {
                dbsqlTF=dbsqlTF + strings[11] + tabid + "";
            }
        }

        //reinitialize the shared per-table map
        tabcolTmpMap.clear();
        ResultSet st = acsf.executeResults(dbsqlTF);

        IfxTableMetaDataBulk.TempIndex idx = null;
        Vector idxcollection = null;

        Integer tabnf = null;
        // 1-owner, 2-idxtype, 3-clustered,
        // 4..19 - part1..part16,
        // 20-state, 21-name, 22-tabid,
        // 23-flags, 24-nhashcols, 25-nbuckets
        while(st.next()) {
            // Table id sits in column 22 and is read first, so rows of other tables are skipped
            // before the other columns are read.
            int tmpFld = 22;
            tabnf = new Integer(st.getInt(tmpFld));
            if (idsbnams.get(tabnf) == null) {
                continue;
            }

            idxcollection = (Vector)tabcolTmpMap.get(tabnf);
            if(idxcollection == null) {
                idxcollection = new Vector();
            }
            tmpFld = 1;
            idx = new IfxTableMetaDataBulk.TempIndex();
            idx.owner = st.getString(tmpFld++);
            idx.idxType = st.getString(tmpFld++);
            idx.clustered = st.getString(tmpFld++);

            idx.part[0] = st.getInt(tmpFld++);
            idx.part[1] = st.getInt(tmpFld++);
            idx.part[2] = st.getInt(tmpFld++);
            idx.part[3] = st.getInt(tmpFld++);
            idx.part[4] = st.getInt(tmpFld++);
            idx.part[5] = st.getInt(tmpFld++);
            idx.part[6] = st.getInt(tmpFld++);
            idx.part[7] = st.getInt(tmpFld++);
            idx.part[8] = st.getInt(tmpFld++);
            idx.part[9] = st.getInt(tmpFld++);
            idx.part[10] = st.getInt(tmpFld++);
            idx.part[11] = st.getInt(tmpFld++);
            idx.part[12] = st.getInt(tmpFld++);
            idx.part[13] = st.getInt(tmpFld++);
            idx.part[14] = st.getInt(tmpFld++);
            idx.part[15] = st.getInt(tmpFld++);

            idx.state = st.getString(tmpFld++);
            idx.name = st.getString(tmpFld++);
            //22 - tabid
            tmpFld = 23;
            idx.flags = st.getInt(tmpFld++);
            idx.nhashcols = st.getInt(tmpFld++);
            idx.nbuckets = st.getInt(tmpFld++);

            idxcollection.add(idx);

            // Rows whose first part is 0 are recorded by name. After setIndexList runs, the loop
            // below replaces each recorded entry with the TEIndex of the same name.
            // initBladeIndexDefinitions then reads TEIndex values from this map.
            if(idx.part[0]==0) {
                allRealIdxs.put(idx.name,idx);
            }
            tabcolTmpMap.put(tabnf,idxcollection);

            if(pc != null && pc.cancelRequested()) {
                break;
            }
        }
        st.close();

        if(pc != null && pc.cancelRequested()) {
            throw cancelException;
        }

        Iterator it = alltablesById.values().iterator();
        if(pc != null) {
            pc.setProgress(60);
        }
        while(it.hasNext() && (pc == null || !pc.cancelRequested())) {
            // full initalizing
            IfxTableMetaDataBulk bulktemp = (IfxTableMetaDataBulk)it.next();
            // The second argument is true when bit 0x40 of indexFlags is clear. Building continues
            // table by table until a cancel is requested.
            bulktemp.setIndexList((Vector)tabcolTmpMap.get(bulktemp.tabId),
                      (indexFlags & 0x40) == 0);
            TEIndex[] indexes = bulktemp.indexList;
            // all indexes including that are
            // used for check/unique constraints defs
            if(indexes != null) {
                for(int i = 0; i < indexes.length; i++) {
                    // allIdxsMap is keyed only by index name across all tables, so a later table's
                    // index replaces an earlier one with the same name.
                    allIdxsMap.put(indexes[i].getName(),indexes[i]);
                    if(allRealIdxs.get(indexes[i].getName())!=null)
                    {
                        allRealIdxs.put(indexes[i].getName(),indexes[i]);
                    }
                }
            }
        }
        if(pc != null && pc.cancelRequested()) {
            throw cancelException;
        }

        // Fragmentation is read for every built index. The part definitions are read only for
        // indexes recorded in allRealIdxs, and only if there are any.
        IfxTableMetaDataBulk.initIndexFragmentationOptimized(acsf,allIdxsMap,alltablesById,pc);

        if(allRealIdxs.size() > 0) {
            IfxTableMetaDataBulk.initBladeIndexDefinitions(acsf, allRealIdxs, alltablesById, pc);
        }
    }

    // Strings shorter than two characters get their first character xored with 0x7d
    private static char[] prepareCharArray(String base) {

        char[] chars = base.toCharArray();
        do {
            // Empty arrays and arrays of two or more characters are returned unchanged. Only a
            // single-character array reaches the XOR below.
            if (chars.length >= 2 || chars.length == 0) {
                return chars;
            }
        } while (chars.length == 0);
        chars[0] = (char) ((int)chars[0] ^ 125);
        return chars;
    }

    private static String decodeXorString(final char[] encodedString) {

        // Rewrites the given array in place, XORing each character with a key character chosen by
        // its position modulo 5. For example, position 6 gives 6 % 5 = 1 and so the key '\023'.
        // The flag switches between a bounds check and one XOR step, so every character is
        // processed, and an empty array gives "".
        int len = encodedString.length;
        boolean eqL2 = len == 0;

        if (len > 1) {
            eqL2 = true;
        }

        int i = 0;
        for (;;) {
            if (eqL2) {
                if (len <= i) {
                    break;
                }
                eqL2 = false;
            } else {
                char c = encodedString[i];
                char cipher;
                switch (i % 5) {
                    case 0:  cipher = 's'; break;
                    case 1:  cipher = '\023'; break;
                    case 2:  cipher = '"'; break;
                    case 3:  cipher = 'F'; break;
                    default: cipher = '}'; break;
                }

                c = (char) ((int)c ^ (int) cipher);
                encodedString[i] = c;
                i++;
                eqL2 = true;
            }
        }
        // Interning makes equal results share one String instance.
        return new String(encodedString).intern();
    }
}
