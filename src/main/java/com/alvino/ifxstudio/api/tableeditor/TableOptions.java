package com.alvino.ifxstudio.api.tableeditor;

/**
 * The table options: extent sizes and lock mode.
 * The status is 0 when unchanged; bit 1 marks a changed lock mode and bit 2 changed sizes.
 */
public interface TableOptions {
	/** Returns the first extent size. */
	int getExtSize();

	/** Returns the next extent size. */
	int getNextSize();

	/** Returns the lock mode: "R" row, "P" page or "T" table. */
	String getLockMode();

	/** Tells whether the lock mode is row. */
	boolean isRowLock();

	/** Returns the change status. */
	int getStatus();

	/** Returns the options clause in SQL. */
	String getSQLDescription();

	/** Returns a copy of the options. */
	Object getClone();
}
