package com.alvino.ifxstudio.informix.tableeditor;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class IfxTableMetaData implements TETableMetaData{
    public DatabaseObject table;
    public TEColumn[] columnList;
    public boolean isServerUniversal;
    public String serverVersion = "";    
    
    public boolean isWithERKEY = false;
    public boolean isWithVERCOLS = false;
    public boolean isWithREPLCHECK = false;
    
    /**
     * Reads the columns of the given table together with their types and
     * fragmentation and, if requested, their default values.
     */
    public TEColumn[] getTableColumns(DatabaseAccessor accessor, DatabaseObject dbobject, boolean setTable, boolean getDefaults, TableOptions options) {
        IfxColumn[] columns = null;
        try {
            Vector users = new Vector(30);
            int tabid = 0;
            int i = 1;
            String cdeSet = accessor.getSession().getServerVersion();
            String con = stringTable[44];
            String charset = "";
            String options1 = "";
            Boolean ascall = (Boolean) dbobject.getAccessor().getSession().getProperty(dbobject.getAccessor().getDatabase() + con);
            ResultSet rs = null;
            int mbLen = 1;
            if (ServerStudioUtils.versionEqualOrGreater(cdeSet, stringTable[208])) {
                // The logical character size is cached per database in the session. It is stored
                // only when the query succeeds, so a failure leaves mbLen at 1 and the query is
                // retried next time. A query that returns no rows caches 1. When several rows come
                // back, the last row wins.
                Integer mbLenObj = (Integer) ((InformixSession)accessor.getSession()).sqlLogicalCharCache.get(accessor.getDatabase());
                if (mbLenObj == null) {
                    String sql = stringTable[210];
                    try {
                        rs = accessor.executeResults(sql);
                        while (rs.next()) {
                            mbLen = rs.getInt(1);
                        }
                        rs.close();
                        ((InformixSession)accessor.getSession()).sqlLogicalCharCache.put(accessor.getDatabase(), new Integer(mbLen));
                    }
                    catch (Exception e) {
                    }
                }
                else {
                    mbLen = mbLenObj.intValue();
                }
            }
            // A missing session property counts as true, so the owner filter is added by default.
            if (ascall==null){
                ascall=new Boolean(true);
            }
            if (ascall) {
                options1 = stringTable[213] + dbobject.getOwner() + stringTable[209];
            }
            if (ServerStudioUtils.versionEqualOrGreater(cdeSet, stringTable[111])) {
                charset = stringTable[206] + dbobject.getName() + "'" +
                                    options1+stringTable[204];
            }
            else if (isServerUniversal) {
                charset = stringTable[212] + dbobject.getName() + "'" +
                                    options1+stringTable[204];
            }
            else {
                charset = stringTable[205] + dbobject.getName() + "'" +
                                    options1+stringTable[204];
            }
            Vector addedColumns = new Vector(10, 3);

            TempColumn tempColumn=null;

            rs = accessor.executeResults(charset);
            // Older query forms return only six columns. In that case colAttr stays 0, and none of
            // the ERKEY, VERCOLS or REPLCHECK flags can be set.
            final int startColumnCount = rs.getMetaData().getColumnCount();

            while (safeNext(accessor,rs)) {
                tempColumn=new TempColumn();
                tempColumn.name = rs.getString(1).trim();
                tempColumn.typeId = rs.getInt(2);
                int typeId = tempColumn.typeId;
                // Type codes above 255 carry an extra 256 flag, so it is stripped before the
                // character-type test. For example, 269 becomes 13. The unstripped code is still
                // used for the null check and for type creation.
                if (typeId > 255) {
                    typeId -= 256;
                }
                // character types report their length in bytes, convert it to characters
                if (mbLen > 1 && (typeId == 0 || typeId == 13 || typeId == 15 || typeId == 16 || typeId == 40)) {
                    // This uses integer division, so a byte length that is not a multiple of mbLen
                    // is truncated. For example, 31 bytes with mbLen 3 gives 10 characters.
                    tempColumn.length = rs.getInt(3) / mbLen;
                }
                else {
                    tempColumn.length =  rs.getInt(3);
                }
                tempColumn.extdTypeId = rs.getInt(4);
                tempColumn.colno = rs.getInt(5);
                tabid = tempColumn.tabid = rs.getInt(6);
                if (startColumnCount > 6) {
                    tempColumn.colAttr = rs.getInt(7);
                }
                users.add(tempColumn);
            }
            rs.close();
            for (int idx = 0; idx < users.size(); idx++) {
                DataType recognizedType = null;
                tempColumn = (TempColumn) users.elementAt(idx);
                // These flags are only ever set to true here and never cleared. Reusing one
                // instance for another table keeps the flags from earlier calls.
                if (tempColumn.colAttr == 0x11 || tempColumn.colAttr == 0x21 || tempColumn.colAttr == 0x41)
                {
                    isWithERKEY = true;
                }
                if (tempColumn.colAttr == 3) {
                    isWithVERCOLS = true;
                }
                if (tempColumn.colAttr == 9) {
                    isWithREPLCHECK = true;
                }
                // if we have an extended type, get the type name
                if (tempColumn.extdTypeId > 0) {
                   recognizedType = createTheExtdType(tempColumn.extdTypeId, accessor, tempColumn.length);
                //otherwise, we have a built in type, identify it
                } else {
                    recognizedType = createTheBuiltInType(tempColumn.typeId, tempColumn.length);
                }
                // determine whether the column allows nulls
                boolean nullstatus = true;
                // A column is NOT NULL when its type code is 256 to 511 or at least 2303. Bit 0x80
                // in the column attributes overrides this back to nullable. For example, type 262
                // with attribute 0 gives NOT NULL.
                if ((tempColumn.typeId > 255 && tempColumn.typeId < 512) || tempColumn.typeId>=2303) {
                    nullstatus = false;
                    if ((tempColumn.colAttr  & 0x0080) != 0) {
                        nullstatus =  true;
                    }
                }
                // Fragmentation is read using a temporary column that has no null status. The real
                // column is built afterwards with the same name, type and number.
                IfxFragmentation frag = getColumnFragmentation(accessor,new IfxColumn(tempColumn.name, recognizedType, tempColumn.colno, dbobject),tabid,options);
                IfxColumn column = new IfxColumn(tempColumn.name, recognizedType, tempColumn.colno, dbobject, nullstatus,frag,null,false);

                column.setStatus(1);
                // Physical positions are 1-based and follow the order of the rows returned by the
                // column query.
                column.setPhysicalPosition(i);
                i++;

                addedColumns.add(column);
            }
            columns = (IfxColumn[]) addedColumns.toArray(new IfxColumn[0]);
            String tablename=dbobject.getName();
            String owner1=dbobject.getOwner();
            // tabid holds the value from the last column row and stays 0 when the query returns no
            // rows. The table is replaced only when asked for and when the id differs.
            if (setTable && dbobject.getID()!=tabid){
                    table = new InformixTable(accessor,owner1,tablename,tabid,0);
            }
            String sql = stringTable[211] + tabid;
            if (ServerStudioUtils.versionEqualOrGreater(serverVersion, stringTable[214])) {
                sql = sql+stringTable[207];
            }
            if (getDefaults) {
                rs = accessor.executeResults(sql);
                // get the default values based on the column position
                while (safeNext(accessor,rs)) {
                    String defaultBase = rs.getString(1);
                    if (defaultBase == null) {
                        defaultBase = "";
                    }
                    defaultBase = defaultBase.trim();
                    int position = rs.getInt(2);
                    String sqlValue = rs.getString(3).trim();

                    int len = columns.length;
                    for (int c = 0; c < len; c++) {
                        // check if the position of the columns matches the sysdefined position
                        if (c + 1 == position) {
                            defaultBase=ServerStudioUtils.getDefaultValue(defaultBase,sqlValue,columns[c].getColumnType());
                            boolean isFunction=false;
                            isFunction=ServerStudioUtils.getDefaultValueIsFunc(sqlValue);

                            IfxColumn newColumn=new IfxColumn(columns[c].getName(), columns[c].getColumnType(), c, columns[c].getTable(), columns[c].isAllowNull(),columns[c].getStorageOptions(),defaultBase,isFunction);
                            columns[c] = newColumn;

                            columns[c].setStatus(1);
                            columns[c].setPhysicalPosition(i);
                        }
                    }
                }
                rs.close();
            }
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return columns;
    }
    
    /**
     * Reads the storage options (dbspace or fragmentation) of the given table.
     */
    public StorageOptions getTableFragmentation(DatabaseAccessor accessor,DatabaseObject dbobject){
        StorageOptions toContent=null;

        ResultSet wrs = null;
        String sql = null;
        String dbs = null;
        String frstrategy = null;
        String fragexp=null;
        String partition=null;
        int frFactor=0;
        IfxFragment frag=null;
        try {
            if (serverVersion.startsWith(stringTable[20])) {
                    sql = (stringTable[146] +dbobject.getName()+stringTable[145]+dbobject.getDatabase()+"'");
                    String con=stringTable[44];
                    Boolean ascall=(Boolean)(dbobject.getAccessor().getSession().getProperty(dbobject.getAccessor().getDatabase()+con));
                    if (ascall) {
                        sql = sql+stringTable[142]+dbobject.getOwner()+"'";
                    }
            }else{
                    sql = (stringTable[141]+dbobject.getID());
            }
            
            wrs= accessor.executeResults(sql);
            int count=0;

            // Only the last dbspace read is kept, while count records how many rows there were.
            while (safeNext(accessor,wrs)) {
                dbs=wrs.getString(1).trim();
                count++;
            }
            wrs.close();
            String rootDbn = getRootDBS(accessor);
            // A dbspace other than the root dbspace gives a single fragment with strategy "I". The
            // root dbspace gives strategy "W" with no fragments. If either value is null, the
            // result stays null.
            if(dbs!=null && rootDbn!=null){
                if (dbs.compareToIgnoreCase(rootDbn) != 0) {
                    frag=new IfxFragment(dbs,"");
                    StorageOptionFragment[] optFrags=new StorageOptionFragment[1];
                    optFrags[0]=frag;
                    
                    toContent = new IfxFragmentation(dbobject,optFrags,"I");
                    toContent.setStatus(1);
                } else {
                    toContent = new IfxFragmentation(dbobject,new IfxFragment[0],"W");
                    toContent.setStatus(1);
                }
            }
            
            wrs.close();
            
            // the fragment list is read only when several dbspaces were found
            if (!serverVersion.startsWith(stringTable[20]) || count < 2) {
                return toContent;
            }
        } catch (SQLException e) {
        }
        try {
            sql = (stringTable[140]+dbobject.getID()+stringTable[143]);
            if (versionEqualOrGreater(serverVersion, stringTable[67])) {
                sql = (stringTable[144]+dbobject.getID()+stringTable[143]);
            }
            wrs=accessor.executeResults(sql);
            Vector frags=new Vector(10);
            
            while (safeNext(accessor,wrs)) {
                wrs.getInt(1);
                frstrategy = wrs.getString(2);
                if (frstrategy==null){
                    frstrategy="";
                }
                wrs.getString(3);
                // get values
                String frcnamestr     = wrs.getString(4);
                frFactor=wrs.getInt(6);
                frcnamestr = ((frcnamestr!=null)?frcnamestr.trim():"");
                fragexp  = wrs.getString(5);
                partition=wrs.getString(7);
                frag=new IfxFragment(fragexp,frcnamestr);
                frag.setPartition(partition);
                frags.add(frag);
            }
            StorageOptionFragment[] optFrags=(StorageOptionFragment[])frags.toArray(new StorageOptionFragment[0]);
            // The strategy and the factor come from the last fragment row. An "E" strategy with
            // bit 0x10 set in the factor is replaced by another strategy name.
            if ("E".equals(frstrategy)) {
                if ((frFactor & 0x0010)!=0){
                    frstrategy=stringTable[139];
                }
            }
            // When the fragment query returns no rows, frstrategy is still null at this point, so
            // it becomes empty here.
            if (frstrategy==null){
                frstrategy="";
            }
            toContent=new IfxFragmentation(dbobject,optFrags,frstrategy);
            toContent.setStatus(1);
            wrs.close();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
        return toContent;
    }
    
    protected static void initExtendedTableOptions(TETableMetaData mdata,TableOptions defOptions, int flags){
        String tableType=null;
        DatabaseAccessor accessor=mdata.getTable().getAccessor();
        String serverVersion=accessor.getSession().getServerVersion();
    	// The flag bits are checked in order of precedence: 2, then 4, then 8, with
    	// stringTable[23] used when none of them is set.
    	if (serverVersion.startsWith(IfxTableMetaData.stringTable[20])) {
            if ((flags&2)!=0) {
                tableType=IfxTableMetaData.stringTable[25];
            }else{
                if ((flags&4)!=0) {
                    tableType=IfxTableMetaData.stringTable[24];
                }else{
                    if ((flags&8)!=0) {
                        tableType=IfxTableMetaData.stringTable[28];
                    }else{
                        tableType=IfxTableMetaData.stringTable[23];
                    }
                }
            }
        }else{
            Boolean isDetailed=(Boolean)accessor.getSession().getProperty(IfxTableMetaData.stringTable[18]);
            if (isDetailed==null) isDetailed=Boolean.FALSE;
            // Mask 0x16 tests bits 2, 4 and 16. The detailed table type applies only when the
            // session property is true.
            if (((flags&0x16)!=0) && isDetailed.booleanValue()) {
                tableType=IfxTableMetaData.stringTable[25];
            }else{
                if (((flags&8)!=0) && serverVersion.startsWith(IfxTableMetaData.stringTable[27])) {
                    tableType=IfxTableMetaData.stringTable[25];
                }else{
                    tableType=IfxTableMetaData.stringTable[23];
                }
            }
        }
        // CRCOLS and AUDIT are set only for servers whose version matches neither prefix. Mask
        // 0x64 tests bits 4, 32 and 64.
        if (!serverVersion.startsWith(IfxTableMetaData.stringTable[27]) && !serverVersion.startsWith(IfxTableMetaData.stringTable[20]))
        {
            if (defOptions instanceof IfxTableOptions) {
                ((IfxTableOptions)defOptions).setWithCRCOLS((flags&8)!=0);
                ((IfxTableOptions)defOptions).setWithAUDIT((flags&0x64) != 0);
            }
        }
        if (tableType!=null) {
            try {
                mdata.setProperty(stringTable[26],tableType,false);
            } catch (TEMetaDataException e) {
                e.printStackTrace();
            }
        }
        // Bit 1 of the flags selects rowids. The table type is stored even when it is null.
        if (defOptions instanceof IfxTableOptions) {
            ((IfxTableOptions)defOptions).setWithRowids((flags&1)!=0);
            ((IfxTableOptions)defOptions).setTableType(tableType);
        }
    }

    public void retrieveProperties(DatabaseAccessor accessor,DatabaseObject dbo, TableOptions options){
        int flags=0;
        String sql=stringTable[115]+dbo.getID();
        ResultSet rs=null;
        try {
            rs=accessor.executeResults(sql);
            // The last row's flags are used. When there are no rows or an error occurs, flags
            // stays 0, which gives the default table type.
            while (safeNext(accessor,rs)) {
                flags=rs.getInt(1);
            }
            rs.close();
        } catch (SQLException e) {
            System.out.println(stringTable[116]);
            e.printStackTrace();
        }
        this.initExtendedTableOptions(this, options, flags);
    }

    public void getBladeIndexDefinitions(DatabaseAccessor accessor, HashMap indexes) {
        ResultSet rs = null;
        HashMap parmIds = new HashMap();
        Boolean pval = (Boolean)accessor.getSession().getProperty(stringTable[18]);
        if (pval==null) pval=Boolean.FALSE;
        boolean noRDBlobs=pval.booleanValue();
        String serverVersion = accessor.getSession().getServerVersion();
        // Nothing is read unless the session property is set to true.
        if (!noRDBlobs) {
            return;
        }
        StringBuffer parmIdList = new StringBuffer();
        StringBuffer accessMethodm = new StringBuffer();
        StringBuffer keyList = new StringBuffer();
        
        try {
            // The index names are quoted and joined with commas into the list closed by ")" below.
            // For example, a and b give 'a','b'.
            Iterator indexKeys = indexes.keySet().iterator();
            while (indexKeys.hasNext()) {
                if (keyList.length() > 0) {
                    keyList.append(',');
                }
                keyList.append('\'');
                keyList.append(indexKeys.next());
                keyList.append('\'');
            }

            String sql="";
            if (versionEqualOrGreater(serverVersion,stringTable[19])) {
                sql=(stringTable[4]+keyList)+")";
            } else {
                sql=(stringTable[16]+keyList)+")";
            }
            rs = accessor.executeResults(sql);

            String currentFlags;
            TEColumn[] columns = getColumnList();
            Vector parms = new Vector();

            String orderDef = null;
            StringBuffer sbCollectParms=new StringBuffer();
            while (rs.next()) {
                TEIndex idxTmp=(TEIndex)indexes.get(rs.getString(1));
                String colStrRep=rs.getString(3);
                if (colStrRep!=null) {
                    orderDef=rs.getString(3).trim().toUpperCase();
                }else{
                    orderDef=stringTable[3];
                }
                // The order text is stored only when it differs from stringTable[3]. A null column
                // value counts as stringTable[3].
                if (!stringTable[3].equalsIgnoreCase(orderDef)) {
                    idxTmp.setProperty(stringTable[15],orderDef);
                }
                idxTmp.setProperty(stringTable[13],rs.getString(2));
                rs.getString(2);
                int smrtId=rs.getInt(4);
                int iamId=rs.getInt(5);
                // The two ids are stored only when the first one is positive.
                if (smrtId > 0) {
                    idxTmp.setProperty(stringTable[11],new Integer(smrtId));
                    idxTmp.setProperty(stringTable[8],new Integer(iamId));
                }
            }
            rs.close();

            for (Iterator iterator = indexes.values().iterator(); iterator.hasNext();) {
                TEIndex indexObj = (TEIndex) iterator.next();

                currentFlags = (String) indexObj.getProperty(stringTable[13]);
                // Each pass must shorten currentFlags by consuming one entry, otherwise this loop
                // never ends. Entries are either a parameter entry starting with "<" or a plain
                // column entry with the access method in square brackets.
                while (currentFlags.toString().length() > 0) {
                    String expr = currentFlags.toString();
                    String exprDef=expr.trim(), nextArg=exprDef;

                    int endIdx=exprDef.indexOf(stringTable[6]);
                    if (endIdx>-1){
                        nextArg=exprDef.substring(0,endIdx+1);
                    }
                    sbCollectParms.setLength(0);
                    if (exprDef.startsWith("<")) {
                        // we have a parameter ID
                        int parmId = Integer.parseInt(exprDef.substring(1, nextArg.indexOf('>')));
                        parmIds.put(new Integer(parmId),indexObj );
                        if (parmIdList.length() > 0) {
                            parmIdList.append(',');
                        }
                        parmIdList.append(parmId);
                        int firstOpenCurly=nextArg.indexOf("(");
                        int openBraceSemi=nextArg.indexOf(",",firstOpenCurly);
                        if (openBraceSemi<0) {
                            openBraceSemi=nextArg.indexOf(")",firstOpenCurly);
                        }
                        boolean fDescending=false;
                        // The numbers inside the parentheses are 1-based column positions, and a
                        // negative number marks that column descending. For example, (1,-2) gives
                        // the first two column names and sets fDescending.
                        while (openBraceSemi>-1 && firstOpenCurly>-1) {
                            String parmIdStr=nextArg.substring(firstOpenCurly+1,openBraceSemi).trim();
                            int btmId=Integer.parseInt(parmIdStr);
                            if (btmId<0) fDescending=true;
                            if (sbCollectParms.length()>0){
                                sbCollectParms.append(',');
                            }
                            // This indexes the cached column list, so getColumnList must already
                            // return this table's columns. A position beyond that list throws and
                            // ends the whole method through the catch at the end.
                            sbCollectParms.append(columns[Math.abs(btmId)-1].getName());
                            firstOpenCurly=openBraceSemi+1;
                            if (firstOpenCurly<0) break;
                            openBraceSemi=nextArg.indexOf(",",firstOpenCurly+1);
                            if (openBraceSemi<0) {
                                openBraceSemi=nextArg.indexOf(")",firstOpenCurly+1);
                            }
                           
                        }
                        TempColumn col=new TempColumn();
                        col.parms = sbCollectParms.toString();
                        col.procId=parmId;
                        col.isDesc = fDescending;
                        parms.add(col);

                        // now get the access method
                        int opCurly=exprDef.indexOf(stringTable[6]);
                        String simExpr=null;
                        if (opCurly<0) {
                            if (exprDef.endsWith("]")) {
                                opCurly=exprDef.length()-1;
                            }
                        }
                        simExpr=exprDef.substring(exprDef.indexOf(stringTable[10])+3,opCurly);
                        if (opCurly+1<exprDef.length()){
                             currentFlags=exprDef.substring(opCurly+1);
                        }else{
                             currentFlags="";
                        }
                        if (((String)currentFlags).startsWith(",")){
                            currentFlags=((String)currentFlags).substring(1,((String)currentFlags).length());
                        }
                        // add the record
                        col.accessMethod=Integer.parseInt(simExpr);
                        // now start adding the values we need to get
                        if (accessMethodm.length() > 0) {
                            accessMethodm.append(',');
                        }
                        accessMethodm.append('\'');
                        accessMethodm.append(simExpr);
                        accessMethodm.append('\'');
                    }else{
                        TempColumn colFound=null;
                        int openCur=exprDef.indexOf(stringTable[6]);
                        if (openCur<0 && exprDef.endsWith("]")) {
                            openCur=exprDef.length();
                            nextArg=exprDef.substring(0,openCur);
                        }else{
                            nextArg=exprDef.substring(0,(openCur+1));
                        }
                        if (openCur!=exprDef.length()){
                             currentFlags=exprDef.substring(openCur+2);
                        }else{
                             currentFlags="";
                        }
                        int openSqr=nextArg.indexOf("[");
                        // The text before "[" is a column number and the text inside the brackets
                        // is an access method id. For example, "3[12]" gives column 3 and access
                        // method 12.
                        Integer colNo=Integer.valueOf(nextArg.substring(0,openSqr).trim());
                        colFound=new TempColumn();
                        colFound.colno=colNo.intValue();
                        parms.add(colFound);
                        int endCur=nextArg.length();
                        String accessMethod=nextArg.substring(openSqr+1,endCur-1);
                        colFound.accessMethod=Integer.parseInt(accessMethod);
                        // now start adding the values we need to get
                        if (accessMethodm.length() > 0) {
                            accessMethodm.append(',');
                        }
                        accessMethodm.append('\'');
                        accessMethodm.append(accessMethod);
                        accessMethodm.append('\'');
                    }
                }
                // A fresh Vector is created for each index, so the entries collected here belong
                // to this index alone.
                indexObj.setProperty(stringTable[7], parms);
                parms = new Vector();
            }
            HashMap parmNames = new HashMap();
            if (parmIdList.length() > 0) {
                // look up the names for the collected function ids
                rs = accessor.executeResults(stringTable[9] + parmIdList + ")");
                while (rs.next()) {
                    parmNames.put(new Integer(rs.getInt(1)), rs.getString(2));
                }
                rs.close();
            }
            HashMap accessMpkg = new HashMap();
            if (accessMethodm.length() > 0) {
                // look up the names for the collected access method ids
                rs = accessor.executeResults(stringTable[12] + accessMethodm + ")");
                while (rs.next()) {
                    String accessMpkgName=rs.getString(1).trim();
                    // One access-method name is mapped to an empty string, so it adds no suffix to
                    // the column text.
                    if (accessMpkgName.equalsIgnoreCase(stringTable[5])) {
                        accessMpkgName="";
                    }
                    accessMpkg.put(new Integer(rs.getInt(2)), accessMpkgName);
                }
                rs.close();
            }
            
            // This is a second pass because function names and access-method names are only known
            // once both lookup queries have run over the ids collected from every index.
            for (Iterator indexCol = indexes.values().iterator(); indexCol.hasNext();) {
                TEIndex indexObj = (TEIndex) indexCol.next();
                Vector finalCols = new Vector();
                // we can only do this after we have gone through the rest of the values
                Vector indexFieldValue = (Vector) indexObj.getProperty(stringTable[7]);
                int fValLen = indexFieldValue.size();
                for (int i = 0; i < fValLen; i++) {
                    TempColumn col = (TempColumn) indexFieldValue.elementAt(i);
                    TEColumn builtCol = null;
                    if (col.procId > 0) {
                        // a parameter id has been returned
                        builtCol = new IfxColumn(parmNames.get(new Integer(col.procId)) + stringTable[17] + col.parms + stringTable[2] + (col.isDesc?stringTable[14]:"") + accessMpkg.get(new Integer(col.accessMethod)),columns[0].getColumnType(),0, getTable());
                    } else {
                        // When the access method has a name, the column is shown as a new entry
                        // with that name appended. Otherwise it is a clone of the table column,
                        // and a negative column number marks it descending.
                        if (accessMpkg.get(new Integer(col.accessMethod)) != null) {
                            TEColumn colVal = (TEColumn) columns[Math.abs(col.colno) - 1];
                            // create a new Column item
                            builtCol = new IfxColumn(colVal.getName() + " " + accessMpkg.get(new Integer(col.accessMethod)),colVal.getColumnType(),0, getTable());
                        } else {
                            builtCol = (TEColumn) columns[Math.abs(col.colno) - 1].getClone();
                            if (col.colno < 0) {
                                builtCol.setAscending(false);
                            }
                        }
                    }
                    finalCols.add(builtCol);
                }
                indexObj.setColumnList((TEColumn[]) finalCols.toArray(new TEColumn[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This holder is used both for rows of the column query and for the entries parsed from index
     * definitions, so each use fills only some of its fields.
     */
    static class TempColumn {
        String name;
        int typeId;
        int length;
        int extdTypeId;
        int colno;
        int tabid;
        int accessMethod;
        int procId;
        String parms;
        TEColumn col;
        boolean isDesc;
        int colAttr;
    }
}
