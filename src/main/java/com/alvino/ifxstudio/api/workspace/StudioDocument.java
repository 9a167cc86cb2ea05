/*
 * The content of a tab, with its own title, action handling and loaded node.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.StudioNode;

import javax.swing.JComponent;

/**
 * A document shown in a tab of a workspace.
 */
public interface StudioDocument {
	public JComponent getComponent();

	public String getTitle();

	/** Performs a document action (an ActionPool code); answers 1 when handled, 0 otherwise. */
	public int performAction(int code);

	public boolean isActionEnabled(int code);

	/** The node shown, or null. */
	public StudioNode getNode();

	/**
	 * The Explorer passes flags 0 when it fills the properties document, and the action code when
	 * it opens a document for an action.
	 */
	public void loadObject(StudioNode node, int flags);

	/** Closes the document; false when it vetoes the close. */
	public boolean close();
}
