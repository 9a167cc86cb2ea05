/*
 * Represents one entry of the database items folder as an InformixObject that offers only the
 * properties and copy-name actions and carries an extra subtype number.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.dbobjects.InformixObject;

/**
 * An item of the database items folder.
 */
public class DatabaseItemNode extends InformixObject {
	private final int subtype;

	public DatabaseItemNode(DatabaseAccessor accessor, String name, String owner, int type, int subtype) {
		// Name comes before owner in this constructor but after it in the superclass call.
		super(accessor, owner, name, 0, type, "Database item");
		this.subtype = subtype;
	}

	public int getSubtype() {
		return subtype;
	}

	public boolean isActionSupported(int action) {
		return action == ActionPool.OBJECT_PROPERTIES || action == ActionPool.OBJECT_COPY_NAME;
	}
}
