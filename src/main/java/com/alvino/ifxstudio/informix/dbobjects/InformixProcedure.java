/*
 * A routine shown in the explorer, with object type 2 and description "Procedure", that also keeps
 * its specific name and a procedure type code.
 */
package com.alvino.ifxstudio.informix.dbobjects;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/**
 * A stored procedure or function (type 2).
 */
public class InformixProcedure extends InformixObject {
	private final String specificName;
	private final int procedureType;

	public InformixProcedure(DatabaseAccessor accessor, String owner, String name, String specificName, int id,
			int procedureType) {
		super(accessor, owner, name, id, 2, "Procedure");
		this.specificName = specificName;
		this.procedureType = procedureType;
	}

	public String getSpecificName() {
		return specificName;
	}
}
