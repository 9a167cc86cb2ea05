/*
 * A Date subclass whose toString formats with the default locale's SHORT date style; createSSDate
 * converts a java.sql.Date by its millisecond time.
 */
package com.alvino.ifxstudio.util;

import java.text.DateFormat;

/**
 * A date that prints in the local short date format (for tables and properties).
 */
public class SSDate extends java.util.Date {
	public SSDate(long time) {
		super(time);
	}

	/** Returns the date as an SSDate, or null for null. */
	public static SSDate createSSDate(java.sql.Date date) {
		return date == null ? null : new SSDate(date.getTime());
	}

	public String toString() {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(this);
	}
}
