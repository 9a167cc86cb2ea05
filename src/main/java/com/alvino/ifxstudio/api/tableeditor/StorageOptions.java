package com.alvino.ifxstudio.api.tableeditor;

/**
 * The storage scheme (dbspace or fragmentation) of a table, an index or a column.
 * The type is the strategy code: "W" no scheme (default), "I" one dbspace,
 * "R" round robin, "E" by expression, or another strategy read from the catalog.
 */
public interface StorageOptions {
	/** Returns a copy of the storage scheme. */
	StorageOptions getClone();

	/** Returns the status: 1 = as loaded, 2 = changed. */
	int getStatus();

	/** Sets the status. */
	void setStatus(int status);

	/** Returns the strategy code. */
	String getType();

	/** Sets the strategy code. */
	void setType(String type);

	/** Returns the fragments of the scheme. */
	StorageOptionFragment[] getStorageOptionFragments();

	/** Replaces the fragments of the scheme. */
	void setStorageOptionFragments(StorageOptionFragment[] fragments);

	/**
	 * Returns the storage clause in SQL.
	 * @param options the option bits of the SQL generation
	 */
	String getSQLDescription(int options);
}
