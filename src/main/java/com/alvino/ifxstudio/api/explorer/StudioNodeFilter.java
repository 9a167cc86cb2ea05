package com.alvino.ifxstudio.api.explorer;

/**
 * A filter of a folder node's children.
 */
public interface StudioNodeFilter {
	/** Reloads the filter state. */
	void initializeFilter() throws Exception;

	/** Returns the filter as an SQL condition. */
	String toSqlString();

	/** Returns true if the filter outlives the node. */
	boolean isPersistentFilter();

	/** Returns true if the filter restricts anything. */
	boolean isFilterSet();
}
