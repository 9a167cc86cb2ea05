/*
 * Represents a synonym as an InformixObject with type code 12 and label "Synonym", storing the
 * given flags after the super call.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.dbobjects.InformixObject;

/**
 * A synonym (type 12).
 */
public class InformixSynonym extends InformixObject {
	public InformixSynonym(DatabaseAccessor accessor, String owner, String name, int id, int flags) {
		super(accessor, owner, name, id, 12, "Synonym");
		this.flags = flags;
	}
}
