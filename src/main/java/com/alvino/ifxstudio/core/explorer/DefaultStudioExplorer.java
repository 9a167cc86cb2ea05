/*
 * Shows StudioNodes as a Swing tree and loads a node's children only when it is about to expand,
 * recording loaded tree nodes in an identity map. setChildNodes matches a node's children to a new
 * list by identity, sending the attached event to new ones, and detach disposes removed subtrees.
 * Mouse, key and popup input all end in performAction, which hands several selected nodes to a
 * multi-object processor and a single node first to itself, then to performStandardAction. Public
 * methods that change the tree run on the event thread, and a caller on another thread waits for
 * them.
 */
package com.alvino.ifxstudio.core.explorer;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StatusUpdator;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.action.StudioActionEvent;
import com.alvino.ifxstudio.api.action.StudioActionProcessor;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.ArrowTreeUI;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.core.actions.ObjectDropper;
import com.alvino.ifxstudio.util.FilterDialog;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Explorer panel: a tree of StudioNodes whose children are loaded when a
 * node is first expanded. It sends NodeEvents to the nodes (6 attached, 0
 * before the first expansion, 7 expanded, 1 selected, 8 disposed), builds
 * their popup menus and performs the Object actions on the selected nodes.
 */
public class DefaultStudioExplorer implements StudioExplorer, StudioActionProcessor {
	/** The standard actions offered in the node menus. */
	static final StudioAction[] STANDARD_ACTIONS = { ActionPool.objectOpen, ActionPool.objectRefresh,
			ActionPool.separator, ActionPool.objectCreateNew, ActionPool.objectRename, ActionPool.objectDrop,
			ActionPool.separator, ActionPool.objectProperties,
			ActionPool.objectSyntax, ActionPool.objectExport, ActionPool.objectCopyName, ActionPool.separator,
			ActionPool.objectSetFilter, ActionPool.objectResetFilter, ActionPool.objectDisableFilter,
			ActionPool.separator, ActionPool.newSQLEditorAction };

	/**
	 * May be null; every use that needs it checks first and then answers 0 or falls back.
	 */
	protected StudioWorkspace workspace;
	protected JTree tree;
	protected DefaultTreeModel model;
	protected JScrollPane scrollPane;
	/**
	 * One menu shared by every showPopup call and handed to ServerStudioUtils.buildNodeMenu each
	 * time.
	 */
	private final JPopupMenu popup = new JPopupMenu();
	/** Tree nodes whose children are loaded. */
	private final IdentityHashMap loaded = new IdentityHashMap();
	/**
	 * Created on first need, and only when the workspace offers no status line.
	 */
	private StatusUpdator ownStatus;
	private String lastStatus;

	public DefaultStudioExplorer(StudioWorkspace ws, StudioNode root) {
		workspace = ws;
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root, true);
		model = new DefaultTreeModel(rootNode, true);
		// updateUI always installs ArrowTreeUI, so a later look-and-feel change keeps it.
		tree = new JTree(model) {
			public void updateUI() {
				setUI(new ArrowTreeUI());
				invalidate();
			}
		};
		tree.setRootVisible(true);
		tree.setShowsRootHandles(true);
		// A count of 0 turns off the built-in double-click toggle, so only Listener.open decides
		// what a double click does.
		tree.setToggleClickCount(0);
		// Any set of rows may be selected, which the multi-object actions need.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		tree.setCellRenderer(ServerStudioUtils.createExplorerCellRenderer(this));
		// JTree shows cell tooltips only after it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(tree);
		Listener listener = new Listener();
		tree.addTreeWillExpandListener(listener);
		tree.addTreeExpansionListener(listener);
		tree.addTreeSelectionListener(listener);
		tree.addMouseListener(listener);
		tree.addKeyListener(listener);
		scrollPane = new JScrollPane(tree);
		sendEvent(rootNode, NodeEvent.ATTACHED);
		// the tree shows its root expanded from the start: load it here
		loadChildren(rootNode);
		expand(rootNode);
		// Expanding each child goes through treeWillExpand and so loads it, which leaves two
		// levels shown at start.
		for (int i = 0; i < rootNode.getChildCount(); i++)
			expand((DefaultMutableTreeNode) rootNode.getChildAt(i));
	}

	public JTree getTree() {
		return tree;
	}

	/** Returns the scroll pane holding the tree. */
	public JComponent getComponent() {
		return scrollPane;
	}

	public StudioWorkspace getWorkspace() {
		return workspace;
	}

	/** Returns the workspace's status line, or an own one keeping the last text. */
	public StatusUpdator getStatusUpdator() {
		// The workspace is asked on every call, so a status line it offers later is used at once.
		if (workspace != null && workspace.getStatusUpdator() != null)
			return workspace.getStatusUpdator();
		if (ownStatus == null) {
			ownStatus = new StatusUpdator() {
				public void pushStatus(Class owner, Object status) {
					lastStatus = String.valueOf(status);
				}

				// Does nothing, so getLastStatus still gives the latest text after a pop.
				public void popStatus() {
				}

				public void pushText(String text) {
					lastStatus = text;
				}
			};
		}
		return ownStatus;
	}

	/** Returns the last text shown through the own status line (no workspace). */
	String getLastStatus() {
		return lastStatus;
	}

	/**
	 * Repaints only the node's own row; its children are not touched.
	 */
	public void refreshNode(final DefaultMutableTreeNode node, int flags) {
		if (node == null)
			return;
		// invokeAndWait throws when it is called on the event thread itself. So the work is done
		// directly there, and from any other thread it is handed over while the caller waits.
		if (!SwingUtilities.isEventDispatchThread()) {
			runOnEventThread(new Runnable() {
				public void run() {
					model.nodeChanged(node);
				}
			});
			return;
		}
		model.nodeChanged(node);
	}

	/** Reloads the children of a loaded tree node through StudioNode.refresh. */
	public void refreshTree(final DefaultMutableTreeNode node, final int flags) {
		if (node == null)
			return;
		if (!SwingUtilities.isEventDispatchThread()) {
			runOnEventThread(new Runnable() {
				public void run() {
					refreshTree(node, flags);
				}
			});
			return;
		}
		StudioNode object = (StudioNode) node.getUserObject();
		// The row is redrawn even when the node's children were never loaded.
		model.nodeChanged(node);
		// An unloaded node has nothing to match; it fetches its current children on its first
		// expansion.
		if (!loaded.containsKey(node))
			return;
		// The current children go to refresh so that it can return the same objects. setChildNodes
		// then keeps the tree nodes of those objects by identity, along with their loaded
		// children.
		StudioNode[] current = new StudioNode[node.getChildCount()];
		for (int i = 0; i < current.length; i++)
			current[i] = (StudioNode) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
		Cursor old = tree.getCursor();
		tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			StudioNode[] children = object.refresh(current, flags);
			if (children != null)
				setChildNodes(node, children);
			else
				showStatus("Could not refresh " + describe(object));
		}
		catch (Throwable t) {
			reportError(object, t);
		}
		finally {
			tree.setCursor(old);
		}
	}

	/** Drops the children of a tree node and loads them again (if it was loaded or is expanded). */
	public void rebuildTree(final DefaultMutableTreeNode node, final StudioNode object) {
		if (node == null)
			return;
		if (!SwingUtilities.isEventDispatchThread()) {
			runOnEventThread(new Runnable() {
				public void run() {
					rebuildTree(node, object);
				}
			});
			return;
		}
		// A non-null object replaces the StudioNode behind the tree node; null keeps the current
		// one.
		if (object != null)
			node.setUserObject(object);
		StudioNode studioNode = (StudioNode) node.getUserObject();
		TreePath path = new TreePath(node.getPath());
		// Read before the map entry is removed. A node that was neither loaded nor expanded is
		// left empty and loads on its next expansion.
		boolean reload = loaded.containsKey(node) || tree.isExpanded(path);
		// removeChildNodes changes the node without model events, so the single
		// nodeStructureChanged below is what updates the tree.
		removeChildNodes(node);
		loaded.remove(node);
		model.nodeStructureChanged(node);
		if (!reload)
			return;
		try {
			StudioNode[] children = studioNode.getChildren(true);
			if (children != null) {
				setChildNodes(node, children);
				loaded.put(node, Boolean.TRUE);
			}
			else
				tree.collapsePath(path);
		}
		catch (Throwable t) {
			reportError(studioNode, t);
		}
	}

	public DatabaseObject getNodeObject(DefaultMutableTreeNode node) {
		if (node != null && node.getUserObject() instanceof DatabaseObject)
			return (DatabaseObject) node.getUserObject();
		return null;
	}

	public void expand(final DefaultMutableTreeNode node) {
		if (node == null)
			return;
		if (!SwingUtilities.isEventDispatchThread()) {
			runOnEventThread(new Runnable() {
				public void run() {
					expand(node);
				}
			});
			return;
		}
		// This fires treeWillExpand, which loads unloaded children and vetoes the expansion when
		// that fails.
		tree.expandPath(new TreePath(node.getPath()));
	}

	/** Selects the node (if shown) or, for null, brings the properties document up to the selection. */
	public void objectSelected(StudioNode node) {
		if (node != null && node != getSelectedNode()) {
			// Only tree nodes already created are searched, so a node inside a folder that was
			// never expanded is not found.
			DefaultMutableTreeNode tn = findTreeNode((DefaultMutableTreeNode) model.getRoot(), node);
			if (tn != null) {
				TreePath path = new TreePath(tn.getPath());
				// Selecting fires valueChanged, which calls objectSelected(null) to update the
				// properties; that is why the method returns early here.
				tree.setSelectionPath(path);
				tree.scrollPathToVisible(path);
				return;
			}
		}
		StudioNode selected = getSelectedNode();
		StudioDocument pdoc = workspace != null ? workspace.getPropertiesDocument() : null;
		// Skipped when the properties document already shows this very node.
		if (pdoc != null && selected != null && pdoc.getNode() != selected) {
			try {
				pdoc.loadObject(selected, 0);
			}
			catch (Throwable t) {
				reportError(selected, t);
			}
		}
	}

	public StudioNode getSelectedNode() {
		DefaultMutableTreeNode tn = getSelectedTreeNode();
		return tn != null ? (StudioNode) tn.getUserObject() : null;
	}

	public StudioNode[] getSelectedNodes() {
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null)
			return new StudioNode[0];
		StudioNode[] nodes = new StudioNode[paths.length];
		for (int i = 0; i < paths.length; i++)
			nodes[i] = (StudioNode) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
		return nodes;
	}

	/** Returns the tree node selected first, or null. */
	public DefaultMutableTreeNode getSelectedTreeNode() {
		TreePath path = tree.getSelectionPath();
		return path != null ? (DefaultMutableTreeNode) path.getLastPathComponent() : null;
	}

	// ---- actions --------------------------------------------------------

	public StudioAction[] getSupportedActions() {
		return STANDARD_ACTIONS;
	}

	public boolean isActionEnabled(int code) {
		StudioNode[] nodes = getSelectedNodes();
		if (nodes.length == 0)
			return false;
		// With several nodes, a multi-object processor decides when one supports the code.
		// Otherwise the first selected node alone decides; for example, three tables with no
		// processor are enabled just as the first table says.
		if (nodes.length > 1 && findProcessor(code, nodes) != null)
			return findProcessor(code, nodes).isMultiObjectActionEnabled(code, nodes);
		return nodes[0].isActionSupported(code) && nodes[0].isActionEnabled(code);
	}

	public int performAction(StudioActionEvent event) {
		return performAction(event.getActionCode());
	}

	/**
	 * Performs an action on the selected nodes: several nodes go to a multi-object
	 * processor; one node first handles the action itself (performCustomAction),
	 * then the Explorer does the standard ones. Refresh reloads first.
	 */
	public int performAction(int code) {
		StudioNode[] nodes = getSelectedNodes();
		if (nodes.length == 0)
			return 0;
		if (nodes.length > 1) {
			// -1 means no processor supports the code; the action then falls through to the first
			// selected node.
			int done = performMultiAction(code, nodes);
			if (done >= 0)
				return done;
		}
		StudioNode node = nodes[0];
		DefaultMutableTreeNode tn = getSelectedTreeNode();
		try {
			// Refresh always answers 1. Loaded children are matched again first, then the node's
			// own refresh runs with its result ignored, and then the row is redrawn.
			if (code == ActionPool.OBJECT_REFRESH) {
				if (loaded.containsKey(tn))
					refreshTree(tn, 0);
				node.performCustomAction(new CustomActionEvent(this, code));
				refreshNode(tn, 0);
				return 1;
			}
			int done = node.performCustomAction(new CustomActionEvent(this, code));
			// A non-zero answer means the node handled the action itself; standard handling runs
			// only on 0.
			if (done != 0)
				return done;
			return performStandardAction(code, node, tn);
		}
		catch (Throwable t) {
			reportError(node, t);
			return 0;
		}
	}

	/** Runs a multi-object action; answers -1 when no processor supports it. */
	int performMultiAction(int code, StudioNode[] nodes) {
		MultiObjectActionProcessor processor = findProcessor(code, nodes);
		if (processor == null)
			return -1;
		// The paths are taken before the action runs, so the refresh targets the rows that were
		// selected when it began.
		TreePath[] paths = tree.getSelectionPaths();
		int done = processor.performMultiObjectAction(code, nodes);
		// Each distinct parent is refreshed once, in the order first seen; for example, three
		// dropped tables in one folder refresh that folder once.
		LinkedHashSet parents = new LinkedHashSet();
		for (int i = 0; paths != null && i < paths.length; i++) {
			Object parent = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getParent();
			if (parent != null)
				parents.add(parent);
		}
		for (java.util.Iterator it = parents.iterator(); it.hasNext();)
			refreshTree((DefaultMutableTreeNode) it.next(), 0);
		return done;
	}

	private static MultiObjectActionProcessor findProcessor(int code, StudioNode[] nodes) {
		MultiObjectActionProcessor[] processors = ActionPool.getMultiObjectActionProcessors();
		// The first processor, in ActionPool's order, that supports the code wins; the answer is
		// null when none does or the pool has none.
		for (int i = 0; processors != null && i < processors.length; i++) {
			if (processors[i].isMultiObjectActionSupported(code, nodes))
				return processors[i];
		}
		return null;
	}

	/** The actions the Explorer does itself for one node. */
	protected int performStandardAction(int code, StudioNode node, DefaultMutableTreeNode tn) throws Exception {
		DatabaseObject dbo = node instanceof DatabaseObject ? (DatabaseObject) node : null;
		switch (code) {
		case ActionPool.OBJECT_PROPERTIES:
			// A node with its own properties document class gets that document; any other node
			// loads into the workspace's shared properties document.
			if (node.getDocumentClass(code) != null)
				return openDocument(node, code);
			StudioDocument pdoc = workspace != null ? workspace.getPropertiesDocument() : null;
			if (pdoc == null)
				return 0;
			pdoc.loadObject(node, 0);
			workspace.openDocument(pdoc);
			return 1;
		case ActionPool.OBJECT_SYNTAX:
		case ActionPool.OBJECT_EXPORT:
			return openDocument(node, code);
		case ActionPool.OBJECT_DROP:
			if (dbo == null || !ObjectDropper.drop(dbo))
				return 0;
			// detach runs before removal so that every node in the subtree gets the disposed event
			// and leaves the loaded map.
			detach(tn);
			model.removeNodeFromParent(tn);
			return 1;
		case ActionPool.OBJECT_OPEN:
			// Only a leaf database object goes to the object editor; anything else has its
			// expansion toggled.
			if (dbo != null && !node.allowsChildren() && workspace != null) {
				workspace.invokeObjectEditor(dbo, 0);
				return 1;
			}
			toggle(tn);
			return 1;
		case ActionPool.OBJECT_COPY_NAME:
			ServerStudioUtils.copy(tree, dbo != null ? dbo.getName() : node.getCaption());
			return 1;
		case ActionPool.OBJECT_SET_FILTER:
			// false from the dialog means nothing changed, so nothing is reloaded.
			if (!FilterDialog.showFilterDialog(tree, node))
				return 0;
			reloadFiltered(tn);
			return 1;
		case ActionPool.OBJECT_RESET_FILTER:
		case ActionPool.OBJECT_DISABLE_FILTER:
			if (!(node.getFilter() instanceof InformixStudioNodeFilter))
				return 0;
			InformixStudioNodeFilter filter = (InformixStudioNodeFilter) node.getFilter();
			// Reset empties the filter; disable keeps its settings but switches it off.
			if (code == ActionPool.OBJECT_RESET_FILTER)
				filter.clear();
			else
				filter.setFilterDisabled(true);
			reloadFiltered(tn);
			return 1;
		case ActionPool.NEW_SQL_EDITOR:
			DatabaseAccessor acc = dbo != null ? dbo.getAccessor() : null;
			if (acc == null || workspace == null)
				return 0;
			workspace.createSQLEditor(acc);
			return 1;
		}
		return 0;
	}

	/** Shows a folder's children again after its filter changed. */
	private void reloadFiltered(DefaultMutableTreeNode tn) {
		// A loaded folder is matched again; an unloaded one loads with the new filter when it is
		// expanded.
		if (loaded.containsKey(tn))
			refreshTree(tn, 0);
		else
			expand(tn);
	}

	/** Opens the node's document for the action: made from its class, loaded with the node. */
	private int openDocument(StudioNode node, int code) throws Exception {
		Class cls = node.getDocumentClass(code);
		if (cls == null || workspace == null)
			return 0;
		StudioDocument doc = null;
		// A database object with an accessor first tries a constructor that takes a
		// DatabaseAccessor; the no-argument constructor is the fallback.
		if (node instanceof DatabaseObject && ((DatabaseObject) node).getAccessor() != null) {
			try {
				Constructor c = cls.getConstructor(new Class[] { DatabaseAccessor.class });
				doc = (StudioDocument) c.newInstance(new Object[] { ((DatabaseObject) node).getAccessor() });
			}
			catch (NoSuchMethodException e) {
			}
		}
		// Also reached when the accessor constructor is missing. Other reflection failures
		// propagate to performAction, which reports them.
		if (doc == null)
			doc = (StudioDocument) cls.getConstructor(new Class[0]).newInstance(new Object[0]);
		doc.loadObject(node, code);
		workspace.openDocument(doc);
		return 1;
	}

	private void toggle(DefaultMutableTreeNode tn) {
		TreePath path = new TreePath(tn.getPath());
		if (tree.isExpanded(path))
			tree.collapsePath(path);
		else
			tree.expandPath(path);
	}

	/** Shows the popup menu of the selected nodes. */
	void showPopup(Component invoker, int x, int y) {
		StudioNode[] nodes = getSelectedNodes();
		if (nodes.length == 0)
			return;
		// The single listener goes through performAction with its fallbacks. The multi listener
		// calls performMultiAction directly, which answers -1 and does nothing when no processor
		// supports the code.
		ActionListener single = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performAction(codeOf(e));
			}
		};
		ActionListener multi = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performMultiAction(codeOf(e), getSelectedNodes());
			}
		};
		ServerStudioUtils.buildNodeMenu(this, popup, STANDARD_ACTIONS, null, nodes, single, multi);
		if (popup.getComponentCount() > 0)
			popup.show(invoker, x, y);
	}

	/**
	 * Returns the code of the enabled action that has the key stroke: a custom action of
	 * one selected node, a multi-object action of several; 0 when there is none.
	 */
	int findKeyAction(KeyStroke key) {
		StudioNode[] nodes = getSelectedNodes();
		// One node offers its custom actions and several nodes offer the multi-object actions.
		// With nothing selected there are no actions, so the answer is 0.
		StudioAction[] actions = nodes.length == 1 ? nodes[0].getCustomActions()
				: nodes.length > 1 ? ActionPool.getMultiObjectActions() : null;
		for (int i = 0; actions != null && i < actions.length; i++) {
			int code = actions[i].getCode();
			// The first enabled action with an equal key stroke wins.
			if (key.equals(actions[i].getKeyStroke())
					&& (nodes.length == 1 ? nodes[0].isActionEnabled(code) : isActionEnabled(code)))
				return code;
		}
		return 0;
	}

	static int codeOf(ActionEvent e) {
		// A StudioActionContainer source, such as a tool bar ActionButton, gives its code
		// directly. Otherwise the action command must be the code as decimal text, or parseInt
		// throws.
		if (e.getSource() instanceof StudioActionContainer)
			return ((StudioActionContainer) e.getSource()).getStudioAction().getCode();
		return Integer.parseInt(e.getActionCommand());
	}

	// ---- tree nodes --------------------------------------------------------

	/** Loads the children of a tree node (after event 0); false when the node gave none. */
	boolean loadChildren(DefaultMutableTreeNode tn) {
		StudioNode node = (StudioNode) tn.getUserObject();
		Cursor old = tree.getCursor();
		tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// Event 0 goes through processEvent directly rather than sendEvent, so a failure there
			// aborts the load and is reported below.
			node.processEvent(new NodeEvent(this, NodeEvent.BEFORE_EXPAND, tn));
			StudioNode[] children = node.getChildren(false);
			if (children == null) {
				showStatus("Nothing loaded for " + describe(node));
				return false;
			}
			setChildNodes(tn, children);
			// Marked only after success, so a failed load is retried on the next expansion.
			loaded.put(tn, Boolean.TRUE);
			return true;
		}
		catch (Throwable t) {
			reportError(node, t);
			return false;
		}
		finally {
			tree.setCursor(old);
		}
	}

	/** Makes the children of a tree node match the nodes given, keeping the tree nodes of kept nodes. */
	void setChildNodes(DefaultMutableTreeNode tn, StudioNode[] children) {
		// For example, with old children [A, B, C] and new [C, A, D], the backward pass keeps C,
		// disposes B and keeps A. Then C moves to index 0, A stays at 1, and D is created at 2
		// with the attached event.
		IdentityHashMap wanted = new IdentityHashMap();
		for (int i = 0; i < children.length; i++)
			wanted.put(children[i], Boolean.TRUE);
		IdentityHashMap kept = new IdentityHashMap();
		// Walking backwards stops removals from shifting the indexes not yet visited. A second
		// tree node for the same StudioNode is removed as a duplicate.
		for (int i = tn.getChildCount() - 1; i >= 0; i--) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) tn.getChildAt(i);
			if (wanted.containsKey(child.getUserObject()) && !kept.containsKey(child.getUserObject()))
				kept.put(child.getUserObject(), child);
			else {
				detach(child);
				model.removeNodeFromParent(child);
			}
		}
		for (int i = 0; i < children.length; i++) {
			if (children[i] == null)
				continue;
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) kept.remove(children[i]);
			// Skipped null entries can leave i past the end, so it is clamped to the child count.
			int index = Math.min(i, tn.getChildCount());
			if (child != null) {
				if (tn.getIndex(child) != index) {
					model.removeNodeFromParent(child);
					// Removing the child lowered the count by one, so the index is clamped again.
					model.insertNodeInto(child, tn, Math.min(index, tn.getChildCount()));
				}
				continue;
			}
			child = new DefaultMutableTreeNode(children[i], children[i].allowsChildren());
			model.insertNodeInto(child, tn, index);
			sendEvent(child, NodeEvent.ATTACHED);
		}
	}

	/**
	 * Changes the node directly, without model events; the caller must fire nodeStructureChanged
	 * afterwards, as rebuildTree does.
	 */
	private void removeChildNodes(DefaultMutableTreeNode tn) {
		for (int i = tn.getChildCount() - 1; i >= 0; i--) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) tn.getChildAt(i);
			detach(child);
			tn.remove(i);
		}
	}

	/** Sends event 8 to a tree node's node and to all below it. */
	private void detach(DefaultMutableTreeNode tn) {
		// Children go first, so a node is disposed only after everything below it.
		for (int i = 0; i < tn.getChildCount(); i++)
			detach((DefaultMutableTreeNode) tn.getChildAt(i));
		loaded.remove(tn);
		sendEvent(tn, NodeEvent.DISPOSED);
	}

	private void sendEvent(DefaultMutableTreeNode tn, int type) {
		StudioNode node = (StudioNode) tn.getUserObject();
		try {
			node.processEvent(new NodeEvent(this, type, tn));
		}
		catch (Throwable t) {
			// Failures on disposal are dropped silently; failures on all other events are
			// reported.
			if (type != NodeEvent.DISPOSED)
				reportError(node, t);
		}
	}

	/**
	 * A depth-first search by identity over the tree nodes that exist; it answers null when the
	 * node is absent.
	 */
	private DefaultMutableTreeNode findTreeNode(DefaultMutableTreeNode tn, StudioNode node) {
		if (tn.getUserObject() == node)
			return tn;
		for (int i = 0; i < tn.getChildCount(); i++) {
			DefaultMutableTreeNode found = findTreeNode((DefaultMutableTreeNode) tn.getChildAt(i), node);
			if (found != null)
				return found;
		}
		return null;
	}

	// ---- errors and status ----------------------------------------------

	private void showStatus(String text) {
		try {
			getStatusUpdator().pushText(text);
		}
		catch (Throwable t) {
			// If the status line itself throws, the text is still kept for getLastStatus.
			lastStatus = text;
		}
	}

	/** Names a node in a status text: its caption, else its tooltip. */
	private static String describe(StudioNode node) {
		String caption = node.getCaption();
		// May be null when the caption is empty and the node has no tooltip.
		return caption != null && caption.length() > 0 ? caption : node.getTooltip();
	}

	/** Shows a node's error in the status line and, when it has a message, in a message box. */
	void reportError(StudioNode node, Throwable t) {
		String msg = t.getLocalizedMessage();
		String caption = node != null ? describe(node) : "";
		// For example, a NullPointerException with no message on a node captioned Tables shows
		// "Error at Tables: java.lang.NullPointerException" and opens no dialog.
		showStatus("Error at " + caption + ": " + (msg != null && msg.length() > 0 ? msg : t.getClass().getName()));
		if (msg != null && msg.length() > 0)
			NarrowOptionPane.showErrorDialogAsync(SwingUtilities.getWindowAncestor(tree), msg);
	}

	private static void runOnEventThread(Runnable r) {
		try {
			// Blocks until the runnable has finished. Any exception, including one the runnable
			// threw that invokeAndWait wraps, is only printed, so the caller carries on.
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Listens to the tree: loading, events, popup menus, open. */
	class Listener extends MouseAdapter implements TreeWillExpandListener, TreeExpansionListener,
			TreeSelectionListener, java.awt.event.KeyListener {
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
			// The veto keeps the node collapsed when loading fails. An already loaded node expands
			// without its StudioNode being asked again.
			if (!loaded.containsKey(tn) && !loadChildren(tn))
				throw new ExpandVetoException(event);
		}

		public void treeWillCollapse(TreeExpansionEvent event) {
		}

		public void treeExpanded(TreeExpansionEvent event) {
			// Sent on every expansion, not only the first.
			sendEvent((DefaultMutableTreeNode) event.getPath().getLastPathComponent(), NodeEvent.EXPANDED);
		}

		public void treeCollapsed(TreeExpansionEvent event) {
		}

		public void valueChanged(TreeSelectionEvent e) {
			// Also runs when the selection is cleared, which the null check skips; only the first
			// selected node gets the selected event.
			DefaultMutableTreeNode tn = getSelectedTreeNode();
			if (tn == null)
				return;
			sendEvent(tn, NodeEvent.SELECTED);
			objectSelected(null);
		}

		public void mousePressed(MouseEvent e) {
			popup(e);
		}

		public void mouseReleased(MouseEvent e) {
			popup(e);
		}

		private void popup(MouseEvent e) {
			// Called on both press and release because platforms raise the popup trigger on either
			// one.
			if (!e.isPopupTrigger())
				return;
			TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			if (path == null)
				return;
			// Right-clicking an unselected row replaces the selection; on a selected row the
			// multi-selection stays.
			if (!tree.isPathSelected(path))
				tree.setSelectionPath(path);
			showPopup(tree, e.getX(), e.getY());
		}

		public void mouseClicked(MouseEvent e) {
			// Only a left double click on a row counts; a double click in empty space does
			// nothing.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
					&& tree.getPathForLocation(e.getX(), e.getY()) != null)
				open();
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				open();
				e.consume();
			}
			else if (e.getKeyCode() == KeyEvent.VK_F5)
				performAction(ActionPool.OBJECT_REFRESH);
			else if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
				// The menu opens just below the bounds of the selected row.
				java.awt.Rectangle r = tree.getPathBounds(tree.getSelectionPath());
				if (r != null)
					showPopup(tree, r.x, r.y + r.height);
			}
			else {
				// Any other key is looked up among the custom or multi-object actions; a match is
				// consumed before it runs.
				int code = findKeyAction(KeyStroke.getKeyStrokeForEvent(e));
				if (code != 0) {
					e.consume();
					performAction(code);
				}
			}
		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}

		/** Double click or Enter: opens a leaf object, expands or collapses a parent. */
		private void open() {
			StudioNode node = getSelectedNode();
			if (node == null)
				return;
			// A leaf goes through performAction, so the node's own custom handling comes first. A
			// parent, or a leaf without Open, is toggled instead.
			if (!node.allowsChildren() && node.isActionSupported(ActionPool.OBJECT_OPEN))
				performAction(ActionPool.OBJECT_OPEN);
			else
				toggle(getSelectedTreeNode());
		}
	}
}
