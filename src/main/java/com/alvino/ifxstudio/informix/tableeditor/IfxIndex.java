/*
 * Models one table index and renders it as index SQL text. It also holds the static qualify and
 * columnNames helpers that constraint SQL uses. The column array is never null, because the
 * constructor and setColumnList turn null into an empty array. getClone copies each column, the
 * property table and the storage options, so an edited copy does not affect the original. The kind
 * of index is kept in the type code: "U" is unique, "G" adds GK, and the default "D" adds nothing.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.util.Hashtable;

/**
 * An index of an Informix table in the table editor model.
 */
public class IfxIndex implements TEIndex, Cloneable {
	private String name;
	private String owner;
	private TEColumn[] columns;
	private DatabaseObject table;
	private boolean enabled;
	private String type = "D";
	private boolean clustered;
	private int fillFactor;
	private StorageOptions storageOptions;
	private Hashtable properties = new Hashtable();
	private int status;

	public IfxIndex(String name, String owner, TEColumn[] columns, DatabaseObject table, boolean enabled) {
		this.name = name;
		this.owner = owner;
		this.columns = columns == null ? new TEColumn[0] : columns;
		this.table = table;
		this.enabled = enabled;
	}

	public TEIndex getClone() {
		try {
			IfxIndex c = (IfxIndex) clone();
			// Each column is cloned, so a change to a column inside the copy leaves the original's
			// columns alone; the table stays shared.
			c.columns = new TEColumn[columns.length];
			for (int i = 0; i < columns.length; i++) {
				c.columns[i] = columns[i].getClone();
			}
			c.properties = (Hashtable) properties.clone();
			if (storageOptions != null) {
				c.storageOptions = storageOptions.getClone();
			}
			return c;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Returns the owner of the index. */
	public String getOwner() {
		return owner;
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

	public TEColumn[] getColumnList() {
		return columns;
	}

	public void setColumnList(TEColumn[] columns) {
		this.columns = columns == null ? new TEColumn[0] : columns;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		// A null type resets to the plain kind D.
		this.type = type == null ? "D" : type.trim();
	}

	public boolean isUnique() {
		return "U".equalsIgnoreCase(type);
	}

	public void setUnique(boolean unique) {
		// Clearing unique only turns a U index into D; a G index is left as it is.
		if (unique) {
			type = "U";
		} else if (isUnique()) {
			type = "D";
		}
	}

	public boolean isClustered() {
		return clustered;
	}

	public void setClustered(boolean clustered) {
		this.clustered = clustered;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Enables or disables the index. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getFillFactor() {
		return fillFactor;
	}

	public StorageOptions getStorageOptions() {
		return storageOptions;
	}

	public void setStorageOptions(StorageOptions options) {
		this.storageOptions = options;
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public void setProperty(Object key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	/**
	 * Returns e.g. UNIQUE CLUSTER INDEX 'own'.ix ON 'own'.tab (a, b DESC) IN dbs1.
	 * Option bit 1 leaves out the owner prefixes, bit 0x20 the storage clause.
	 */
	public String getSQLDescription(int options) {
		StringBuffer sb = new StringBuffer();
		if (isUnique()) {
			sb.append("UNIQUE ");
		} else if ("G".equalsIgnoreCase(type)) {
			sb.append("GK ");
		}
		if (clustered) {
			sb.append("CLUSTER ");
		}
		// The index name is quoted with kind 22 and the table name with kind 1, and both go
		// through qualify, so the same owner rule applies to each.
		sb.append("INDEX ").append(qualify(owner, name, 22, table, options));
		if (table != null) {
			sb.append(" ON ").append(qualify(table.getOwner(), table.getName(), 1, table, options));
		}
		// With direction true, columnNames adds DESC: columns a ascending and b descending give
		// (a, b DESC).
		sb.append(" (").append(columnNames(columns, true)).append(')');
		// fillFactor starts at 0, and no value at or below zero writes a FILLFACTOR clause.
		if (fillFactor > 0) {
			sb.append(" FILLFACTOR ").append(fillFactor);
		}
		// Bit 0x20 drops the storage clause. Otherwise the whole options value is passed on to the
		// storage options, and an empty result adds nothing.
		if ((options & 0x20) == 0 && storageOptions != null) {
			String storage = storageOptions.getSQLDescription(options);
			if (storage.length() > 0) {
				sb.append(' ').append(storage);
			}
		}
		if (!enabled) {
			sb.append(" DISABLED");
		}
		return sb.toString();
	}

	public String toString() {
		return name;
	}

	/** Quotes a name as needed and prefixes 'owner'. unless option bit 1 is set. */
	static String qualify(String owner, String name, int kind, DatabaseObject table, int options) {
		// Without a table there is no accessor, so quotedNames is given null.
		DatabaseAccessor acc = table == null ? null : table.getAccessor();
		String n = ServerStudioUtils.quotedNames(name == null ? "" : name.trim(), kind, acc);
		// The owner is left out when it is null or blank after trimming, and always when bit 1 is
		// set. For example, owner " own ", name ix and options 0 give 'own'.ix, if quotedNames
		// leaves ix unquoted.
		if ((options & 1) == 0 && owner != null && owner.trim().length() > 0) {
			return "'" + owner.trim() + "'." + n;
		}
		return n;
	}

	/** Joins column names with ", ", adding DESC to descending columns when asked. */
	static String columnNames(TEColumn[] cols, boolean direction) {
		StringBuffer sb = new StringBuffer();
		// A null array gives an empty string, so callers print ().
		for (int i = 0; cols != null && i < cols.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(cols[i].getName());
			if (direction && !cols[i].isAscending()) {
				sb.append(" DESC");
			}
		}
		return sb.toString();
	}
}
