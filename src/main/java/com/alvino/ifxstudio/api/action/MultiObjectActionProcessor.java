/*
 * Covers actions on a selection of several Explorer nodes: which actions are listed, whether an
 * action applies to and is enabled for a set of nodes, and performing it by code.
 */
package com.alvino.ifxstudio.api.action;

import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * Performs actions on several selected Explorer nodes at once.
 */
public interface MultiObjectActionProcessor {
	public StudioAction[] getMultiObjectActions();

	public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes);

	public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes);

	public int performMultiObjectAction(int code, StudioNode[] nodes);
}
