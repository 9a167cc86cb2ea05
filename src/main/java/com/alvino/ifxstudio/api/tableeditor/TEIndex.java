package com.alvino.ifxstudio.api.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * An index of the table editor model. Its type is the catalog code:
 * "U" unique, "D" duplicates allowed, "G" generalized key index.
 */
public interface TEIndex extends TEObject {
	/** Returns an independent copy of the index. */
	TEIndex getClone();

	/** Sets the name of the index. */
	void setName(String name);

	/** Returns the table the index belongs to. */
	DatabaseObject getTable();

	/** Returns the key columns in key order. */
	TEColumn[] getColumnList();

	/** Replaces the key columns. */
	void setColumnList(TEColumn[] columns);

	/** Returns the index type code. */
	String getType();

	/** Sets the index type code. */
	void setType(String type);

	/** Tells whether the index is unique. */
	boolean isUnique();

	/** Makes the index unique or not. */
	void setUnique(boolean unique);

	/** Tells whether the index is clustered. */
	boolean isClustered();

	/** Makes the index clustered or not. */
	void setClustered(boolean clustered);

	/** Tells whether the index is enabled. */
	boolean isEnabled();

	/** Returns the fill factor, 0 when the server default applies. */
	int getFillFactor();

	/** Returns the index storage, or null when it follows the table. */
	StorageOptions getStorageOptions();

	/** Sets the index storage. */
	void setStorageOptions(StorageOptions options);

	/** Returns a free-form property. */
	Object getProperty(Object key);

	/** Sets a free-form property. */
	void setProperty(Object key, Object value);

	/**
	 * Returns the index definition in SQL, the text that follows CREATE.
	 * @param options the option bits of the SQL generation
	 */
	String getSQLDescription(int options);
}
