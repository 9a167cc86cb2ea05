package com.alvino.ifxstudio.api.tableeditor;

/**
 * An item of the table editor model (column, index or constraint).
 * <p>
 * Status codes: 0 = new (added in the editor), 1 = existing (loaded from the catalog),
 * 2 = modified, 3 = added and then deleted (never sent to the database),
 * 4 = existing and to be dropped.
 */
public interface TEObject {
	/** Returns the name of the item. */
	String getName();

	/** Returns the status code of the item. */
	int getStatus();

	/** Sets the status code of the item. */
	void setStatus(int status);
}
