/*
 * Serves as the TransferHandler of tabbed panes. createTransferable wraps the selected tab's pane
 * and index in a Tab, and on a drop importData finds the tab index under the drop point and passes
 * both to moveTab. moveTab detaches the tab's component, title, tooltip and icon and reinserts
 * them in the target. Failures are not thrown but kept in error, which createTransferable clears
 * at the start of each drag.
 */
package com.alvino.ifxstudio.util;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.TransferHandler;

/**
 * Moves a tab by drag and drop: within its tabbed pane, or into another tabbed pane when the
 * tab's component is of the accepted class (any class when none is given).
 */
public class TabTransferHandler extends TransferHandler {

	/** The flavor of a dragged tab (the pane and index it comes from). */
	public static final DataFlavor TAB_FLAVOR = new DataFlavor(Tab.class, "Tab");

	private final Class acceptedClass;

	/**
	 * Set by a failed importData or a refused cross-pane move; getError reads it.
	 */
	private Throwable error;

	/** A dragged tab. */
	public static class Tab implements Transferable {
		final JTabbedPane pane;
		final int index;

		Tab(JTabbedPane pane, int index) {
			this.pane = pane;
			this.index = index;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { TAB_FLAVOR };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return TAB_FLAVOR.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			// The Tab itself is the payload, so only the source pane and index travel, not the
			// component.
			return this;
		}
	}

	public TabTransferHandler(Class acceptedClass) {
		this.acceptedClass = acceptedClass;
	}

	/** The error of the last drop, or null. */
	public Throwable getError() {
		return error;
	}

	public int getSourceActions(JComponent c) {
		// Only MOVE is offered, because the tab is taken out of its source pane.
		return MOVE;
	}

	/** A transferable for the selected tab of the pane, or null when there is none. */
	public Transferable createTransferable(JComponent c) {
		error = null;
		if (!(c instanceof JTabbedPane) || ((JTabbedPane) c).getSelectedIndex() < 0)
			return null;
		return new Tab((JTabbedPane) c, ((JTabbedPane) c).getSelectedIndex());
	}

	public boolean canImport(TransferSupport support) {
		return support.getComponent() instanceof JTabbedPane && support.isDataFlavorSupported(TAB_FLAVOR);
	}

	public boolean importData(TransferSupport support) {
		if (!canImport(support))
			return false;
		JTabbedPane target = (JTabbedPane) support.getComponent();
		int at = -1;
		if (support.isDrop()) {
			Point p = support.getDropLocation().getDropPoint();
			// Gives -1 when the point is not on a tab, which moveTab treats as appending at the
			// end.
			at = target.indexAtLocation(p.x, p.y);
		}
		try {
			Tab tab = (Tab) support.getTransferable().getTransferData(TAB_FLAVOR);
			return moveTab(tab.pane, tab.index, target, at);
		} catch (Exception e) {
			error = e;
			return false;
		}
	}

	/**
	 * Moves the tab at index of the source pane to index at of the target pane (the end when
	 * at is below 0); answers false when nothing moved.
	 */
	public boolean moveTab(JTabbedPane source, int index, JTabbedPane target, int at) {
		if (index < 0 || index >= source.getTabCount())
			return false;
		Component comp = source.getComponentAt(index);
		if (source != target && acceptedClass != null && !acceptedClass.isInstance(comp)) {
			error = new IllegalArgumentException("This tab cannot be moved there.");
			return false;
		}
		// Dropping a tab on itself, or dropping the last tab at the end of its own pane, changes
		// nothing and answers false.
		if (source == target && (at == index || (at < 0 && index == source.getTabCount() - 1)))
			return false;
		String title = source.getTitleAt(index);
		String tip = source.getToolTipTextAt(index);
		Icon icon = source.getIconAt(index);
		source.removeTabAt(index);
		// Counted after the removal: in tabs A B C D, dropping B (1) on D (3) removes B, then
		// inserts at 3 of A C D, giving A C D B.
		int count = target.getTabCount();
		if (at < 0 || at > count)
			at = count;
		target.insertTab(title, icon, comp, tip, at);
		target.setSelectedIndex(at);
		return true;
	}
}
