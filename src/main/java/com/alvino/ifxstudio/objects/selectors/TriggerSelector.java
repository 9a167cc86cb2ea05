/*
 * Lists triggers by running a fixed catalog query, sorted by trigger name and without bind values,
 * through the inherited readBySql.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;

/**
 * Selects the triggers of a database from the catalog (systriggers).
 */
public class TriggerSelector extends ObjectSelector {
	public TriggerSelector(DatabaseAccessor accessor) {
		super(accessor);
	}

	public DatabaseObject[] getObjects() throws SQLException {
		return readBySql("SELECT trigname, owner, trigid FROM systriggers ORDER BY trigname", null, 3);
	}
}
