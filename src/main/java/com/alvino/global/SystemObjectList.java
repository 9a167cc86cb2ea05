package com.alvino.global;

import java.util.List;

/**
 * The names of a database server's own (system) objects.
 */
public interface SystemObjectList {
	/** Returns the names of the system catalog objects. */
	List getSystemObjectList();

	/** Returns the names of the system objects of the given system database. */
	List getSystemObjectList(String database);
}
