/*
 * Describes one change of a table editor model for TEMetaDataChangeListener: the source from
 * EventObject, a type code from the constants below, and an old and a new value that may both be
 * null.
 */
package com.alvino.ifxstudio.api.tableeditor;

import java.util.EventObject;

/**
 * A change of a table editor model, with the old and the new value.
 */
public class TEMetaDataEvent extends EventObject {
	/**
	 * Type codes for getType. Column, constraint and index changes each come as an added, deleted
	 * and modified triple. The constructor does not check that a code is one of these.
	 */
	public static final int COLUMN_ADDED = 1;
	public static final int COLUMN_DELETED = 2;
	public static final int COLUMN_MODIFIED = 3;
	public static final int CONSTRAINT_ADDED = 4;
	public static final int CONSTRAINT_DELETED = 5;
	public static final int CONSTRAINT_MODIFIED = 6;
	public static final int INDEX_ADDED = 7;
	public static final int INDEX_DELETED = 8;
	public static final int INDEX_MODIFIED = 9;
	public static final int STORAGE_OPTION_CHANGED = 10;
	public static final int TABLE_OPTION_CHANGED = 11;
	public static final int TABLE_SAVED = 12;
	public static final int GENERAL_DATA_CHANGE = 13;

	private Object oldValue;
	private Object newValue;
	private int type;

	public TEMetaDataEvent(Object source, Object oldValue, Object newValue, int type) {
		super(source);
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.type = type;
	}

	public TEMetaDataEvent(Object source, int type) {
		this(source, null, null, type);
	}

	/** Returns the value before the change, or null. */
	public Object getOldValue() {
		return oldValue;
	}

	/** Returns the value after the change, or null. */
	public Object getNewValue() {
		return newValue;
	}

	/** Returns the kind of change (one of the constants). */
	public int getType() {
		return type;
	}
}
