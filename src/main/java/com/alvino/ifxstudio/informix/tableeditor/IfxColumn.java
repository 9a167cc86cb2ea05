/*
 * Holds one column of the table editor model together with a record of how it started. The
 * constructor stores the initial name and a definition string, and isNameChanged and
 * isDefinitionChanged compare the current state with them. getClone copies the column with its own
 * storage options, so edits on a copy leave the original's records as they were. Status, key
 * flags, sort direction and physical position are plain fields that callers set.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;

/**
 * A column of an Informix table in the table editor model. It remembers the name and the
 * definition it was built with, so renames and definition changes can be told apart.
 */
public class IfxColumn implements TEColumn, Cloneable {
	private String name;
	private String originalName;
	private String originalDefinition;
	private DataType columnType;
	private int columnNumber;
	private DatabaseObject table;
	private boolean allowNull;
	private StorageOptions storageOptions;
	private String defaultValue;
	private boolean defaultValueFunction;
	private int status;
	private int physicalPosition;
	private boolean primaryKey;
	private boolean foreignKey;
	private boolean ascending = true;

	public IfxColumn(String name, DataType columnType, int columnNumber, DatabaseObject table) {
		// Delegates with the column nullable, no storage options and no default value.
		this(name, columnType, columnNumber, table, true, null, null, false);
		// the catalog's column number is its physical place (the fragmentation lookup reads it)
		this.physicalPosition = columnNumber;
	}

	public IfxColumn(String name, DataType columnType, int columnNumber, DatabaseObject table,
			boolean allowNull, StorageOptions storageOptions, String defaultValue, boolean defaultValueFunction) {
		this.name = name;
		this.originalName = name;
		this.columnType = columnType;
		this.columnNumber = columnNumber;
		this.table = table;
		this.allowNull = allowNull;
		this.storageOptions = storageOptions;
		this.defaultValue = defaultValue;
		this.defaultValueFunction = defaultValueFunction;
		// Must run after every field is set, because definition() reads them. The record is taken
		// only here, so any later setter call that alters these parts shows as a change.
		this.originalDefinition = definition();
	}

	// the parts of the definition that an ALTER TABLE MODIFY changes
	private String definition() {
		// A null part becomes the text "null", so two nulls compare equal. Name, position and key
		// flags are not included, so changing them never counts as a definition change. For
		// example, a nullable INTEGER with no default gives INTEGER|true|null|false|null.
		String type = columnType == null ? null : columnType.getTypeDefinition();
		String storage = storageOptions == null ? null : storageOptions.getSQLDescription(0);
		return type + "|" + allowNull + "|" + defaultValue + "|" + defaultValueFunction + "|" + storage;
	}

	public TEColumn getClone() {
		try {
			// clone() is shallow: columnType and table stay shared with the original, while
			// storageOptions gets its own copy below.
			IfxColumn c = (IfxColumn) clone();
			if (storageOptions != null) {
				c.storageOptions = storageOptions.getClone();
			}
			return c;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached.
			return null;
		}
	}

	public String getName() {
		return name;
	}

	/** Renames the column; the original name is kept for the ALTER statement. */
	public void setName(String name) {
		this.name = name;
	}

	public String getOriginalColumnName() {
		return originalName;
	}

	public boolean isNameChanged() {
		// A null on either side counts as unchanged. The comparison is case-sensitive, so renaming
		// a to A counts as a rename.
		return originalName != null && name != null && !originalName.equals(name);
	}

	public boolean isDefinitionChanged() {
		return !definition().equals(originalDefinition);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public DatabaseObject getTable() {
		return table;
	}

	public DataType getColumnType() {
		return columnType;
	}

	public void setColumnType(DataType columnType) {
		this.columnType = columnType;
	}

	public boolean isAllowNull() {
		return allowNull;
	}

	public void setAllowNull(boolean allowNull) {
		this.allowNull = allowNull;
	}

	public StorageOptions getStorageOptions() {
		return storageOptions;
	}

	public void setStorageOptions(StorageOptions storageOptions) {
		this.storageOptions = storageOptions;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public boolean isDefaultValueFunction() {
		return defaultValueFunction;
	}

	/** Sets the default value; null removes it. */
	public void setDefaultValue(String defaultValue, boolean function) {
		this.defaultValue = defaultValue;
		this.defaultValueFunction = function;
	}

	public int getPhysicalPosition() {
		return physicalPosition;
	}

	public void setPhysicalPosition(int position) {
		this.physicalPosition = position;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isForeignKey() {
		return foreignKey;
	}

	public void setForeignKey(boolean foreignKey) {
		this.foreignKey = foreignKey;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public String toString() {
		return name;
	}
}
