/*
 * Shows one statement's result rows in a grid. A TableSorter sits between the JTable and the raw
 * DataEditorTableModel, and edits reach the raw model by converting sorted row numbers back. The
 * button bar and the right-click menu both lead to the same copy, export and print methods, and
 * the bar passes each use on to outside listeners. Column widths are measured from the text at
 * construction and again when the font changes. dereference puts away any editor and clears the
 * rows.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.sqleditor.QueryManagerResultSet;
import com.alvino.ifxstudio.informix.DataEditorTableModel;
import com.alvino.ifxstudio.informix.InformixCellEditor;
import com.alvino.ifxstudio.util.DecoratingRendererDarkMode;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;
import com.wildcrest.j2printerworks.J2Printer14;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The result set of one statement: a data grid (a JTable over a DataEditorTableModel, sortable
 * by a click on a column header, editable when the rows come from one table) with a button
 * panel for pinning, exporting and printing.
 */
public class ResultPanel extends JPanel implements QueryManagerResultSet {

	/**
	 * The buttons of a result: pin (a toggle), export and print. Each use is passed on to the
	 * action listeners with the result panel as the source.
	 */
	public class ButtonPanel extends JPanel {
		/**
		 * Its selection is the pin state that isPinned reads. Listeners see the new state, because
		 * the event is fired after the toggle has flipped.
		 */
		private final JToggleButton pin = new JToggleButton("Pin");

		/**
		 * Outside listeners of the bar, kept apart from each button's own listener.
		 */
		private final EventListenerList actionListeners = new EventListenerList();

		ButtonPanel() {
			super(new FlowLayout(FlowLayout.LEFT, 2, 1));
			add(pin);
			add(button("Export...", "export"));
			add(button("Print...", "print"));
			// The outer panel's row-count label sits on the same bar, after the buttons.
			add(status);
			pin.setActionCommand("pin");
			pin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fire("pin");
				}
			});
		}

		private JButton button(String label, final String command) {
			JButton b = new JButton(label);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Any command other than export prints at once, without a preview. The
					// listeners are told only after the export or print call returns.
					if (command.equals("export"))
						exportData();
					else
						ResultPanel.this.print(false);
					fire(command);
				}
			});
			return b;
		}

		void fire(String command) {
			// The source is the result panel, not the button, so one listener can serve several
			// results and tell them apart.
			ActionEvent e = new ActionEvent(ResultPanel.this, ActionEvent.ACTION_PERFORMED, command);
			Object[] l = actionListeners.getListeners(ActionListener.class);
			for (int i = 0; i < l.length; i++)
				((ActionListener) l[i]).actionPerformed(e);
		}

		public boolean isPinned() {
			return pin.isSelected();
		}

		public void setPinned(boolean pinned) {
			pin.setSelected(pinned);
		}

		public void addActionListener(ActionListener l) {
			// Removing first stops a listener from being registered twice, so it is called once
			// per use however often it is added.
			actionListeners.remove(ActionListener.class, l);
			actionListeners.add(ActionListener.class, l);
		}

		public void removeActionListener(ActionListener l) {
			actionListeners.remove(ActionListener.class, l);
		}
	}

	private final String sql;

	private DataEditorTableModel model;

	private final TableSorter sorter;

	private final JTable grid;

	private final JLabel status = new JLabel();

	private final ButtonPanel buttonPanel;

	private final JPopupMenu popupMenu = new JPopupMenu();

	private String persistentTitle;

	public ResultPanel(DatabaseAccessor accessor, DataEditorTableModel model, String sql) {
		super(new BorderLayout());
		this.sql = sql;
		this.model = model;
		sorter = new TableSorter(model);
		grid = new JTable(sorter) {
			// the cell editor posts a changed value itself: the table only puts the editor away
			public void editingStopped(ChangeEvent e) {
				removeEditor();
			}
		};
		// A final copy of the sorter for the anonymous editor below.
		final TableSorter rows = sorter;
		grid.setDefaultEditor(Object.class, new InformixCellEditor(accessor, model, grid) {
			public Component getTableCellEditorComponent(JTable t, Object o, boolean sel, int row, int column) {
				// The grid's row is a sorted position. modelIndex turns it into the raw model row,
				// so an edit lands on the row shown and not on whatever raw row held that
				// position.
				return super.getTableCellEditorComponent(t, o, sel, rows.modelIndex(row), column);
			}
		});
		// Wraps the current default renderer, so cell rendering otherwise stays as it was.
		if (GUIDefaults.isDarkMode)
			grid.setDefaultRenderer(Object.class, new DecoratingRendererDarkMode(grid.getDefaultRenderer(Object.class)));
		// Columns keep the widths set in sizeColumns, and the grid scrolls sideways instead of
		// squeezing them.
		grid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		grid.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// columnAtPoint gives -1 outside any column, which stays -1 after conversion and
				// is ignored. Clicks while editing do not re-sort, so an open editor stays on its
				// row.
				int col = grid.convertColumnIndexToModel(grid.columnAtPoint(e.getPoint()));
				if (col >= 0 && !grid.isEditing())
					sorter.sortByColumn(col);
			}
		});
		// The popup trigger comes with the press on some platforms and with the release on others,
		// so both events are checked.
		grid.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		buttonPanel = new ButtonPanel();
		popupMenu.add(item("Copy", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copySelection();
			}
		}));
		popupMenu.add(item("Export...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportData();
			}
		}));
		popupMenu.add(item("Print...", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				print(false);
			}
		}));
		add(buttonPanel, BorderLayout.NORTH);
		add(new JScrollPane(grid), BorderLayout.CENTER);
		// Example: 12 rows from a table named orders give "  12 row(s)  -  orders". Without a
		// table name only the count is shown.
		status.setText("  " + model.getRowCount() + " row(s)" + (model.getTableName() == null ? "" : "  -  " + model.getTableName()));
		sizeColumns();
	}

	private static JMenuItem item(String label, ActionListener l) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(l);
		return item;
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			popupMenu.show(grid, e.getX(), e.getY());
	}

	/** Widens each column to its header and the first rows' text. */
	private void sizeColumns() {
		FontMetrics fm = grid.getFontMetrics(grid.getFont());
		// Only the first 50 rows in sorted order are measured, which bounds the work on large
		// results.
		int rows = Math.min(50, sorter.getRowCount());
		for (int c = 0; c < grid.getColumnCount(); c++) {
			TableColumn column = grid.getColumnModel().getColumn(c);
			int w = fm.stringWidth(String.valueOf(grid.getColumnName(c)));
			for (int r = 0; r < rows; r++) {
				Object v = sorter.getValueAt(r, c);
				if (v != null)
					w = Math.max(w, fm.stringWidth(String.valueOf(v)));
			}
			// Adds 16 pixels of padding, then clamps to 30..400. A header 40 wide with a longest
			// sampled value of 120 gives 136; a value 500 wide gives 400.
			column.setPreferredWidth(Math.min(400, Math.max(30, w + 16)));
		}
	}

	/** Copies the selected cells as tab-separated lines. */
	void copySelection() {
		// The selected rows are view positions read through the grid, so the copied lines follow
		// the displayed order.
		int[] rows = grid.getSelectedRows();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			// Starts at column 1, so the first view column is not copied. A tab goes before every
			// copied column after the first.
			for (int c = 1; c < grid.getColumnCount(); c++) {
				Object v = grid.getValueAt(rows[i], c);
				sb.append(c > 1 ? "\t" : "").append(v == null ? "" : v.toString());
			}
			sb.append('\n');
		}
		ServerStudioUtils.copy(this, sb.toString());
	}

	/** Exports the rows (as sorted) through the export dialog. */
	public void exportData() {
		// Puts away an open editor first. Because of the editingStopped override, stopping the
		// edit only removes the editor component.
		if (grid.isEditing())
			grid.getCellEditor().stopCellEditing();
		ServerStudioUtils.invokeDataExportDialog(sorter, "Export", null, 10);
	}

	/** Prints the grid, or shows its print preview. */
	public void print(boolean preview) {
		J2Printer14 printer = ServerStudioUtils.preparePrinter(grid, null);
		if (preview)
			printer.showPrintPreviewDialog();
		else
			printer.print();
	}

	public ButtonPanel getButtonPanel() {
		return buttonPanel;
	}

	public boolean hasPersistentTitle() {
		return persistentTitle != null;
	}

	public String getPersistentTitle() {
		return persistentTitle;
	}

	public String getSQL() {
		return sql;
	}

	/**
	 * Answers the sorter, so callers index rows in the displayed order.
	 */
	public TableModel getModel() {
		return sorter;
	}

	/** The rows as read (unsorted). */
	public DataEditorTableModel getTableModel() {
		return model;
	}

	public JTable getDataGrid() {
		return grid;
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setGridMonospacedFont(boolean mono) {
		Font f = grid.getFont();
		// Keeps the style and size and swaps only the font family. Widths are measured again
		// because they depend on the font metrics.
		grid.setFont(new Font(mono ? Font.MONOSPACED : Font.DIALOG, f.getStyle(), f.getSize()));
		sizeColumns();
	}

	public void dereference() {
		// Removes any open editor before the rows are cleared, so no editor is left on a row that
		// no longer exists.
		if (grid.isEditing())
			grid.removeEditor();
		if (model != null)
			model.clear();
	}
}
