/*
 * Pairs an action code with the Explorer that raised it, and resolves the workspace the action
 * belongs to.
 */
package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

/**
 * An action performed on a node from the Explorer.
 */
public class CustomActionEvent {
	private StudioExplorer source;
	private int actionCode;

	public CustomActionEvent(StudioExplorer source, int actionCode) {
		this.source = source;
		this.actionCode = actionCode;
	}

	public StudioExplorer getSource() {
		return source;
	}

	/** Returns the Explorer's workspace, or the current one. */
	public StudioWorkspace getWorkspace() {
		// A null source, or one without a workspace, falls back to the application's current
		// workspace.
		if (source != null && source.getWorkspace() != null)
			return source.getWorkspace();
		return StudioApplication.getCurrentWorkspace();
	}

	public int getActionCode() {
		return actionCode;
	}
}
