/*
 * Checked exception for masking values that cannot be prepared or read, carrying a message and
 * optionally a cause.
 */
package com.alvino.datamasking;

/**
 * Thrown when a masking value cannot be prepared or its options are not valid.
 */
public class MaskingValueException extends Exception {

	public MaskingValueException(String message) {
		super(message);
	}

	public MaskingValueException(String message, Throwable cause) {
		super(message, cause);
	}
}
