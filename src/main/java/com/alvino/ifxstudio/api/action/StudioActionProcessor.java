/*
 * Offers a list of actions and performs them by code; ActionProcessorList combines several of
 * these into one.
 */
package com.alvino.ifxstudio.api.action;

/**
 * Something that offers actions and performs them.
 */
public interface StudioActionProcessor {
	/** The actions offered, in menu order (separators included). */
	public StudioAction[] getSupportedActions();

	/**
	 * Asked for each action code whether that action can run now.
	 */
	public boolean isActionEnabled(int code);

	/** Performs the action; answers non-zero when it was handled. */
	public int performAction(StudioActionEvent event);
}
