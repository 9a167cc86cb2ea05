package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StatusUpdator;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The Explorer: a tree of StudioNodes inside a workspace.
 */
public interface StudioExplorer {
	/** Returns the tree. */
	JTree getTree();

	/** Returns the component to place in a window. */
	JComponent getComponent();

	/** Returns the owning workspace. */
	StudioWorkspace getWorkspace();

	/** Returns the status line updator. */
	StatusUpdator getStatusUpdator();

	/** Repaints a tree node after its node changed caption or icon. */
	void refreshNode(DefaultMutableTreeNode node, int flags);

	/** Reloads the children of a tree node through StudioNode.refresh. */
	void refreshTree(DefaultMutableTreeNode node, int flags);

	/** Drops the children of a tree node and loads them again from the node. */
	void rebuildTree(DefaultMutableTreeNode node, StudioNode object);

	/** Returns the database object of a tree node, or null. */
	DatabaseObject getNodeObject(DefaultMutableTreeNode node);

	/** Expands a tree node. */
	void expand(DefaultMutableTreeNode node);

	/** Tells the Explorer that a node was selected (null: the current one). */
	void objectSelected(StudioNode node);

	/** Returns the selected node or null. */
	StudioNode getSelectedNode();

	/** Returns the selected nodes (never null). */
	StudioNode[] getSelectedNodes();
}
