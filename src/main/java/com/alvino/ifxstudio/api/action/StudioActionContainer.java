/*
 * Lets a handler get from a Swing component back to the action it was built from.
 */
package com.alvino.ifxstudio.api.action;

/**
 * A component (menu item, button) that shows a StudioAction.
 */
public interface StudioActionContainer {
	public StudioAction getStudioAction();
}
