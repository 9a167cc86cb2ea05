/*
 * Lists synonyms by asking the inherited readTables for the SYNONYM table type only, never
 * including system objects, and returns whatever array it builds.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;

/**
 * Selects the synonyms of a database.
 */
public class SynonymSelector extends ObjectSelector {
	public SynonymSelector(DatabaseAccessor accessor) {
		super(accessor);
	}

	public DatabaseObject[] getObjects() throws SQLException {
		return readTables(new String[] { "SYNONYM" }, 12, false);
	}
}
