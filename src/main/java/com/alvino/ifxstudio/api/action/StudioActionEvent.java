/*
 * Carries the performed action with its source; the code is read from that action.
 */
package com.alvino.ifxstudio.api.action;

import java.util.EventObject;

/**
 * An action performed from a menu or tool bar.
 */
public class StudioActionEvent extends EventObject {
	private final StudioAction action;

	public StudioActionEvent(Object source, StudioAction action){
		super(source);
		this.action = action;
	}

	public StudioAction getAction(){
		return action;
	}

	/**
	 * The action must not be null, or this call throws NullPointerException.
	 */
	public int getActionCode(){
		return action.getCode();
	}
}
