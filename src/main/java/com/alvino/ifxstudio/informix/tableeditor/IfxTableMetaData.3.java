package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataEvent;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class IfxTableMetaData implements TETableMetaData {
    static ResourceBundle ifxTableMetaDataBundle;
    public static Hashtable cachedInfo;
    public StorageOptions fragmentation;
    public TEColumn[] columnList;
    public TEIndex[] indexList;
    public TEConstraint[] constraintList;
    public boolean isModified;
    public boolean isNewTable;
    public DatabaseObject table;
    public String serverVersion = "";

    /**
     * Modifies a constraint.
     *
     * @param oldConstraint The old constraint.
     * @param newConstraint The new constraint
     * @throws TEMetaDataException if an error occurs. The class variable isModified is not changed!
     */
    public void modifyConstraint(TEConstraint oldConstraint, TEConstraint newConstraint) throws TEMetaDataException {
        // Nothing changes and no event fires when both are equal, so isModified stays as it was.
        // Every check below runs before constraintList is touched, so a thrown exception leaves
        // the list unchanged.
        if ( compareObjects(oldConstraint,newConstraint) ) return;
        checkIdentifier(newConstraint.getName());
        // The name only has to be unique when it changes. Keeping the same name would otherwise
        // match the old entry itself.
        if ( !oldConstraint.getName().equals(newConstraint.getName())) {
            if (findTEObjectIndexInArray(newConstraint,constraintList)>-1)
                throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_NAME_NOT_UNIQUE,newConstraint.getName());
        }
        if (newConstraint.getType().equals("C") ) {
            if (newConstraint.getExpression() == null)
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[76]),2015);
            if (newConstraint.getExpression().trim().equals(""))
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[76]),2015);
        }
        if (newConstraint.getType().equals("U") ) {
            if (newConstraint.getIndex() == null)
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[75]),2016);
            if (newConstraint.getColumnList() == null)
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[75]),2016);
            if (newConstraint.getColumnList().length == 0 )
                throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[75]),2016);
        }
        int oidx = findTEObjectIndexInArray(oldConstraint,constraintList);
        if ( oidx == -1 )
            throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[73]),1002);
        // The duplicate scan and the index swap run only when the constraint's index differs, and
        // only for types U, R and P.
        if ( !compareObjects(oldConstraint.getIndex(),newConstraint.getIndex()) ) {
            if ( newConstraint.getType().equals("U")|| newConstraint.getType().equals("R") || newConstraint.getType().equals("P")) {
                int n = constraintList.length;
                for ( int i = 0; i < n; i++ ) {
                    // Check for unique constraint on same column. (delete index...not constraint)
                    if ( constraintList[i].getStatus() != 4 && constraintList[i].getStatus() != 3) {
                        if (!constraintList[i].getType().equals("C") && !constraintList[i].getType().equals("N") ) {
                            TEColumn[] colList1 = constraintList[i].getColumnList();
                            TEColumn[] colList2 = newConstraint.getColumnList();
                            // Same number of columns?
                            if ( colList1.length == colList2.length ) {
                                // If unique is same
                                if ( constraintList[i].getIndex().isUnique() == newConstraint.getIndex().isUnique() ) {
                                    int j = 0,m = colList1.length;
                                    while ( j < m ) {
                                        if ( !compareObjects(colList1[j],colList2[j]) ) break;
                                        j++;
                                    }
                                    if ( j == m )
                                        throw new TEMetaDataException(TEMetaDataException.CONSTRAINT_EXISTS);
                                }
                            }
                        }
                    }
                }
                int d = findTEObjectIndexInArray(oldConstraint.getIndex(),indexList);
                if ( d == -1 )
                    throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[74]),1003);
                indexList[d]=newConstraint.getIndex();
            }

        }
        // The new constraint takes the old one's slot. The old one is not removed: the array grows
        // by one and the old entry is appended at the end with status 3 or 4, so every later scan
        // skips it. Each modification lengthens constraintList by one.
        constraintList[oidx] = newConstraint;
        newConstraint.setStatus(0);
        TEConstraint[] tmpList = new TEConstraint[constraintList.length+1];
        System.arraycopy(constraintList,0,tmpList,0,constraintList.length);
        constraintList = tmpList;
        constraintList[constraintList.length-1]= oldConstraint;
        // An old constraint with a nonzero status becomes 4, and one with status 0 becomes 3.
        // deleteIndex, modifyIndex and modifyStorageOptions follow the same rule.
        if ( oldConstraint.getStatus() != 0 )
            oldConstraint.setStatus(4);
        else
            oldConstraint.setStatus(3);
        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,oldConstraint,newConstraint,TEMetaDataEvent.CONSTRAINT_MODIFIED));
    }

    public void addIndex(TEIndex index) throws TEMetaDataException {
        // System indexes skip the identifier check but must still have a unique name.
        if ( !isSystemIndex(index) ) checkIdentifier(index.getName());
        if (findTEObjectIndexInArray(index,indexList)>-1)
            throw new TEMetaDataException(TEMetaDataException.INDEX_NAME_NOT_UNIQUE,index.getName());
        int n = indexList.length;
        for ( int i = 0; i < n; i++ ) {
            if ( indexList[i].getStatus() != 4 && indexList[i].getStatus() != 3) {
                TEColumn[] colList1 = indexList[i].getColumnList();
                TEColumn[] colList2 = index.getColumnList();
                // Same number of columns?
                if ( colList1.length == colList2.length ) {
                    // If unique same
                    if ( indexList[i].isUnique() == index.isUnique() ) {
                        int j = 0,m = colList1.length;
                        while ( j < m ) {
                            if ( !compareObjects(colList1[j],colList2[j]) ) break;
                            j++;
                        }
                        // If all columns are the same it is the same index...maybe different expression or name
                        if ( j == m ) {
                            // Same columns in the same order with the same uniqueness is still
                            // accepted when property stringTable[11] is set on only one side. It
                            // is also accepted when both have it and either it or property
                            // stringTable[8] differs. When stringTable[11] is set on both,
                            // stringTable[8] must also be present as an Integer on both or the
                            // cast fails.
                            boolean ride = false;
                            if ((index.getProperty(stringTable[11])!=null && indexList[i].getProperty(stringTable[11])==null) ||
                                    (index.getProperty(stringTable[11])==null && indexList[i].getProperty(stringTable[11])!=null)) {
                                ride = true;
                            } else
                                if ( index.getProperty(stringTable[11])!=null) {
                                    int ds1 = ((Integer)index.getProperty(stringTable[11])).intValue();
                                    int ds2 = ((Integer)index.getProperty(stringTable[8])).intValue();
                                    int ds3 = ((Integer)indexList[i].getProperty(stringTable[11])).intValue();
                                    int ds4 = ((Integer)indexList[i].getProperty(stringTable[8])).intValue();
                                    if ( ds1 != ds3 || ds2 != ds4)
                                        ride = true;
                                }
                            if (!ride)
                                throw new TEMetaDataException(TEMetaDataException.INDEX_EXISTS);
                        }
                    }
                }
            }
        }
        // New indexes are appended with status 0.
        index.setStatus(0);
        TEIndex[] tmpList = new TEIndex[indexList.length+1];
        System.arraycopy(indexList,0,tmpList,0,indexList.length);
        indexList = tmpList;
        indexList[indexList.length-1] = index;
        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,null,index,TEMetaDataEvent.INDEX_ADDED));
    }

    public void deleteIndex(TEIndex index) throws TEMetaDataException {
        int oidx = findTEObjectIndexInArray(index,indexList);
        if ( oidx == -1 )
            throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[74]),1003);
        int n = constraintList.length;
        for ( int i = 0; i < n; i++ ) {
            // Check for constraint on same column. (delete index...not constraint)
            if ( constraintList[i].getStatus() != 4 && constraintList[i].getStatus() != 3) {
                if (!constraintList[i].getType().equals("C") && !constraintList[i].getType().equals("N") ) {
                    // If index is referenced by a constraint
                    if ( compareObjects(constraintList[i].getIndex(),index) && isSystemIndex(index) ) {
                        throw new TEMetaDataException(TEMetaDataException.INDEX_IS_REFERENCED);
                    }
                }
            }
        }
        // The entry stays in indexList and only its status changes. The event carries that same
        // entry.
        if ( indexList[oidx].getStatus() != 0 )
            indexList[oidx].setStatus(4);
        else
            indexList[oidx].setStatus(3);
        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,indexList[oidx],null,TEMetaDataEvent.INDEX_DELETED));
    }

    /**
     * Modifies an index.
     *
     * @param oldIndex The old index.
     * @param newIndex The new index.
     * @throws TEMetaDataException
     */
    public void modifyIndex(TEIndex oldIndex,TEIndex newIndex) throws TEMetaDataException {
        modifyIndex(oldIndex,newIndex,true);
    }

    /**
     * With checkPermissions false, both the name-uniqueness check and the referenced-by-constraint
     * check are skipped.
     */
    public void modifyIndex(TEIndex oldIndex,TEIndex newIndex,boolean checkPermissions) throws TEMetaDataException {
        if ( compareObjects(oldIndex,newIndex) )
            return;
        // The identifier rule depends on serverVersion. Without the stringTable[33] prefix, names
        // starting with a space, the table id and an underscore (table id 105 gives " 105_") or
        // with stringTable[138] are exempt.
        if ( serverVersion.startsWith(stringTable[33]) ) {
            if ( !isSystemIndex(newIndex) ) checkIdentifier(newIndex.getName());
        } else {
            if (!newIndex.getName().startsWith(" "+Integer.toString(table.getID())+"_") && !newIndex.getName().startsWith(stringTable[138]))
                checkIdentifier(newIndex.getName());
        }
        if ( !oldIndex.getName().equals(newIndex.getName())) {
            if (findTEObjectIndexInArray(newIndex,indexList)>-1 && checkPermissions)
                throw new TEMetaDataException(TEMetaDataException.INDEX_NAME_NOT_UNIQUE,newIndex.getName());
        }
        int oidx = findTEObjectIndexInArray(oldIndex,indexList);
        if ( oidx == -1 )
            throw new TEMetaDataException(ifxTableMetaDataBundle.getString(stringTable[74]),1003);
        int n = constraintList.length;
        for ( int i = 0; i < n; i++ ) {
            // Check for constraint on same column. (delete index...not constraint)
            if ( constraintList[i].getStatus() != 4 && constraintList[i].getStatus() != 3) {
                if (!constraintList[i].getType().equals("C") && !constraintList[i].getType().equals("N") ) {
                    // If index is referenced by a constraint
                    if ( compareObjects(constraintList[i].getIndex(),oldIndex) && checkPermissions)
                        throw new TEMetaDataException(TEMetaDataException.INDEX_IS_REFERENCED);
                }
            }
        }
        // Same replace-and-append scheme as modifyConstraint: the new index takes the old slot,
        // and the old one is appended with status 3 or 4.
        indexList[oidx] = newIndex;
        newIndex.setStatus(0);
        TEIndex[] tmpList = new TEIndex[indexList.length+1];
        System.arraycopy(indexList,0,tmpList,0,indexList.length);
        indexList = tmpList;
        indexList[indexList.length-1] = oldIndex;
        if ( oldIndex.getStatus() != 0 )
            oldIndex.setStatus(4);
        else
            oldIndex.setStatus(3);

        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,oldIndex,newIndex,TEMetaDataEvent.INDEX_MODIFIED));
    }

    /**
     * An absent scheme is replaced by an empty "W" fragmentation with status 0 before use.
     */
    public StorageOptions getStorageOptions() {
        if (fragmentation == null) {
            fragmentation = new IfxFragmentation(table,new IfxFragment[0],"W");
            fragmentation.setStatus(0);
        }
        // Status 3 or 4 reads as no storage options. Otherwise a clone is returned, so callers'
        // edits do not reach the held scheme until modifyStorageOptions is called.
        if ( fragmentation.getStatus() == 4 || fragmentation.getStatus() == 3)
            return null;
        return fragmentation.getClone();
    }

    /**
     *
     * @param fragmentation The new fragmentation scheme.
     * @param behavior How existing indexes without their own storage option are resolved.
     * @throws TEMetaDataException
     */
    public void modifyStorageOptions(StorageOptions fragmentation,int behavior) throws TEMetaDataException {
        // Equal schemes return early with no event.
        if ( compareObjects(fragmentation,this.fragmentation) )
            return;
        // Indexes are examined only for an existing table. New tables skip straight to the
        // replacement.
        if (!isNewTable) {
            if ( indexList != null ) {
                // n is fixed before the loop, so clones appended inside it are not visited again.
                int n = indexList.length;
                for ( int i = 0; i < n; i++ ) {
                    // Behavior 18101 skips the index pass entirely.
                    if (behavior == 18101) break;
                    if ( indexList[i].getStatus() != 4 && indexList[i].getStatus() != 3) {
                        // Only status-1, non-system indexes are considered. One with no storage
                        // options of its own counts as type "W".
                        if ( indexList[i].getStatus() == 1) {
                            if ( !isSystemIndex(indexList[i]) ) {
                                StorageOptions idxFragmentation = indexList[i].getStorageOptions();
                                String idxType = "W";
                                if (idxFragmentation!=null)
                                    idxType = idxFragmentation.getType().toUpperCase();
                                if (idxType.startsWith("W")) {
                                    // Such an index needs behavior 18121. Any other value throws
                                    // here.
                                    if ( behavior != 18121)
                                        throw new TEMetaDataException(TEMetaDataException.STRG_OPTION_UNRESOLVED_IDX);
                                    // Re-add the index as new and put the old one on the deleted list
                                    TEIndex tmpIndex = indexList[i].getClone();
                                    tmpIndex.setStatus(0);
                                    TEIndex[] tmpList = new TEIndex[indexList.length+1];
                                    System.arraycopy(indexList,0,tmpList,0,indexList.length);
                                    indexList = tmpList;
                                    indexList[indexList.length-1] = tmpIndex;
                                    if ( indexList[i].getStatus() != 0 )
                                        indexList[i].setStatus(4);
                                    else
                                        indexList[i].setStatus(3);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The previous scheme is cloned before it is replaced, so the event carries its earlier
        // state. The new scheme is stored as given, not copied, and gets status 2.
        StorageOptions tmp = this.fragmentation.getClone();
        this.fragmentation = fragmentation;
        this.fragmentation.setStatus(2);
        isModified = true;
        fireTEMetaDataEvent( new TEMetaDataEvent(this,tmp,fragmentation,TEMetaDataEvent.STORAGE_OPTION_CHANGED));

    }

    /**
     * Types are cached in the static cachedInfo per server name, type id and length. Repeated
     * calls with the same key return the same shared instance.
     */
    public static DataType createTheExtdType(int type,DatabaseAccessor accessor,int length) {
        // Cached per server, type id and length
        DataType obj = (DataType)cachedInfo.get(accessor.getSession().getServerName()+stringTable[201]+type+stringTable[202]+length);
        if (obj != null) return obj;
        obj = new InformixType(accessor,type,length);
        cachedInfo.put(accessor.getSession().getServerName()+stringTable[201]+type+stringTable[202]+length,obj);
        return obj;
    }

    public DataType createTheBuiltInType(int type,int length) {
        int typ = type;
        // With the stringTable[20] version prefix, 4096 is taken off both type and typ. Only typ
        // also loses 256 above 255, and typ is used just for the serial test. For example, 4358
        // gives type 262 and typ 6, and 262 is passed to the constructor.
        if ( typ >= 4096 && serverVersion.startsWith(stringTable[20]) ) {
            typ-=4096;
            type-=4096;
        }
        if (typ > 255)
            typ = typ - 256;
        if (InformixType.isSerial(typ))
            length = -1; // serial length is always -1
        return new InformixType(type,length);
    }

    /**
     * A missing stringTable[18] session property counts as false. The list order is the order
     * callers receive.
     */
    public static DataType[] getBuiltInTypeList(DatabaseAccessor accessor) {
        String Version = (String)accessor.getSession().getProperty(stringTable[35]);
        Boolean extdTypes = (Boolean)accessor.getSession().getProperty(stringTable[18]);
        if ( extdTypes == null )
            extdTypes = Boolean.FALSE;
        ArrayList<DataType> dataTypes = null;
        if ( extdTypes.booleanValue() ) {
            dataTypes = new ArrayList<DataType>();
            // These two types lead the extended list only when the server version is at least
            // stringTable[111].
            if ( ServerStudioUtils.versionEqualOrGreater(Version,stringTable[111]) ) {
                dataTypes.add(new InformixType(52,20));
                dataTypes.add(new InformixType(53,-1));
            }
            dataTypes.add(new InformixType(accessor,stringTable[63]));
            dataTypes.add(new InformixType(accessor,stringTable[110]));
            dataTypes.add(new InformixType(11,0));
            dataTypes.add(new InformixType(0,20));
            dataTypes.add(new InformixType(accessor,stringTable[60]));
            dataTypes.add(new InformixType(7,20));
            dataTypes.add(new InformixType(10,4365));
            dataTypes.add(new InformixType(5,4098));
            dataTypes.add(new InformixType(3,20));
            dataTypes.add(new InformixType(17,20));
            dataTypes.add(new InformixType(2,0));
            dataTypes.add(new InformixType(14,1024));
            dataTypes.add(new InformixType(accessor,stringTable[109]));
            dataTypes.add(new InformixType(8,4098));
            dataTypes.add(new InformixType(15,20));
            dataTypes.add(new InformixType(16,20));
            dataTypes.add(new InformixType(6,-1));
            dataTypes.add(new InformixType(18,-1));

            dataTypes.add(new InformixType(4,20));
            dataTypes.add(new InformixType(1,20));

            dataTypes.add(new InformixType(12,20));
            dataTypes.add(new InformixType(13,20));

            return (InformixType[])dataTypes.toArray(new InformixType[dataTypes.size()]);

        } else {
            // The non-extended list is a fixed set of 16 entries.
            InformixType[] types = new InformixType[16];
            types[0] = new InformixType(11,0);
            types[1] = new InformixType(0,20);
            types[2] = new InformixType(7,20);
            types[3] = new InformixType(10,4365);
            types[4] = new InformixType(5,4098);
            types[5] = new InformixType(3,20);
            types[6] = new InformixType(2,0);
            types[7] = new InformixType(14,1024);
            types[8] = new InformixType(8,4098);
            types[9] = new InformixType(15,20);
            types[10] = new InformixType(16,20);
            types[11] = new InformixType(6,-1);

            types[12] = new InformixType(4,20);
            types[13] = new InformixType(1,20);
            types[14] = new InformixType(12,20);
            types[15] = new InformixType(13,20);
            return types;
        }
    }
    
   
    public static DataType[] getRowTypeList(DatabaseAccessor accessor) {
        DataType[] rowTypes = null;
        // The cached entry is read but not used. The query always runs and then overwrites the
        // cache.
        ObjectList tmpObj = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[114]);
        try {
            ResultSet set = accessor.executeResults(stringTable[113]);
            Vector tmpVector = new Vector(30);
            // Only column 1 builds the type, and rows with id 0 or below are skipped. Any
            // exception is swallowed and the method returns null.
            while (safeNext(accessor,set)) {

                int id = set.getInt(1);
                int length = set.getInt(2);
                int flags = set.getInt(3);
                String currentOwner = set.getString(4).trim();
                if (id>0) {
                    tmpVector.add(createTheExtdType(id,accessor,0));
                }
            }
            set.close();
            rowTypes = (InformixType[])tmpVector.toArray(new InformixType[0]);
            cachedInfo.put(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[114],new ObjectList(rowTypes));
        } catch (Exception ex) {
        }
        return rowTypes;
    }

    public static DataType[] getOpaqueTypeList(DatabaseAccessor accessor) {
        InformixType[] opqTypes = null;
        DataType opqType = null;
        ObjectList rset = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[153]);
        // The list is always reloaded rather than taken from the cache
        String query2 = stringTable[152];
        try {
            ResultSet set2 = accessor.executeResults(query2);
            Vector tmpVector2 = new Vector(300);
            while (safeNext(accessor,set2)) {

                int id2 = set2.getInt(1);
                String name2 = set2.getString(2);
                // The four names skipped here are the same ones getBuiltInTypeList adds by name
                // when extended types are on.
                if (id2>0 && name2.compareToIgnoreCase(stringTable[110])!=0 && name2.compareToIgnoreCase(stringTable[63])!=0 && name2.compareToIgnoreCase(stringTable[60])!=0 && name2.compareToIgnoreCase(stringTable[109])!=0) {
                    opqType = createTheExtdType(id2,accessor,0);
                    tmpVector2.add(opqType);
                }
            }
            set2.close();
            opqTypes = (InformixType[])tmpVector2.toArray(new InformixType[0]);
            cachedInfo.put(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[153],new ObjectList(opqTypes));
        } catch (Exception ex) {
        }
        // Null when the query or any row fails, since every exception is swallowed.
        return opqTypes;
    }

    public static DataType[] getDistinctTypeList(DatabaseAccessor accessor) {
        InformixType[] rVal = null;
        DataType tmpObj = null;
        ObjectList rset = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[216]);
        String query = stringTable[215];
        try {
            ResultSet set2 = accessor.executeResults(query);
            Vector tmpVector2 = new Vector(300);
            while (safeNext(accessor,set2)) {
                int id2 = set2.getInt(1);

                // Rows with id 0 or below add whatever tmpObj last held, which is null before the
                // first positive id.
                if (id2>0) {
                    tmpObj = createTheExtdType(id2,accessor,0);
                }
                tmpVector2.add(tmpObj);
            }
            set2.close();
            rVal = (InformixType[])tmpVector2.toArray(new InformixType[0]);
            cachedInfo.put(accessor.getSession().getServerName()+"."+accessor.getDatabase()+stringTable[216],new ObjectList(rVal));
        } catch (Exception ex) {
        }
        // Null when the query or any row fails.
        return rVal;
    }

    /**
     * A null accessor gives null. A missing version property falls back to stringTable[34].
     */
    public static String[] getDBSpaceList(DatabaseAccessor accessor,boolean refresh) {
        String[] lst = null;
        String query = "";
        if ( accessor == null ) return null;
        String Version = (String)accessor.getSession().getProperty(IfxTableMetaData.stringTable[35]);
        if ( Version == null )
            Version = IfxTableMetaData.stringTable[34];
        // Servers whose version starts with stringTable[33] get an empty array and no query.
        if ( Version.startsWith(IfxTableMetaData.stringTable[33])) return new String[0];
        ObjectList objDBSpace = (ObjectList)cachedInfo.get(accessor.getSession().getServerName()+IfxTableMetaData.stringTable[32]);
        // database name is irrelevant
        if ( (objDBSpace==null) || (refresh)) {
            if ( (String)accessor.getSession().getProperty(IfxTableMetaData.stringTable[35]) == null )
                query=IfxTableMetaData.stringTable[31];
            Boolean extdTypes = (Boolean)accessor.getSession().getProperty(IfxTableMetaData.stringTable[18]);
            if ( extdTypes == null )
                extdTypes = Boolean.FALSE;
            boolean ext = extdTypes.booleanValue();
            try {
                // The query used depends only on stringTable[18]. Any value set just above is
                // always replaced here.
                if ( ext )
                    query = IfxTableMetaData.stringTable[29];
                else
                    query = IfxTableMetaData.stringTable[30];
                ResultSet set = accessor.executeResults(query);
                Vector vct = new Vector(30);
                while (IfxTableMetaData.safeNext(accessor,set)) {
                    vct.add(set.getString(1).trim());
                }
                set.close();
                lst = (String[])vct.toArray(new String[0]);
                if ( lst != null ) {
                    ObjectList olst = new ObjectList(lst);
                    cachedInfo.put(accessor.getSession().getServerName()+IfxTableMetaData.stringTable[32],olst);
                }
            } catch (SQLException ex) {
                System.out.println(ex.getMessage());
            }
        } else {
            lst = (String[])objDBSpace.list;
        }
        return lst;
    }

}
