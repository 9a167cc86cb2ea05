/*
 * Wraps an array in a public field, so it can be kept and handed on as one object.
 */
package com.alvino.ifxstudio.informix.tableeditor;

/**
 * Holds a cached array; the array given is kept as it is, so callers can cast it back.
 */
public class ObjectList {
	public Object[] list;

	public ObjectList(Object[] list) {
		this.list = list;
	}
}
