/*
 * A checked exception with a message only; buildGraph throws it when a listener stops the search.
 */
package com.alvino.ifxstudio.api.reference;

/**
 * Thrown when references cannot be traced or form a loop.
 */
public class ReferenceAnalyzerException extends Exception {

	public ReferenceAnalyzerException(String message) {
		super(message);
	}
}
