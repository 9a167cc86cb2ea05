/*
 * Represents a sequence as an InformixObject with type code 15 and label "Sequence"; unlike its
 * siblings it takes no flags.
 */
package com.alvino.ifxstudio.objects.selectors;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.dbobjects.InformixObject;

/**
 * A sequence (type 15).
 */
public class InformixSequence extends InformixObject {
	public InformixSequence(DatabaseAccessor accessor, String owner, String name, int id) {
		super(accessor, owner, name, id, 15, "Sequence");
	}
}
