/*
 * Renders Explorer tree rows for StudioNode values, whether a value is the node itself or sits
 * inside a DefaultMutableTreeNode; any other value is drawn exactly as DefaultTreeCellRenderer
 * draws it. The superclass sets up the label first, and the node's icon, tooltip and gray color
 * are then applied on top of that.
 */
package com.alvino.ifxstudio.core.explorer;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws an Explorer node: its caption, its icon (the open one when expanded,
 * the look-and-feel's when it has none), its tooltip; disabled objects in gray.
 */
public class ExplorerCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Kept from the constructor; getTreeCellRendererComponent never reads it.
	 */
	protected StudioExplorer explorer;

	public ExplorerCellRenderer(StudioExplorer explorer) {
		this.explorer = explorer;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Tree models built from DefaultMutableTreeNode carry the StudioNode as their user object,
		// so it is unwrapped before the type check.
		Object object = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (!(object instanceof StudioNode))
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		StudioNode node = (StudioNode) object;
		super.getTreeCellRendererComponent(tree, node.getCaption(), selected, expanded, leaf, row, hasFocus);
		Icon icon = node.getIcon(expanded ? 2 : 0);
		// When the node has no icon, the look-and-feel icon set by the superclass is kept.
		if (icon != null)
			setIcon(icon);
		setToolTipText(node.getTooltip());
		// Selected rows are not grayed, so they keep the selection foreground the superclass set.
		if (node instanceof DatabaseObject && !((DatabaseObject) node).isEnabled() && !selected)
			setForeground(Color.GRAY);
		return this;
	}
}
