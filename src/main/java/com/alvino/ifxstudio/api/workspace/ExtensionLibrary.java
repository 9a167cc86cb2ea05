/*
 * A single entry point: the number picks the operation, and args and context are passed as given.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * An optional library that the studio calls by method number.
 */
public interface ExtensionLibrary {
	public Object invokeMethod(int method, Object[] args, Object context) throws Exception;
}
