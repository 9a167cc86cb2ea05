/*
 * A checked exception for application listeners and jobs, built with no message, with a message,
 * or with a message and its cause.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * A failure reported by an application listener or job.
 */
public class StudioApplicationException extends Exception {
	public StudioApplicationException() {
	}

	public StudioApplicationException(String message) {
		super(message);
	}

	public StudioApplicationException(String message, Throwable cause) {
		super(message, cause);
	}
}
