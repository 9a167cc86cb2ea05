/*
 * Wraps a DatabaseObject as a graph node; nodes are told apart by instance, and their text is the
 * object's name.
 */
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A database object as a node of a ReferenceGraph.
 */
public class ReferenceObject {

	private DatabaseObject object;

	public ReferenceObject(DatabaseObject object) {
		this.object = object;
	}

	/** Returns the database object. */
	public DatabaseObject getObject() {
		return object;
	}

	public String toString() {
		return object.getName();
	}
}
