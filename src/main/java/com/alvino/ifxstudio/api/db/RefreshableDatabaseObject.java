/*
 * Refreshes a database object by discarding the children and flags passed in and answering a
 * freshly loaded child list.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A database object whose refresh reloads its children.
 */
public abstract class RefreshableDatabaseObject extends BasicDatabaseObject {
	public RefreshableDatabaseObject(DatabaseAccessor accessor, String owner, String name) {
		super(accessor, owner, name);
	}

	/** Returns the Explorer the node is attached to. */
	public StudioExplorer getExplorer() {
		return explorer;
	}

	public StudioNode[] refresh(StudioNode[] children, int flags) {
		// The Explorer's current children are ignored; getChildren(true) reloads them.
		return getChildren(true);
	}
}
