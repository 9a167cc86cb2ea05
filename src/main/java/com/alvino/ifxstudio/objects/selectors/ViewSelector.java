/*
 * Lists views by asking the inherited readTables for the VIEW table type only, without system
 * objects.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;

/**
 * Selects the views of a database.
 */
public class ViewSelector extends ObjectSelector {
	public ViewSelector(DatabaseAccessor accessor) {
		super(accessor);
	}

	public DatabaseObject[] getObjects() throws SQLException {
		return readTables(new String[] { "VIEW" }, 4, false);
	}
}
