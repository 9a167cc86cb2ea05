/*
 * Represents a view as an InformixObject with type code 4 and label "View", storing the given
 * flags after the super call.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.dbobjects.InformixObject;

/**
 * A view (type 4).
 */
public class InformixView extends InformixObject {
	public InformixView(DatabaseAccessor accessor, String owner, String name, int id, int flags) {
		super(accessor, owner, name, id, 4, "View");
		this.flags = flags;
	}
}
