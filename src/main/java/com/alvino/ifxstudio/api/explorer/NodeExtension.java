package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;

/**
 * An extension that adds actions to Explorer nodes.
 */
public interface NodeExtension {
	/** Returns the extra actions for the node, or null. */
	StudioAction[] getCustomActions(StudioNode node);

	/** Returns true if the action is enabled for the node. */
	boolean isActionEnabled(StudioNode node, int action);
}
