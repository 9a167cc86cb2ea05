/*
 * An application-wide event that ApplicationListener receives, identified by an int code from the
 * constants and carrying an optional data object.
 */
package com.alvino.ifxstudio.api.workspace;

import java.util.EventObject;

/**
 * An event of the application: start, shutdown, a workspace opened or closed, options changed.
 */
public class StudioApplicationEvent extends EventObject {
	public static final int APPLICATION_STARTED = 1;
	public static final int APPLICATION_SHUTDOWN = 2;
	public static final int WORKSPACE_OPENED = 3;
	public static final int WORKSPACE_CLOSED = 4;
	public static final int OPTIONS_CHANGED = 5;

	private int id;
	private Object data;

	/**
	 * The same as passing null data.
	 */
	public StudioApplicationEvent(Object source, int id) {
		this(source, id, null);
	}

	/**
	 * The id is stored without being checked against the constants, and data may be null.
	 */
	public StudioApplicationEvent(Object source, int id, Object data) {
		super(source);
		this.id = id;
		this.data = data;
	}

	public int getID() {
		return id;
	}

	/** The object the event is about (for example the workspace), or null. */
	public Object getData() {
		return data;
	}
}
