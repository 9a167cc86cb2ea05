/*
 * Lists sequences by handing the inherited readBySql a catalog query filtered on the table type,
 * with that type given as the single bind value for the placeholder.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;

/**
 * Selects the sequences of a database from the catalog (systables of type Q).
 */
public class SequenceSelector extends ObjectSelector {
	public SequenceSelector(DatabaseAccessor accessor) {
		super(accessor);
	}

	public DatabaseObject[] getObjects() throws SQLException {
		return readBySql("SELECT tabname, owner, tabid FROM systables WHERE tabtype = ? ORDER BY tabname",
				new String[] { "Q" }, 15);
	}
}
