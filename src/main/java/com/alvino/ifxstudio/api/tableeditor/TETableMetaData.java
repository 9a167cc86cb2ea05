package com.alvino.ifxstudio.api.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * The metadata of one table as the table editor sees it.
 */
public interface TETableMetaData {
	/** Returns the table. */
	DatabaseObject getTable();

	/** Returns copies of the live (not deleted) columns. */
	TEColumn[] getColumnList();

	/** Returns copies of the live (not deleted) indexes. */
	TEIndex[] getIndexList();

	/** Returns copies of the live (not deleted) constraints. */
	TEConstraint[] getConstraintList();

	/** Returns a copy of the table options. */
	TableOptions getTableOptions();

	/** Returns a copy of the table storage, or null. */
	StorageOptions getStorageOptions();

	/** Returns a table property. */
	Object getProperty(Object key);

	/**
	 * Sets a table property; a null value removes it.
	 * @param isModified whether the change counts as a modification of the table
	 */
	void setProperty(Object key, Object value, boolean isModified) throws TEMetaDataException;

	/** Tells whether the table may be edited. */
	boolean isEditable();
}
