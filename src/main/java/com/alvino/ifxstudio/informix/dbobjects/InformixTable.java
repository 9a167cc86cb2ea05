/*
 * A table shown in the explorer, with object type 1, that also stores the flags it is given.
 */
package com.alvino.ifxstudio.informix.dbobjects;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

/**
 * A table (type 1).
 */
public class InformixTable extends InformixObject {
	public InformixTable(DatabaseAccessor accessor, String owner, String name, int id, int flags) {
		super(accessor, owner, name, id, 1, "Table");
		this.flags = flags;
	}
}
