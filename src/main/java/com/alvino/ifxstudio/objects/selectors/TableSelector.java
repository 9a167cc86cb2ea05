/*
 * Lists tables through the inherited readTables, passing three table-type names at once and the
 * flag fixed at construction.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;

/**
 * Selects the tables of a database (system tables only on request).
 */
public class TableSelector extends ObjectSelector {
	/**
	 * Shared by every instance; the system-table type name is always passed, and includeSystem is
	 * the separate switch handed along with it.
	 */
	private static final String[] TYPES = { "TABLE", "BASE TABLE", "SYSTEM TABLE" };
	private boolean includeSystem;

	public TableSelector(DatabaseAccessor accessor, boolean includeSystem) {
		super(accessor);
		this.includeSystem = includeSystem;
	}

	public DatabaseObject[] getObjects() throws SQLException {
		return readTables(TYPES, 1, includeSystem);
	}
}
