package com.alvino.ifxstudio.api.tableeditor;

/**
 * The data type of a table column.
 */
public interface DataType {
	/** Returns the catalog type code (without the NOT NULL flag). */
	int getGenericTypeCode();

	/** Returns the declared length (encoded for date-time and interval types). */
	int getLength();

	/** Returns the SQL text of the type, e.g. CHAR(10). */
	String getTypeDefinition();

	/** Returns the declared name of the type, or null when there is none. */
	String getDeclaredName();

	/** Returns the name of the field or type the type is built on. */
	String getFieldName();

	/** Tells whether the type is a complex (row or collection) type. */
	boolean isComplex();

	/** Tells whether the type is a distinct type. */
	boolean isDistinct();

	/** Tells whether literal values of the type are written in quotes. */
	boolean isQuotesExpected();
}
