/*
 * Modal dialog that lists Explorer nodes flat in a JTree, all selected, so the user can narrow the
 * choice. selectNodes fills the tree, clears accepted, and blocks in setVisible until OK or Cancel
 * disposes the dialog. OK counts as accepted only when at least one row is still selected. The
 * chosen nodes are then read through getTree().getSelectedNodes().
 */
package com.alvino.ifxstudio.gui.dialogs;

import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.core.explorer.ExplorerCellRenderer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Lets the user confirm a set of Explorer nodes: they are listed all selected,
 * the user may deselect some; OK answers the selection.
 */
public class NodeSelectionDialog extends JDialog {
	private final NodeTree tree;
	/**
	 * Set only by the OK listener and reset at each selectNodes call, so an earlier OK does not
	 * carry over.
	 */
	private boolean accepted;

	/** selectionMode is a TreeSelectionModel mode. */
	public NodeSelectionDialog(Frame owner, int selectionMode) {
		super(owner, "Select", true);
		tree = new NodeTree();
		tree.getSelectionModel().setSelectionMode(selectionMode);
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK with nothing selected is treated like Cancel.
				accepted = tree.getSelectionCount() > 0;
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JLabel("Selected items:"), BorderLayout.NORTH);
		content.add(new JScrollPane(tree), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setSize(360, 320);
		setLocationRelativeTo(owner);
	}

	/** Shows the nodes, all selected, and waits; true when OK was pressed with a selection. */
	public boolean selectNodes(StudioNode[] nodes) {
		tree.setNodes(nodes);
		accepted = false;
		// The dialog is modal, so this blocks until a button disposes it; accepted is already set
		// when it returns.
		setVisible(true);
		return accepted;
	}

	public NodeTree getTree() {
		return tree;
	}

	/** The tree of the nodes offered. */
	public static class NodeTree extends JTree {
		NodeTree() {
			// Starts with an empty hidden root; setNodes replaces the whole root instead of
			// editing its children.
			super(new DefaultTreeModel(new DefaultMutableTreeNode()));
			setRootVisible(false);
			setShowsRootHandles(false);
			// Nodes are drawn with the Explorer's cell renderer, built with a null argument.
			setCellRenderer(new ExplorerCellRenderer(null));
		}

		void setNodes(StudioNode[] nodes) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode();
			// Each node becomes a leaf that allows no children, so the list stays one level deep;
			// a null array gives an empty list.
			for (int i = 0; nodes != null && i < nodes.length; i++)
				root.add(new DefaultMutableTreeNode(nodes[i], false));
			((DefaultTreeModel) getModel()).setRoot(root);
			// Selects rows 0 to count-1, that is, every node.
			setSelectionInterval(0, getRowCount() - 1);
		}

		/** Returns the nodes selected. */
		public StudioNode[] getSelectedNodes() {
			TreePath[] paths = getSelectionPaths();
			// getSelectionPaths answers null when nothing is selected, which becomes an empty
			// array here.
			if (paths == null)
				return new StudioNode[0];
			StudioNode[] nodes = new StudioNode[paths.length];
			for (int i = 0; i < paths.length; i++)
				nodes[i] = (StudioNode) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			return nodes;
		}
	}
}
