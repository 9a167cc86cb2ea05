/*
 * Reports why a table editor model refused an edit, as a numeric code and optionally the name of
 * the object concerned. Unless the caller passes its own text, describe builds the message from
 * the code and the name.
 */
package com.alvino.ifxstudio.api.tableeditor;

/**
 * Refuses an edit of a table editor model. It carries an error code.
 */
public class TEMetaDataException extends Exception {
	/**
	 * The leading digit groups the codes: 1 columns, 2 constraints, 3 indexes, 4 storage options.
	 */
	public static final int COLUMN_NAME_NOT_UNIQUE = 1201;
	public static final int COLUMN_IS_UNIQUECSTR = 1202;
	public static final int COLUMN_IS_PRIMARYKEY = 1203;
	public static final int COLUMN_IS_FOREIGNKEY = 1204;
	public static final int CONSTRAINT_NAME_NOT_UNIQUE = 2201;
	public static final int CONSTRAINT_EXISTS = 2202;
	public static final int INDEX_NAME_NOT_UNIQUE = 3201;
	public static final int INDEX_EXISTS = 3202;
	public static final int INDEX_IS_REFERENCED = 3203;
	public static final int STRG_OPTION_UNRESOLVED_IDX = 4201;

	private int errorCode;
	private String objectName;

	public TEMetaDataException(int errorCode) {
		this(errorCode, null);
	}

	public TEMetaDataException(int errorCode, String objectName) {
		super(describe(errorCode, objectName));
		this.errorCode = errorCode;
		this.objectName = objectName;
	}

	/**
	 * Uses the given text as it is; the object name stays null and describe is not consulted.
	 */
	public TEMetaDataException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	/** Returns the error code. */
	public int getErrorCode() {
		return errorCode;
	}

	/** Returns the name of the object concerned, or null. */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * Maps a known code to fixed text and appends the name after a colon when there is one. For
	 * example, INDEX_EXISTS with name ix_a gives "An equal index already exists: ix_a", and an
	 * unknown code such as 9999 gives "Table editor error 9999".
	 */
	private static String describe(int code, String name) {
		String text;
		switch (code) {
			case COLUMN_NAME_NOT_UNIQUE: text = "A column with this name already exists"; break;
			case COLUMN_IS_UNIQUECSTR: text = "The column is part of a unique constraint"; break;
			case COLUMN_IS_PRIMARYKEY: text = "The column is part of the primary key"; break;
			case COLUMN_IS_FOREIGNKEY: text = "The column is part of a foreign key"; break;
			case CONSTRAINT_NAME_NOT_UNIQUE: text = "A constraint with this name already exists"; break;
			case CONSTRAINT_EXISTS: text = "An equal constraint already exists"; break;
			case INDEX_NAME_NOT_UNIQUE: text = "An index with this name already exists"; break;
			case INDEX_EXISTS: text = "An equal index already exists"; break;
			case INDEX_IS_REFERENCED: text = "The index is used by a constraint"; break;
			case STRG_OPTION_UNRESOLVED_IDX: text = "The storage change leaves the indexes unresolved"; break;
			default: text = "Table editor error " + code;
		}
		return name == null ? text : text + ": " + name;
	}
}
