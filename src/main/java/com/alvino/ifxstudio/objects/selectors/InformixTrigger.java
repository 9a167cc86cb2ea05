/*
 * Represents a trigger as an InformixObject with type code 3 and label "Trigger", storing the
 * given flags after the super call.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.dbobjects.InformixObject;

/**
 * A trigger (type 3).
 */
public class InformixTrigger extends InformixObject {
	public InformixTrigger(DatabaseAccessor accessor, String owner, String name, int id, int flags) {
		super(accessor, owner, name, id, 3, "Trigger");
		this.flags = flags;
	}
}
