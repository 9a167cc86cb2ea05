package com.alvino.ifxstudio.api.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A column of the table editor model.
 */
public interface TEColumn extends TEObject {
	/** Returns an independent copy of the column. */
	TEColumn getClone();

	/** Returns the table the column belongs to. */
	DatabaseObject getTable();

	/** Returns the data type. */
	DataType getColumnType();

	/** Tells whether the column allows NULL. */
	boolean isAllowNull();

	/** Returns the column storage (for large objects), or null. */
	StorageOptions getStorageOptions();

	/** Returns the default value, or null when there is none. */
	String getDefaultValue();

	/** Tells whether the default value is a function (e.g. TODAY) rather than a literal. */
	boolean isDefaultValueFunction();

	/** Returns the position of the column in the table. */
	int getPhysicalPosition();

	/** Sets the position of the column in the table. */
	void setPhysicalPosition(int position);

	/** Tells whether the column is part of the primary key. */
	boolean isPrimaryKey();

	/** Marks the column as part of the primary key. */
	void setPrimaryKey(boolean primaryKey);

	/** Tells whether the column is part of a foreign key. */
	boolean isForeignKey();

	/** Marks the column as part of a foreign key. */
	void setForeignKey(boolean foreignKey);

	/** Tells the sort direction of the column inside an index. */
	boolean isAscending();

	/** Sets the sort direction of the column inside an index. */
	void setAscending(boolean ascending);

	/** Returns the name the column has in the database. */
	String getOriginalColumnName();

	/** Tells whether the column was renamed in the editor. */
	boolean isNameChanged();

	/** Tells whether type, nullability, default or storage changed in the editor. */
	boolean isDefinitionChanged();
}
