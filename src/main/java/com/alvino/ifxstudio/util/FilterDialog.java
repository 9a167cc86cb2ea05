/*
 * Copies the filter's criteria into an editable table and its two switches into check boxes, then
 * lets the user add, remove and fill criteria, picking values from the names or owners of the
 * folder's database objects. Nothing reaches the filter until OK, which refuses blank values,
 * writes the rows and both switches back and sets the accepted flag; Cancel just closes.
 * showFilterDialog opens it modally for a node and reports that flag.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the filter of an Explorer folder: a table of criteria (field,
 * condition, value), a switch to disable the filter and one to keep it.
 */
public class FilterDialog extends SSJEDialog {
	/**
	 * The filter being edited; only OK writes to it.
	 */
	private final InformixStudioNodeFilter filter;
	private boolean accepted;

	DefaultTableModel tableModel = new DefaultTableModel(new Object[] { "Field", "Condition", "Value" }, 0);
	JTable jTableFilter = new JTable(tableModel);
	JButton jButtonAddCriteria = new JButton("Add");
	JButton jButtonRemoveCriteria = new JButton("Remove");
	JButton jButtonRemoveAll = new JButton("Remove all");
	JButton jButtonShowList = new JButton("Show list...");
	JCheckBox jCheckBoxDisableFilter = new JCheckBox("Disable filter");
	JCheckBox jCheckBoxPersistent = new JCheckBox("Keep filter");
	JButton jButtonOk = new JButton("OK");
	JButton jButtonCancel = new JButton("Cancel");
	JLabel jLabelMessage = new JLabel(" ");

	public FilterDialog(Frame owner, InformixStudioNodeFilter filter) {
		super(owner, "Filter", true);
		this.filter = filter;
		// Field and condition cells are edited through drop-down lists of the filter's fixed
		// choices.
		jTableFilter.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(InformixStudioNodeFilter.FIELDS)));
		jTableFilter.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(InformixStudioNodeFilter.OPERATORS)));
		jTableFilter.getColumnModel().getColumn(2).setCellEditor(new ValueCellEditor());
		jTableFilter.addKeyListener(new FilterDialog_jTableFilter_keyAdapter(this));
		jButtonAddCriteria.addActionListener(new FilterDialog_jButtonAddCriteria_actionAdapter(this));
		jButtonRemoveCriteria.addActionListener(new FilterDialog_jButtonRemoveCriteria_actionAdapter(this));
		jButtonRemoveAll.addActionListener(new FilterDialog_jButtonRemoveAll_actionAdapter(this));
		jButtonShowList.addActionListener(new FilterDialog_jButtonShowList_actionAdapter(this));
		jCheckBoxDisableFilter.addActionListener(new FilterDialog_jCheckBoxDisableFilter_actionAdapter(this));
		jButtonOk.addActionListener(new FilterDialog_jButtonOk_actionAdapter(this));
		jButtonCancel.addActionListener(new FilterDialog_jButtonCancel_actionAdapter(this));
		setOKButtons(new String[] { "OK" });
		setCancelButtons(new String[] { "Cancel" });

		JPanel buttons = new JPanel(new GridLayout(0, 1, 4, 4));
		buttons.add(jButtonAddCriteria);
		buttons.add(jButtonRemoveCriteria);
		buttons.add(jButtonRemoveAll);
		buttons.add(jButtonShowList);
		JPanel east = new JPanel(new BorderLayout());
		east.add(buttons, BorderLayout.NORTH);
		JPanel south = new JPanel(new GridLayout(0, 1));
		JPanel checks = new JPanel(new FlowLayout(FlowLayout.LEFT));
		checks.add(jCheckBoxDisableFilter);
		checks.add(jCheckBoxPersistent);
		south.add(checks);
		jLabelMessage.setForeground(Color.RED);
		south.add(jLabelMessage);
		JPanel okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okCancel.add(jButtonOk);
		okCancel.add(jButtonCancel);
		south.add(okCancel);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JScrollPane(jTableFilter), BorderLayout.CENTER);
		content.add(east, BorderLayout.EAST);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);

		// Each stored criterion must be an Object[] row of field, condition and value.
		Vector rows = filter.getCriteria();
		for (int i = 0; i < rows.size(); i++)
			tableModel.addRow((Object[]) rows.get(i));
		jCheckBoxDisableFilter.setSelected(filter.isFilterDisabled());
		jCheckBoxPersistent.setSelected(filter.isPersistentFilter());
		// Called with a null event to set the enabled state from the loaded Disable box before the
		// dialog shows.
		jCheckBoxDisableFilter_actionPerformed(null);
		setSize(520, 320);
		setLocationRelativeTo(owner);
	}

	/** Opens the dialog for a node's filter; true when the user applied it. */
	public static boolean showFilterDialog(Component parent, StudioNode node) {
		// Other filter types get no dialog and count as not applied.
		if (!(node.getFilter() instanceof InformixStudioNodeFilter))
			return false;
		Window w = parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
		// Falls back to the application's current frame when the parent is null or not inside a
		// Frame.
		Frame frame = w instanceof Frame ? (Frame) w : StudioApplication.getCurrentFrame();
		FilterDialog dialog = new FilterDialog(frame, (InformixStudioNodeFilter) node.getFilter());
		// Modal, so the result is read only after the dialog has closed.
		dialog.setVisible(true);
		return dialog.isAccepted();
	}

	/** Returns true once OK applied the criteria. */
	public boolean isAccepted() {
		return accepted;
	}

	void jButtonAddCriteria_actionPerformed(ActionEvent e) {
		// Ends any cell edit first so its text is stored before the rows change.
		stopEditing();
		// New rows start with the first field, LIKE and an empty value, which OK refuses until
		// filled.
		tableModel.addRow(new Object[] { InformixStudioNodeFilter.FIELDS[0], "LIKE", "" });
		int row = tableModel.getRowCount() - 1;
		jTableFilter.setRowSelectionInterval(row, row);
		// Opens the value cell of the new row for typing.
		jTableFilter.editCellAt(row, 2);
		if (jTableFilter.getEditorComponent() != null)
			jTableFilter.getEditorComponent().requestFocusInWindow();
	}

	void jButtonRemoveCriteria_actionPerformed(ActionEvent e) {
		stopEditing();
		int[] rows = jTableFilter.getSelectedRows();
		// Removed from the highest index down so earlier removals do not shift the rest: selected
		// rows 1 and 3 are removed as 3, then 1.
		for (int i = rows.length - 1; i >= 0; i--)
			tableModel.removeRow(rows[i]);
	}

	void jButtonRemoveAll_actionPerformed(ActionEvent e) {
		stopEditing();
		tableModel.setRowCount(0);
	}

	/** Lets the user pick the value of the selected criterion among the folder's objects. */
	void jButtonShowList_actionPerformed(ActionEvent e) {
		int row = jTableFilter.getSelectedRow();
		if (row < 0) {
			jLabelMessage.setText("Select a condition first.");
			return;
		}
		stopEditing();
		// The first field picks object names; any other field picks owners.
		boolean byName = InformixStudioNodeFilter.FIELDS[0].equals(tableModel.getValueAt(row, 0));
		// A TreeSet sorts the trimmed values and drops duplicates.
		TreeSet values = new TreeSet();
		// Children of the filtered folder, obtained with getChildren(false); non-database nodes
		// and null values are skipped.
		StudioNode[] children = filter.getNode() != null ? filter.getNode().getChildren(false) : null;
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i] instanceof DatabaseObject) {
				String v = byName ? ((DatabaseObject) children[i]).getName() : ((DatabaseObject) children[i]).getOwner();
				if (v != null)
					values.add(v.trim());
			}
		}
		if (values.isEmpty()) {
			jLabelMessage.setText("No values to show.");
			return;
		}
		Object value = JOptionPane.showInputDialog(this, "Value:", "Show list", JOptionPane.PLAIN_MESSAGE, null,
				values.toArray(), values.first());
		// A cancelled choice answers null and leaves the cell as it was.
		if (value != null)
			tableModel.setValueAt(value, row, 2);
	}

	void jCheckBoxDisableFilter_actionPerformed(ActionEvent e) {
		// Disabling only greys out the editing controls; the rows stay and are still saved on OK.
		boolean on = !jCheckBoxDisableFilter.isSelected();
		jTableFilter.setEnabled(on);
		jButtonAddCriteria.setEnabled(on);
		jButtonRemoveCriteria.setEnabled(on);
		jButtonRemoveAll.setEnabled(on);
		jButtonShowList.setEnabled(on);
	}

	/** Delete removes the selected criteria. */
	void jTableFilter_keyTyped(KeyEvent e) {
		// Ignored while a cell is being edited, so Delete then acts on the cell's text.
		if (e.getKeyChar() == KeyEvent.VK_DELETE && !jTableFilter.isEditing())
			jButtonRemoveCriteria_actionPerformed(null);
	}

	/** Applies the criteria; a criterion with an empty value is refused. */
	void jButtonOk_actionPerformed(ActionEvent e) {
		stopEditing();
		Vector rows = new Vector();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			Object cell = tableModel.getValueAt(i, 2);
			String value = cell == null ? "" : cell.toString().trim();
			// The check also runs when the filter is disabled, and the first offending row is
			// selected.
			if (value.length() == 0) {
				jLabelMessage.setText("Enter a value for every condition.");
				jTableFilter.setRowSelectionInterval(i, i);
				return;
			}
			// Cells are stored as strings, with the value trimmed.
			rows.add(new String[] { String.valueOf(tableModel.getValueAt(i, 0)),
					String.valueOf(tableModel.getValueAt(i, 1)), value });
		}
		// Both switches are written only after every row passed.
		filter.setCriteria(rows, jCheckBoxPersistent.isSelected());
		filter.setFilterDisabled(jCheckBoxDisableFilter.isSelected());
		accepted = true;
		dispose();
	}

	void jButtonCancel_actionPerformed(ActionEvent e) {
		// Leaves the filter untouched and accepted false.
		dispose();
	}

	private void stopEditing() {
		// Commits a pending cell edit so the model holds the typed text.
		if (jTableFilter.isEditing())
			jTableFilter.getCellEditor().stopCellEditing();
	}

	/** The editor of the value column: its text is selected when editing starts. */
	static class ValueCellEditor extends DefaultCellEditor {
		ValueCellEditor() {
			super(new JTextField());
			// Editing starts on a single click instead of the default double click.
			setClickCountToStart(1);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
			// Posted to the event queue so it runs after the table has installed and shown the
			// editor component.
			SwingUtilities.invokeLater(new FilterDialogSelectAll(this));
			return c;
		}

		void selectAll() {
			((JTextField) getComponent()).selectAll();
		}
	}
}
