package com.alvino.ifxstudio.objects;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * Sorts tables in place: by owner and name (mode 0), or with the tables a
 * table refers to (foreign keys, from the catalog) before it (any other mode).
 */
public class TableSorter {
	private static final Comparator byName = new Comparator() {
		public int compare(Object a, Object b) {
			DatabaseObject x = (DatabaseObject) a, y = (DatabaseObject) b;
			int c = String.valueOf(x.getOwner()).compareToIgnoreCase(String.valueOf(y.getOwner()));
			return c != 0 ? c : String.valueOf(x.getName()).compareToIgnoreCase(String.valueOf(y.getName()));
		}
	};

	private TableSorter() {
	}

	public static void sort(DatabaseObject[] objs, long mode) throws SQLException {
		if (objs == null || objs.length < 2)
			return;
		Arrays.sort(objs, byName);
		if (mode == 0)
			return;
		HashMap byKey = new HashMap();
		for (int i = 0; i < objs.length; i++)
			byKey.put(key(objs[i].getOwner(), objs[i].getName()), objs[i]);
		HashMap parents = new HashMap();
		for (int i = 0; i < objs.length; i++) {
			DatabaseAccessor acc = objs[i].getAccessor();
			if (acc.getDatabase() != null && !acc.getDatabase().equalsIgnoreCase(acc.getSession().getCurrentDatabase()))
				acc.getSession().switchDatabase(acc.getDatabase());
			DatabaseMetaData md = acc.getConnection().getMetaData();
			HashSet set = new HashSet();
			ResultSet rs = md.getImportedKeys(null, objs[i].getOwner(), objs[i].getName());
			try {
				while (rs.next()) {
					Object p = byKey.get(key(rs.getString(2), rs.getString(3)));
					if (p != null && p != objs[i])
						set.add(p);
				}
			}
			finally {
				rs.close();
			}
			parents.put(objs[i], set);
		}
		Vector done = new Vector(objs.length);
		HashSet placed = new HashSet();
		for (int i = 0; i < objs.length; i++)
			place(objs[i], parents, placed, new HashSet(), done);
		done.toArray(objs);
	}

	/** Places the parents of obj first; a loop is broken where it closes. */
	private static void place(Object obj, HashMap parents, HashSet placed, HashSet path, Vector done) {
		if (placed.contains(obj) || !path.add(obj))
			return;
		Object[] ps = ((HashSet) parents.get(obj)).toArray();
		Arrays.sort(ps, byName);
		for (int i = 0; i < ps.length; i++)
			place(ps[i], parents, placed, path, done);
		placed.add(obj);
		done.add(obj);
	}

	private static String key(String owner, String name) {
		return (owner == null ? "" : owner.trim().toLowerCase()) + "." + (name == null ? "" : name.trim().toLowerCase());
	}
}
