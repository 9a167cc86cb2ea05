/*
 * Carries an event type, the Explorer that sent it and, optionally, the Swing tree node it
 * concerns.
 */
package com.alvino.ifxstudio.api.explorer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An event the Explorer sends to a node.
 */
public class NodeEvent {
	/** Sent before a node is expanded and needs its children. */
	public static final int BEFORE_EXPAND = 0;
	/** Sent when a node is selected. */
	public static final int SELECTED = 1;
	/** Sent when a node is put in the tree. */
	public static final int ATTACHED = 6;
	/** Sent after a node was expanded. */
	public static final int EXPANDED = 7;
	/** Sent when a node leaves the tree. */
	public static final int DISPOSED = 8;

	/**
	 * The codes are not consecutive (0, 1, 6, 7, 8), so compare against the constants rather than
	 * a range.
	 */
	public int eventType;
	protected StudioExplorer explorer;
	protected DefaultMutableTreeNode treeNode;

	public NodeEvent(StudioExplorer explorer, int type) {
		// The short form leaves the tree node null, so getTreeNode returns null.
		this(explorer, type, null);
	}

	public NodeEvent(StudioExplorer explorer, int type, DefaultMutableTreeNode treeNode) {
		this.explorer = explorer;
		this.eventType = type;
		this.treeNode = treeNode;
	}

	public int getEventType() {
		return eventType;
	}

	public StudioExplorer getExplorer() {
		return explorer;
	}

	public DefaultMutableTreeNode getTreeNode() {
		return treeNode;
	}
}
