/*
 * Base for classes that list one kind of database object through a shared accessor. Subclasses
 * implement getObjects with one of two helpers. readTables scans JDBC table metadata and filters
 * the rows in Java. readBySql runs a prepared query with string parameters. Both build each object
 * with InformixObjectFactory.createObject and return a possibly empty array, never null.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.informix.InformixObjectFactory;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Base of the selectors: reads the objects of one kind from the accessor's database.
 */
public abstract class ObjectSelector {
	protected DatabaseAccessor accessor;

	protected ObjectSelector(DatabaseAccessor accessor) {
		this.accessor = accessor;
	}

	public DatabaseAccessor getAccessor() {
		return accessor;
	}

	/** Returns the objects of the selector's kind. */
	public abstract DatabaseObject[] getObjects() throws SQLException;

	/** Returns the catalog of the connection, switched to the accessor's database. */
	protected DatabaseMetaData getMetaData() throws SQLException {
		return accessor.getConnection().getMetaData();
	}

	/**
	 * Reads the tables of the catalog whose type matches one of the given names
	 * (system tables only when includeSystem is set) as objects of the given type.
	 */
	protected DatabaseObject[] readTables(String[] typeNames, int objectType, boolean includeSystem)
			throws SQLException {
		Vector list = new Vector();
		// Asks for every table of every schema and type; columns 2, 3 and 4 are the JDBC schema,
		// name and type.
		ResultSet rs = getMetaData().getTables(null, null, "%", null);
		try {
			while (rs.next()) {
				String owner = rs.getString(2);
				String type = rs.getString(4);
				// && binds tighter than ||, so a row is system when its type starts with SYSTEM,
				// as in "SYSTEM TABLE", or its owner is INFORMATION_SCHEMA.
				boolean system = type != null && type.toUpperCase().startsWith("SYSTEM")
						|| "INFORMATION_SCHEMA".equalsIgnoreCase(owner);
				// Skips unwanted system rows, and any row whose type is not listed.
				if (system && !includeSystem || !matches(type, typeNames))
					continue;
				// The catalog gives no id, so 0 is used; a null owner becomes "".
				list.add(InformixObjectFactory.createObject(objectType, accessor, rs.getString(3).trim(),
						owner != null ? owner.trim() : "", 0, null));
			}
		}
		finally {
			// Closes the rows even when building an object throws.
			rs.close();
		}
		return (DatabaseObject[]) list.toArray(new DatabaseObject[list.size()]);
	}

	private static boolean matches(String type, String[] typeNames) {
		for (int i = 0; i < typeNames.length; i++) {
			// Matches ignoring case; a null type never matches, since equalsIgnoreCase(null) is
			// false.
			if (typeNames[i].equalsIgnoreCase(type))
				return true;
		}
		return false;
	}

	/** Reads objects by an SQL statement answering name, owner and id; values go as parameters. */
	protected DatabaseObject[] readBySql(String sql, String[] values, int objectType) throws SQLException {
		getMetaData();
		Vector list = new Vector();
		java.sql.PreparedStatement ps = accessor.prepare(sql);
		try {
			// Values bind to parameters 1..n in order; a null array binds none.
			for (int i = 0; values != null && i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// The query must answer name, owner and id as columns 1, 2 and 3.
				String owner = rs.getString(2);
				list.add(InformixObjectFactory.createObject(objectType, accessor, rs.getString(1).trim(),
						owner != null ? owner.trim() : "", rs.getInt(3), null));
			}
			rs.close();
		}
		finally {
			// Closes the statement even when the query or a row fails.
			ps.close();
		}
		return (DatabaseObject[]) list.toArray(new DatabaseObject[list.size()]);
	}
}
