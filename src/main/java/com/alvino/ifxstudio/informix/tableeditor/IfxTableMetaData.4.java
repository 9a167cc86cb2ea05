package com.alvino.ifxstudio.informix.tableeditor;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.tableeditor.TableOptions;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads constraints, check expressions, foreign keys and enable states from catalog queries, and
 * caches per-server space lists in the static cachedInfo.
 */
public class IfxTableMetaData implements TETableMetaData {

	/**
	 * Holds one constraint with its raw index name from the result set until the index can be
	 * resolved after the result set is closed.
	 */
	class TempConstr{
		IfxConstraint constr;
		String indexName;
	}
	
	/**
	 * Buffers one foreign-key row so the referenced constraint is looked up only after the
	 * foreign-key result set is closed.
	 */
	class TempFKey{
		int primary;
		int ptabid;
		String delrule;
		String tabname;		
		String tabowner;
		int constrid;
	}
	
	// CACHE OBJECTS
	public static Hashtable cachedInfo;	
	/**
	 * When set, constraint index names are matched against this array before getIndexByName is
	 * called. With several matches, the last one wins because the loop does not stop.
	 */
	public TEIndex[] indexList;

	public static String[] getDBSliceList(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		String[] result = null;
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[34];
		}
		// Versions without this prefix get an empty array. Nothing is queried or cached.
		if (!serverVersion.startsWith(stringTable[20])) {
			return new String[0];
		}		
		// The key is server name plus a suffix, so every database on one server shares the cached
		// list.
		ObjectList objList = (ObjectList) cachedInfo.get(dba.getSession().getServerName()+stringTable[51]);
		if(objList != null)
			return (String[]) objList.list;
		try {
			ResultSet slices = dba.executeResults(stringTable[50]);
			Vector<String> slicesList = new Vector<String>(30);
			while (safeNext(dba, slices)) {
				String slice = slices.getString(1).trim();
				slicesList.add(slice);
			}
			slices.close();
			result = slicesList.toArray(new String[0]);
			// toArray never returns null, so an empty list is cached too and is not queried again.
			// On a SQLException nothing is cached and null is returned.
			if(result != null){
				objList = new ObjectList(result);
				cachedInfo.put(dba.getSession().getServerName()+stringTable[51], objList);
			}
		} 
		catch (SQLException e) {
			System.out.println(e.getMessage());
		}
		return result;
	}
	
	
	public static String getRootDBS(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[34];
		}
		if (serverVersion.startsWith(stringTable[33])) {
			return "";
		}
		// The root dbspace is cached per server and database, unlike the space lists, which are
		// cached per server.
		String dbs = (String) cachedInfo.get(dba.getSession().getServerName() + "." + dba.getDatabase() + stringTable[117]);
		if(dbs != null)
			return dbs;
		
		String query = stringTable[118] + dba.getDatabase()+"'";
		try{
			PreparedStatement ps = dba.getConnection().prepareStatement(query);
			ResultSet rs = ps.executeQuery();
			// If several rows come back, the last one wins. With no rows, null is returned and not
			// cached, so the next call queries again.
			while(safeNext(dba, rs)){
				dbs = rs.getString(1).trim();
			}
			rs.close();
			ps.close();
		}catch(SQLException err){
			System.out.println(stringTable[119] + err.getMessage());
		}
		if(dbs != null)
			cachedInfo.put(dba.getSession().getServerName() + "." + dba.getDatabase() + stringTable[117], dbs);
		return dbs;
	}
	
	
	public static String[] getBlobSpaceList(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		String[] result = null;
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[34];
		}
		if (serverVersion.startsWith(stringTable[33])) {
			return new String[0];
		}		
		ObjectList objList = (ObjectList) cachedInfo.get(dba.getSession().getServerName()+stringTable[188]);
		if(objList != null)
			return (String[]) objList.list;
		try {
			String query = stringTable[189];
			ResultSet slices = dba.executeResults(query);
			Vector<String> slicesList = new Vector<String>(30);
			while (safeNext(dba, slices)) {
				String slice = slices.getString(1).trim();
				slicesList.add(slice);
			}
			slices.close();
			result = slicesList.toArray(new String[0]);
			if(result != null){
				objList = new ObjectList(result);
				cachedInfo.put(dba.getSession().getServerName()+stringTable[188], objList);
			}
		} 
		catch (Exception e) {
		}
		return result;		
		
	}

	
	public static String[] getSmartBlobSpaceList(DatabaseAccessor dba) {
		if (dba == null) {
			return null;
		}
		
		String serverVersion = "";
		String[] result = null;
		// The cache is checked before the version and the logging flag, so a cached list is
		// returned whatever those properties say.
		ObjectList objList = (ObjectList) cachedInfo.get(dba.getSession().getServerName()+stringTable[186]);
		if(objList != null)
			return (String[]) objList.list;
		serverVersion = (String) dba.getSession().getProperty(
				stringTable[35]);		
		if (serverVersion == null) {
			serverVersion = stringTable[31];
		}		
		Boolean opt = (Boolean) dba.getSession().getProperty(
				stringTable[18]);
		if (opt == null) {
			opt = Boolean.FALSE;
		}
		Boolean logged = opt.booleanValue();
		try {
			// A false or missing flag returns null, not an empty array.
			if((logged.booleanValue()==false))
				return null;
			ResultSet sbs = dba.executeResults(stringTable[187]);
			Vector<String> sbsList = new Vector<String>(30);
			while(safeNext(dba, sbs)){
				String slice = sbs.getString(1).trim();
				sbsList.add(slice);
			}
			sbs.close();
			result = sbsList.toArray(new String[0]);
			if(result != null){
				objList = new ObjectList(result);
				cachedInfo.put(dba.getSession().getServerName()+stringTable[186], objList);
			}
		}
		catch (Exception err) {			
			
		}
		
		return result;
	}
	
	
	
	public TEConstraint getConstraintById(DatabaseAccessor dba,
			DatabaseObject table, int id) {
		return getConstraintById(dba, table, id, false);
	}
	
	
	public TEConstraint getConstraintById(DatabaseAccessor dba,
			DatabaseObject table, int id, boolean relatedTable) {
		IfxConstraint constr = null;
		String constrName = null;
		String constrType = null;
		String constrIndexName = null;
		String res = "";
		String tabName;
		try {
			// All rows are read and rs is closed before indexes are resolved, so the calls that
			// take dba only run with no result set open.
			ResultSet rs = dba.executeResults(stringTable[151]
					+ id);
			Vector<TempConstr> cons = new Vector<TempConstr>(3);
			while(safeNext(dba, rs)) {
				String ownerName = rs.getString(1).trim();
				constrName = rs.getString(2).trim();
				// Truncate overly long constraint names.
				if(constrName.length() > 128)
					constrName = constrName.substring(0, 127);
				constrType = rs.getString(3);
				constrIndexName = rs.getString(4);
				if(constrIndexName != null)
					constrIndexName = rtrim(constrIndexName);
				constr = new IfxConstraint(ownerName, constrName,
						constrType, table, id);
				TempConstr constrObj = new TempConstr();
				constrObj.constr = constr;
				constrObj.indexName = constrIndexName;
				cons.add(constrObj);
			}
			rs.close();
			for (int i = 0; i < cons.size(); i++){
				TempConstr constrObj = (TempConstr)cons.elementAt(i);
				constrIndexName = constrObj.indexName;
				constr = constrObj.constr;
				if(constrIndexName!=null && !constrIndexName.equals("")){
					if( indexList != null){
						boolean found = false;
						int len = indexList.length;
						for(int m=0; m<len; m++){
							if(constrIndexName.equals(indexList[m].getName())){
								constr.setIndex(indexList[m]);
								found = true;
							}
						}
						if(! found)
							constr.setIndex(getIndexByName(dba, constrIndexName, table, !relatedTable));
					}else
						constr.setIndex(getIndexByName(dba, constrIndexName, table, !relatedTable));
				}
			}

			// constrType and constr come from the last row. With no rows constrType is null, the
			// empty catch absorbs the exception, and null is returned.
			if(constrType.equals("C")){
				rs = dba.executeResults(
						stringTable[147] + id + stringTable[150]);
				String expr = "";
				while(safeNext(dba, rs)) {
					// Column 2 is concatenated in row order, so the query's order decides the
					// expression text.
					expr += rs.getString(2);
					constr.setExpression(expr);
				}
				rs.close();
			}

			if(constrType.equals("R")){
				rs = dba.executeResults(
						stringTable[149] + id + stringTable[148]);
				String delrule = "";
				int ptabid = 0;
				String tabowner = "";
				Vector<TempFKey> vec = new Vector<TempFKey>(10);
				while(safeNext(dba, rs)) {
					TempFKey tmpFKey = new TempFKey();
					tmpFKey.primary = rs.getInt(1);
					tmpFKey.ptabid = rs.getInt(2);
					tmpFKey.delrule = rs.getString(3);
					tmpFKey.tabname = rs.getString(5).trim();
					tmpFKey.tabowner = rs.getString(4).trim();
					vec.add(tmpFKey);
				}
				rs.close();
				for(int i=0; i< vec.size(); i++){
					TempFKey tmpFKey = (TempFKey)vec.elementAt(i);
					int primary = tmpFKey.primary;
					ptabid = tmpFKey.ptabid;
					delrule = tmpFKey.delrule;
					tabName = tmpFKey.tabname;
					tabowner = tmpFKey.tabowner;
					InformixTable prefTab = new InformixTable(dba,tabowner, tabName, ptabid, 0);
					// This recurses with relatedTable false for the referenced table's constraint.
					constr.setRefConstraint((IfxConstraint)getConstraintById(dba, prefTab, primary));
					constr.setDeleteRule(delrule);
				}
			}
			
		} catch(Exception err){}
		return constr;
	}
	
	
	public TEConstraint[] getTableConstraintsOptimized(DatabaseAccessor dba,
			DatabaseObject table) {
		IfxConstraint constr = null;
		ResultSet rs;
		String constrName = null;
		String constType = null;
		String ownerName;
		String res = "";
		String tabName;
		int i;
		int tempId;
		int tableId = table.getID();
		String constrIndexName = null;
		HashMap constrColl = new HashMap<Integer, TempConstr>();
		HashMap fkColl = new HashMap<Integer, TempConstr>();
		StringBuffer checkIds = new StringBuffer();
		StringBuffer fkeyIds = new StringBuffer();
		StringBuffer constrNameList = new StringBuffer();
		HashMap<String, IfxConstraint> constrList = new HashMap<String, IfxConstraint>();
		Vector<TEConstraint> result = new Vector<TEConstraint>(); 
		try {
			rs = dba.executeResults(stringTable[128] + tableId);
			Vector<TempConstr> cons = new Vector<TempConstr>(3);
			while(safeNext(dba, rs)) {
				ownerName = rs.getString(1).trim();
				constrName = rs.getString(2).trim();
				// Truncate overly long constraint names.
				if(constrName.length() > 128)
					constrName = constrName.substring(0, 127);
				constType = rs.getString(3);
				constrIndexName = rs.getString(4);
				tempId = rs.getInt(5);
				if(constrIndexName != null)
					constrIndexName = rtrim(constrIndexName);
				if(constrNameList.length()>0)
					constrNameList.append(',');
				// Each value from column 1 is quoted and comma-joined. Line 446 closes the list
				// with ")".
				constrNameList.append('\'').append(ownerName).append('\'');
				constr = new IfxConstraint(ownerName, constrName,
						constType, table, tempId);
				constr.setStatus(1);
				result.add(constr);
				// The key is the column 1 value, the same one matched against column 1 of the
				// status query.
				constrList.put(ownerName, constr);
				TempConstr constObj = new TempConstr();
				constObj.constr = constr;
				constObj.indexName = constrIndexName;
				cons.add(constObj);
				if(constType.equals("C")){
					constrColl.put(new Integer(tempId), constObj);
					if(checkIds.length() > 0)
						checkIds.append(',');
					checkIds.append(tempId);
				}else if(constType.equals("R")){
					fkColl.put(new Integer(tempId), constObj);
					if(fkeyIds.length() > 0)
						fkeyIds.append(',');
					fkeyIds.append(tempId);
				}
			}
			rs.close();
			for (i = 0; i < cons.size(); i++){
				TempConstr constCon = (TempConstr)cons.elementAt(i);
				constrIndexName = constCon.indexName;
				constr = constCon.constr;
				if(constrIndexName!=null && !constrIndexName.equals("")){
					if( indexList != null){
						boolean found = false;
						int len = indexList.length;
						int j;
						for(j=0; j<len; j++){
							if(constrIndexName.equals(indexList[j].getName())){
								constr.setIndex(indexList[j]);
								found = true;
							}
						}
						if(! found)
							constr.setIndex(getIndexByName(dba, constrIndexName, table));
					}else
						constr.setIndex(getIndexByName(dba, constrIndexName, table));
				}
			}

			if(constrColl.size() > 0){
				rs = dba.executeResults(stringTable[127] + checkIds.toString() + stringTable[122]);
				String expr = "";
				String colName;
				int tmpid = -1;
				TempConstr tempIfxConstr = null;
				while(safeNext(dba, rs)) {
					tmpid = rs.getInt(3);
					// Flush the collected expression when the constraint changes
					if(tempIfxConstr != null && tempIfxConstr.constr.getId() != tmpid){
						tempIfxConstr.constr.setExpression(expr);
						expr = "";
					}
					tempIfxConstr = (TempConstr)constrColl.get(new Integer(tmpid));
					colName = rs.getString(2);
					expr += colName;
				}
				rs.close();
				if(tempIfxConstr != null)
					if(expr.length() > 0)
						tempIfxConstr.constr.setExpression(expr);
			}

			if(fkColl.size() > 0){
				rs = dba.executeResults(stringTable[123] + fkeyIds.toString() + stringTable[121]);
				String delrule = "";
				int ptabid = 0;
				String tabowner = "";
				Vector<TempFKey> vec = new Vector<TempFKey>(10);
				while(safeNext(dba, rs)) {
					TempFKey tmpFKey = new TempFKey();
					tmpFKey.constrid = rs.getInt(6); // constrid
					tmpFKey.primary = rs.getInt(1); // primary
					tmpFKey.ptabid = rs.getInt(2); // ptabid
					tmpFKey.delrule = rs.getString(3); // delrule
					tmpFKey.tabname = rs.getString(5).trim(); // tabname
					tmpFKey.tabowner = rs.getString(4).trim(); // tabowner
					vec.add(tmpFKey);
				}
				rs.close();
				IfxConstraint constraint = null;
				for(i=0; i< vec.size(); i++){
					TempFKey tmpFKey = (TempFKey)vec.elementAt(i);
					int primary = tmpFKey.primary;
					ptabid = tmpFKey.ptabid;
					delrule = tmpFKey.delrule;
					tabName = tmpFKey.tabname;
					tabowner = tmpFKey.tabowner;
					InformixTable prefTab = new InformixTable(dba, tabowner, tabName, ptabid, 0);
					// Passing true makes the referenced constraint's index lookup run with false.
					constraint = ((IfxConstraint)getConstraintById(dba, prefTab, primary, true));
					TempConstr tmpConstr = (TempConstr) fkColl.get(new Integer(tmpFKey.constrid));
					tmpConstr.constr.setRefConstraint(constraint);
					tmpConstr.constr.setDeleteRule(delrule);
				}
			}
			
			
			
		} catch(Exception err){
		}
		// This step is outside the first try, so enable states are still read after an earlier
		// failure. Constraints with no status row keep their defaults.
		if(constrList.size() > 0){
			try{
				rs = dba.executeResults(stringTable[126] + constrNameList.toString() + ")");
				while(rs.next()){
					constr = (IfxConstraint)constrList.get(rs.getString(1).trim());
					if(constr == null)
						continue;
					// "E" means enabled, and "F" means enabled plus an extra property. Any other
					// value disables the constraint.
					if(rs.getString(2).equals("E")){
						constr.setEnabled(true);
					}else if(rs.getString(2).equals("F")){
						constr.setEnabled(true);
						constr.setProperty(stringTable[125], stringTable[124]);
					}else{
						constr.setEnabled(false);
					}
				}
				rs.close();					
			}catch(Exception err){}
		}
		return (TEConstraint[]) result.toArray(new TEConstraint[0]);
	}
	
	
	public synchronized TEConstraint[] getTableConstraints(
			DatabaseAccessor dba, DatabaseObject table) {

		ResultSet rs = null;
		Vector<TEConstraint> result = new Vector<TEConstraint>(0);
		try {            
			// Ids are collected first, and then one getConstraintById call is made per id once rs
			// is closed.
			rs = dba.executeResults(stringTable[133] + table.getID());
			Vector<Integer> vec = new Vector<Integer>(10);
			while(safeNext(dba, rs)) {
				int constrId = rs.getInt(1);
				vec.add(new Integer(constrId));
			}
			rs.close();
			for(int i=0; i<vec.size(); i++){
				IfxConstraint constr = (IfxConstraint)getConstraintById(dba, table, 
						((Integer)vec.elementAt(i)).intValue());
				constr.setStatus(1);
				result.add(constr);
			}
        } catch(SQLException err) {
            if(! dba.canIgnoreException(err))
            	err.printStackTrace();
        }
		IfxConstraint[] rConstr = (IfxConstraint[]) result.toArray(new IfxConstraint[0]);
		try{
			if(rs != null)
				rs.close();
		}catch(Exception e){}
		return rConstr;
	}

	
	public TEColumn[] getTableColumns(DatabaseAccessor dba,
			DatabaseObject table, boolean findIndex, TableOptions to) {
		return getTableColumns(dba, table, findIndex, true, to);
	}

}
