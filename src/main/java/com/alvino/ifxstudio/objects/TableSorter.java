/*
 * Sorts an array in place, always by owner then name first. For any mode but 0 it then makes sure
 * the session is in the first table's database and hands the array to ReferenceTools.toposort.
 * Analyzer failures come back as SQLException.
 */
package com.alvino.ifxstudio.objects;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerException;
import com.alvino.ifxstudio.api.reference.ReferenceTools;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts tables in place: by owner and name (mode 0), or with the tables a
 * table refers to (foreign keys, ReferenceTools.toposort) before it (any other mode).
 */
public class TableSorter {
	/**
	 * Case-insensitive, owner before name; a null owner or name is compared as the text "null".
	 */
	private static final Comparator byName = new Comparator() {
		public int compare(Object a, Object b) {
			DatabaseObject x = (DatabaseObject) a, y = (DatabaseObject) b;
			int c = String.valueOf(x.getOwner()).compareToIgnoreCase(String.valueOf(y.getOwner()));
			return c != 0 ? c : String.valueOf(x.getName()).compareToIgnoreCase(String.valueOf(y.getName()));
		}
	};

	private TableSorter() {
	}

	/** @throws SQLException also when the foreign keys make a loop */
	public static void sort(DatabaseObject[] objs, long mode) throws SQLException {
		// Null or single-table arrays are left as they are.
		if (objs == null || objs.length < 2)
			return;
		// Runs in every mode, so the reference sort starts from a fixed order.
		Arrays.sort(objs, byName);
		if (mode == 0)
			return;
		// the foreign keys are read through the first table's connection, in its database
		DatabaseAccessor acc = objs[0].getAccessor();
		// Switches only when the names differ ignoring case; a null database leaves the session as
		// it is.
		if (acc.getDatabase() != null && !acc.getDatabase().equalsIgnoreCase(acc.getSession().getCurrentDatabase()))
			acc.getSession().switchDatabase(acc.getDatabase());
		try {
			ReferenceTools.toposort(ReferenceTools.TABLE_SORT, objs, null, null);
		}
		catch (ReferenceAnalyzerException e) {
			// Keeps the analyzer exception as the cause.
			throw new SQLException(e.getMessage(), e);
		}
	}
}
