/*
 * Describes an Explorer node that is a database object: its name, owner, database, catalog id,
 * accessor, enabled state and flags.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * A database object shown in the Explorer. Type codes: 1 table, 2 procedure,
 * 3 trigger, 4 view, 10 server, 12 synonym, 15 sequence, 110 database,
 * 102/103/104 folders.
 */
public interface DatabaseObject extends StudioNode {
	/** Action code of "create a new object" (the standard create-new code). */
	int CREATE_NEW_DATABASE_OBJECT = 131;

	String getName();

	String getOwner();

	String getDatabase();

	int getID();

	DatabaseAccessor getAccessor();

	void setEnabled(boolean enabled);

	boolean isEnabled();

	/**
	 * Only a setter for flags is part of this interface.
	 */
	void setFlags(int flags);

	String getTypeDescription();
}
