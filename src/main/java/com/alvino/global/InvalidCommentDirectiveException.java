/*
 * Checked exception carrying only a message about a refused SQL comment directive.
 */
package com.alvino.global;

/**
 * Thrown when a directive in an SQL comment is not valid.
 */
public class InvalidCommentDirectiveException extends Exception {

	public InvalidCommentDirectiveException(String message) {
		super(message);
	}
}
