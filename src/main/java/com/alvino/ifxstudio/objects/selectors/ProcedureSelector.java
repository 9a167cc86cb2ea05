/*
 * Reads the JDBC procedure metadata for all schemas and names, drops rows owned by
 * INFORMATION_SCHEMA, and builds one database object per remaining row through the Informix object
 * factory; the result array keeps the driver's row order.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.informix.InformixObjectFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Selects the stored procedures and functions of a database.
 */
public class ProcedureSelector extends ObjectSelector {
	public ProcedureSelector(DatabaseAccessor accessor) {
		super(accessor);
	}

	public DatabaseObject[] getObjects() throws SQLException {
		Vector list = new Vector();
		ResultSet rs = getMetaData().getProcedures(null, null, "%");
		try {
			while (rs.next()) {
				String owner = rs.getString(2);
				// Compared before trimming, ignoring case.
				if ("INFORMATION_SCHEMA".equalsIgnoreCase(owner))
					continue;
				// Column 3 is the procedure name and column 9 the JDBC specific name; a null owner
				// is passed as an empty string.
				list.add(InformixObjectFactory.createObject(2, accessor, rs.getString(3).trim(),
						owner != null ? owner.trim() : "", 0, rs.getString(9)));
			}
		}
		finally {
			rs.close();
		}
		return (DatabaseObject[]) list.toArray(new DatabaseObject[list.size()]);
	}
}
