/*
 * Builds a tabbed Swing editor around one IfxTableMetaData model and keeps the views in step with
 * it. loadObject decides between a new table, wrapped in IfxTable, and an existing one read into
 * the model, then registers this document as the model's change listener. tableChanged, called on
 * model change events, rebuilds every list and the SQL through refresh. Edits go through the
 * Change helper, which shows a refused TEMetaDataException as an error instead of passing it on.
 * The name field reaches a new table only through applyName, which save and getSQLText call first.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataChangeListener;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataEvent;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.ui.dialogs.IndexDialog;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The object editor of a table: its columns, indexes, constraints, table options, storage and
 * the CREATE or ALTER SQL, with Save. It edits an IfxTableMetaData, listens to its change
 * events and shows each refused change with its message.
 */
public class TableEditorDocument implements StudioDocument, TEMetaDataChangeListener {
	/**
	 * The order matches the lock codes R, P and T, which the Apply button cuts from "RPT" and
	 * which refresh maps back to combo indexes.
	 */
	private static final String[] LOCK_MODES = { "Row", "Page", "Table" };
	/**
	 * CONSTRAINT_TYPES and CONSTRAINT_CODES are parallel, so label i belongs to code i. Foreign
	 * keys are not offered.
	 */
	private static final String[] CONSTRAINT_TYPES = { "Primary key", "Unique", "Check" };
	private static final String[] CONSTRAINT_CODES = { "P", "U", "C" };

	private DatabaseObject dbo;
	private IfxTableMetaData meta;
	/**
	 * Set by loadObject when the table could not be read. tableChanged writes it to the label
	 * again after each change, so it stays in view.
	 */
	private String loadError;

	private JPanel panel = new JPanel(new BorderLayout());
	private JLabel messageLabel = new JLabel(" ");
	private JTextField nameField = new JTextField(24);
	private JLabel stateLabel = new JLabel();
	private JTabbedPane tabs = new JTabbedPane();
	/**
	 * No cell can be edited in place; columns change only through the dialogs.
	 */
	private DefaultTableModel columnModel = new DefaultTableModel(new Object[] { "Name", "Type", "Not null", "Default", "Primary key" }, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private JTable columnTable = new JTable(columnModel);
	private DefaultListModel indexModel = new DefaultListModel();
	private JList indexList = new JList(indexModel);
	private DefaultListModel constraintModel = new DefaultListModel();
	private JList constraintList = new JList(constraintModel);
	private JTextField extentField = new JTextField(8);
	private JTextField nextField = new JTextField(8);
	private JComboBox lockBox = new JComboBox(LOCK_MODES);
	private StorageOptionsPanel storagePanel;
	private JTextArea sqlArea = new JTextArea();

	/**
	 * Copies of the model's lists, taken by refresh. The row and list indexes chosen in Swing are
	 * looked up in these arrays, so they must match what is on screen.
	 */
	private TEColumn[] columns = new TEColumn[0];
	private TEIndex[] indexes = new TEIndex[0];
	private TEConstraint[] constraints = new TEConstraint[0];

	/**
	 * @param dbo the table to edit; with flags CREATE_NEW_DATABASE_OBJECT or an object without id
	 *            (a synthesized table) the editor starts a new, empty table
	 */
	public TableEditorDocument(DatabaseObject dbo, int flags) {
		// buildUI must run first, because it creates storagePanel, which loadObject uses.
		buildUI();
		loadObject(dbo, flags);
	}

	/** Returns the model edited. */
	public IfxTableMetaData getMetaData() {
		return meta;
	}

	/** Returns the load error of an existing table, or null. */
	public String getLoadError() {
		return loadError;
	}

	public JComponent getComponent() {
		return panel;
	}

	public String getTitle() {
		// A new table shows the name typed so far, read through its IfxTable; an existing one
		// shows the node's name. A trailing asterisk marks unsaved changes.
		String name = meta == null ? null : meta.isNewTable ? meta.getTable().getName() : dbo.getName();
		name = name == null || name.length() == 0 ? "New table" : "Table " + name;
		return meta != null && meta.isModified() ? name + " *" : name;
	}

	public StudioNode getNode() {
		return dbo;
	}

	public boolean isActionEnabled(int code) {
		switch (code) {
			case ActionPool.FILE_SAVE:
			case ActionPool.DOCUMENT_SAVE:
				return meta != null && meta.isEditable();
			case ActionPool.OBJECT_REFRESH:
				// Refresh applies only to a table that already exists in the database.
				return dbo != null && !meta.isNewTable;
		}
		return false;
	}

	public int performAction(int code) {
		switch (code) {
			case ActionPool.FILE_SAVE:
			case ActionPool.DOCUMENT_SAVE:
				save();
				return 1;
			case ActionPool.OBJECT_REFRESH:
				// A new table has nothing in the catalog to reload, so the action reports that
				// nothing was done.
				if (meta.isNewTable) return 0;
				loadObject(dbo, 0);
				return 1;
		}
		return 0;
	}

	/**
	 * Builds the model of the table: an empty new table, or the existing table read from the
	 * catalog; a load that fails leaves the editor open with the error shown.
	 */
	public void loadObject(StudioNode node, int flags) {
		// Removes this document from the previous model's listeners, so that model's events no
		// longer refresh these views.
		if (meta != null) meta.removeTEMetaDataChangeListener(this);
		dbo = (DatabaseObject) node;
		loadError = null;
		DatabaseObject table = dbo;
		// When a table is created from a node that is not a table (type 1), such as a database
		// node, a blank table object is synthesized in that node's database.
		if (flags == DatabaseObject.CREATE_NEW_DATABASE_OBJECT && dbo.getType() != 1) {
			table = dbo.getAccessor().synthesizeObject(1, "", "", dbo.getDatabase());
		}
		// A create request and an object without a catalog id both get the IfxTable wrapper, so
		// the model starts out as a new table.
		if (flags == DatabaseObject.CREATE_NEW_DATABASE_OBJECT || table.getID() <= 0) {
			table = new IfxTable(table);
		}
		try {
			meta = new IfxTableMetaData(table);
			// the loaders print and pass over their SQLExceptions; a table that gives no column back was not read
			if (!meta.isNewTable && meta.columnList.length == 0) {
				loadError = "The table " + table.getName() + " could not be read from the catalog.";
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			loadError = "The table " + table.getName() + " could not be read: " + message(e);
			// If the constructor threw, meta still holds the previous model or null. Only null is
			// replaced by an empty model, so a failed reload of an existing table keeps the old
			// lists on screen.
			if (meta == null) meta = emptyModel(table);
		}
		// Every loaded model is made editable, including one whose load failed, so Save stays
		// enabled.
		meta.setEditable(true);
		meta.addTEMetaDataChangeListener(this);
		nameField.setText(meta.isNewTable ? meta.getTable().getName() : dbo.getName());
		// Only a new table's name can be typed; an existing table is shown under its node's name.
		nameField.setEditable(meta.isNewTable);
		messageLabel.setText(loadError == null ? " " : loadError);
		try {
			// A storage panel that fails is reported next to any load error, but it does not stop
			// the refresh below.
			storagePanel.loadObject(meta, table);
		} catch (RuntimeException e) {
			e.printStackTrace();
			messageLabel.setText((loadError == null ? "" : loadError + " ") + "The storage options cannot be shown: " + message(e));
		}
		refresh();
	}

	/** A model with empty lists, for a table whose load threw. */
	private static IfxTableMetaData emptyModel(DatabaseObject table) {
		// Fills the package fields directly, so refresh and the title always have a table and
		// arrays to work with.
		IfxTableMetaData m = new IfxTableMetaData();
		m.table = table;
		m.columnList = new TEColumn[0];
		m.indexList = new TEIndex[0];
		m.constraintList = new TEConstraint[0];
		return m;
	}

	/** Asks before discarding changes; false keeps the document open. */
	public boolean close() {
		if (meta != null && meta.isModified()) {
			int answer = NarrowOptionPane.showConfirmDialog(panel, "Discard the changes to the table?", getTitle(), JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION) return false;
		}
		// The listener is removed only when the close goes ahead; a refused close keeps the
		// document listening.
		if (meta != null) meta.removeTEMetaDataChangeListener(this);
		return true;
	}

	/** Refreshes the views after each change of the model. */
	public void tableChanged(TEMetaDataEvent event) {
		// Any change replaces an earlier error message with the load error, or with a blank.
		messageLabel.setText(loadError == null ? " " : loadError);
		refresh();
	}

	/** Runs the SQL in the database and marks the table saved. */
	public boolean save() {
		// The name field is copied into the model first, so a new table is saved under the name
		// that was typed.
		applyName();
		try {
			// The new-table flag chooses between creating and altering. refresh then updates the
			// state label and the SQL.
			meta.saveInDatabase(meta.isNewTable);
			refresh();
			return true;
		} catch (SQLException e) {
			// Database failures are shown without a stack trace; other runtime failures are also
			// printed.
			showError("The table could not be saved: " + message(e));
		} catch (RuntimeException e) {
			e.printStackTrace();
			showError("The table could not be saved: " + message(e));
		}
		return false;
	}

	/** Returns the SQL of the table: CREATE for a new table, ALTER for a changed one. */
	public String getSQLText() {
		applyName();
		// Statements are joined one per line, and a newline is added only where one is missing:
		// ["A", "B\n"] gives "A\nB\n". A null array gives an empty text.
		String[] sql = meta.isNewTable ? meta.getCreateSQL(0) : meta.getAlterSQL(0);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; sql != null && i < sql.length; i++) {
			sb.append(sql[i]);
			if (!sql[i].endsWith("\n")) sb.append('\n');
		}
		return sb.toString();
	}

	/** Names a new table, as the name field does. */
	public void setTableName(String name) {
		nameField.setText(name);
		applyName();
	}

	private void applyName() {
		// Only a new table wrapped in IfxTable takes the typed name; for any other table the field
		// is ignored.
		if (meta.isNewTable && meta.getTable() instanceof IfxTable) {
			((IfxTable) meta.getTable()).setName(nameField.getText().trim());
		}
	}

	void refresh() {
		columns = meta.getColumnList();
		indexes = meta.getIndexList();
		constraints = meta.getConstraintList();
		// Collects the primary key column names, trimmed and lower-cased, so the Primary key cell
		// matches without regard to case: the key column " ID " marks column id.
		Vector pk = new Vector();
		for (int i = 0; i < constraints.length; i++) {
			if (constraints[i].getType().equals("P")) {
				TEColumn[] c = constraints[i].getColumnList();
				for (int j = 0; j < c.length; j++) pk.add(c[j].getName().trim().toLowerCase());
			}
		}
		columnModel.setRowCount(0);
		for (int i = 0; i < columns.length; i++) {
			TEColumn c = columns[i];
			columnModel.addRow(new Object[] { c.getName(), c.getColumnType().getTypeDefinition(), c.isAllowNull() ? "" : "Yes",
					c.getDefaultValue() == null ? "" : c.getDefaultValue(), pk.contains(c.getName().trim().toLowerCase()) ? "Yes" : "" });
		}
		indexModel.clear();
		// Indexes are listed with option 1, which leaves out the owner prefixes.
		for (int i = 0; i < indexes.length; i++) indexModel.addElement(indexes[i].getSQLDescription(1));
		constraintModel.clear();
		for (int i = 0; i < constraints.length; i++) constraintModel.addElement(describe(constraints[i]));
		IfxTableOptions o = (IfxTableOptions) meta.getTableOptions();
		extentField.setText(String.valueOf(o.getExtSize()));
		nextField.setText(String.valueOf(o.getNextSize()));
		// Maps the lock code to the combo order: R gives Row (0), T gives Table (2), and any other
		// code gives Page (1).
		lockBox.setSelectedIndex(o.isRowLock() ? 0 : o.getLockMode().equalsIgnoreCase("T") ? 2 : 1);
		meta.getStorageOptions();
		// A new table always shows New table, even after edits.
		stateLabel.setText(meta.isNewTable ? "New table" : meta.isModified() ? "Changed" : "Saved");
		refreshSQL();
	}

	private void refreshSQL() {
		try {
			// A failure while building the SQL is shown in the SQL tab, so it does not stop the
			// refresh.
			sqlArea.setText(getSQLText());
		} catch (RuntimeException e) {
			sqlArea.setText("The SQL cannot be built: " + message(e));
		}
		sqlArea.setCaretPosition(0);
	}

	private static String describe(TEConstraint c) {
		String type = c.getType();
		for (int i = 0; i < CONSTRAINT_CODES.length; i++) {
			// The known codes P, U and C get their label; any other code, such as R, stays as it
			// is.
			if (CONSTRAINT_CODES[i].equals(type)) type = CONSTRAINT_TYPES[i];
		}
		// Key constraints show their columns and others their check expression, so pk1 with
		// columns id and code shows pk1 (Primary key): id, code.
		String what = c.getIndex() != null ? IfxIndex.columnNames(c.getColumnList(), false) : c.getExpression();
		return c.getName() + " (" + type + "): " + what;
	}

	/** One change of the model; run() shows a refused change and answers false. */
	private abstract class Change {
		abstract void apply() throws TEMetaDataException;

		/**
		 * True only when apply ends without a refused change. run itself does not refresh the
		 * views.
		 */
		boolean run() {
			try {
				apply();
				return true;
			} catch (TEMetaDataException e) {
				showError(e);
				return false;
			}
		}
	}

	// ----------------------------------------------------------------- columns

	/** Adds the column at the end, or before position when it is 0 or more. */
	public boolean addColumn(final TEColumn column, final int position) {
		return new Change() {
			void apply() throws TEMetaDataException {
				// A negative position appends, and 0 or more inserts at that place. Insert with no
				// row selected passes -1 and so appends.
				if (position < 0) meta.addColumn(column);
				else meta.insertColumn(column, position);
			}
		}.run();
	}

	/** Replaces a column by its edited copy. */
	public boolean modifyColumn(final TEColumn column, final TEColumn newColumn) {
		return new Change() { void apply() throws TEMetaDataException { meta.modifyColumn(column, newColumn, false); } }.run();
	}

	/** Deletes a column (with the indexes and keys that use it). */
	public boolean deleteColumn(final TEColumn column) {
		return new Change() { void apply() throws TEMetaDataException { meta.deleteColumn(column, true); } }.run();
	}

	/** Adds the column to the primary key, or takes it from the key. */
	public boolean setPrimaryKey(final TEColumn column, final boolean inKey) {
		return new Change() {
			void apply() throws TEMetaDataException {
				if (inKey) meta.addColumnToPrimaryKey(column);
				else meta.deleteColumnFromPrimaryKey(column);
			}
		}.run();
	}

	/** Builds a new column, or an edited copy of the given one. */
	public TEColumn makeColumn(TEColumn old, String name, String type, boolean notNull, String defaultValue) {
		DatabaseAccessor acc = meta.getTable().getAccessor();
		DataType t = new InformixType(acc, type);
		// A blank default becomes null, which means no default.
		String def = defaultValue == null || defaultValue.trim().length() == 0 ? null : defaultValue.trim();
		if (old == null) {
			// A new column gets the next column number, 4 when the table has 3 columns. It is
			// nullable unless notNull is set, and its default is never a function.
			return new IfxColumn(name.trim(), t, meta.getColumnList().length + 1, meta.getTable(), !notNull, null, def, false);
		}
		// Edits are made on a clone, so the original stays as the model holds it until
		// modifyColumn swaps them. The clone keeps the original name and definition, so its change
		// checks see the edit.
		IfxColumn c = (IfxColumn) old.getClone();
		c.setName(name.trim());
		// The type object is replaced only when its definition text differs, so an unchanged type
		// keeps the original object.
		if (!t.getTypeDefinition().equals(c.getColumnType().getTypeDefinition())) c.setColumnType(t);
		c.setAllowNull(!notNull);
		// The function flag survives only when the default text is unchanged; a newly typed
		// default is always a literal.
		c.setDefaultValue(def, def != null && def.equals(c.getDefaultValue()) && c.isDefaultValueFunction());
		return c;
	}

	private TEColumn editColumn(TEColumn old) {
		JTextField name = new JTextField(old == null ? "" : old.getName(), 20);
		Vector types = new Vector();
		DatabaseAccessor acc = meta.getTable().getAccessor();
		// Without an accessor the type list is empty, and only the text typed in the editable
		// combo is left.
		DataType[] list = acc == null ? new DataType[0] : IfxTableMetaData.getBuiltInTypeList(acc);
		for (int i = 0; list != null && i < list.length; i++) types.add(list[i].getTypeDefinition());
		JComboBox type = new JComboBox(types);
		type.setEditable(true);
		// A new column starts as INTEGER.
		type.setSelectedItem(old == null ? "INTEGER" : old.getColumnType().getTypeDefinition());
		JCheckBox notNull = new JCheckBox("Not null", old != null && !old.isAllowNull());
		JTextField def = new JTextField(old == null || old.getDefaultValue() == null ? "" : old.getDefaultValue(), 20);
		JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
		p.add(new JLabel("Name:"));
		p.add(name);
		p.add(new JLabel("Type:"));
		p.add(type);
		p.add(new JLabel("Default:"));
		p.add(def);
		p.add(notNull);
		int answer = JOptionPane.showConfirmDialog(panel, p, old == null ? "New Column" : "Edit Column", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) return null;
		// The combo editor's text is read, so a type typed by hand that is not in the list is
		// still used.
		return makeColumn(old, name.getText(), String.valueOf(type.getEditor().getItem()), notNull.isSelected(), def.getText());
	}

	private TEColumn selectedColumn() {
		int row = columnTable.getSelectedRow();
		// Also turns away a row outside the copy taken by the last refresh.
		if (row < 0 || row >= columns.length) {
			showError("Select a column first.");
			return null;
		}
		return columns[row];
	}

	// ----------------------------------------------------------------- indexes

	/** Adds an index. */
	public boolean addIndex(final TEIndex index) {
		return new Change() { void apply() throws TEMetaDataException { meta.addIndex(index); } }.run();
	}

	/** Replaces an index by its edited copy. */
	public boolean modifyIndex(final TEIndex index, final TEIndex newIndex) {
		return new Change() { void apply() throws TEMetaDataException { meta.modifyIndex(index, newIndex); } }.run();
	}

	/** Deletes an index. */
	public boolean deleteIndex(final TEIndex index) {
		return new Change() { void apply() throws TEMetaDataException { meta.deleteIndex(index); } }.run();
	}

	private TEIndex runIndexDialog(int mode, TEIndex index) {
		IndexDialog dialog = new IndexDialog(mode, index, meta.getColumnList());
		dialog.setVisible(true);
		// Callers take a null result as no change.
		return dialog.getResultIndex();
	}

	// ------------------------------------------------------------- constraints

	/** Adds a constraint. */
	public boolean addConstraint(final TEConstraint constraint) {
		return new Change() { void apply() throws TEMetaDataException { meta.addConstraint(constraint); } }.run();
	}

	/** Replaces a constraint by its edited copy. */
	public boolean modifyConstraint(final TEConstraint constraint, final TEConstraint newConstraint) {
		return new Change() { void apply() throws TEMetaDataException { meta.modifyConstraint(constraint, newConstraint); } }.run();
	}

	/** Deletes a constraint. */
	public boolean deleteConstraint(final TEConstraint constraint) {
		return new Change() { void apply() throws TEMetaDataException { meta.deleteConstraint(constraint); } }.run();
	}

	/**
	 * Builds a constraint: type "P" or "U" with a unique index on the named columns, or "C" with
	 * the check expression. An edited constraint of the same type is a copy of the old one.
	 */
	public TEConstraint makeConstraint(TEConstraint old, String name, String type, String[] columnNames, String expression) {
		DatabaseObject table = meta.getTable();
		IfxConstraint c;
		// An edit keeps the old constraint's id, index and state only when the type is unchanged.
		// Changing the type starts a fresh constraint with id -1.
		if (old instanceof IfxConstraint && old.getType().equals(type)) {
			c = (IfxConstraint) old.getClone();
			c.setName(name.trim());
		} else {
			c = new IfxConstraint(name.trim(), table.getOwner(), type, table, -1);
		}
		// A check constraint drops any index it had.
		if (type.equals("C")) {
			c.setIndex(null);
			c.setExpression(expression);
			return c;
		}
		TEColumn[] all = meta.getColumnList();
		Vector cols = new Vector();
		// Columns are matched by name without regard to case, in the order of the names given, and
		// each is cloned, so the index shares no column objects with the table. A name that
		// matches no column is skipped.
		for (int i = 0; i < columnNames.length; i++) {
			for (int j = 0; j < all.length; j++) {
				if (all[j].getName().equalsIgnoreCase(columnNames[i])) cols.add(all[j].getClone());
			}
		}
		// A copied key constraint reuses its copied index; otherwise a new enabled index named
		// after the constraint is made. P and U both end up with a unique index.
		IfxIndex index = c.getIndex() instanceof IfxIndex ? (IfxIndex) c.getIndex() : new IfxIndex(name.trim(), table.getOwner(), null, table, true);
		index.setColumnList((TEColumn[]) cols.toArray(new TEColumn[0]));
		index.setUnique(true);
		c.setIndex(index);
		return c;
	}

	private TEConstraint editConstraint(TEConstraint old) {
		JTextField name = new JTextField(old == null ? "" : old.getName(), 20);
		JComboBox type = new JComboBox(CONSTRAINT_TYPES);
		// Preselects the old type. An old type that is not listed, such as R, leaves Primary key
		// selected.
		for (int i = 0; old != null && i < CONSTRAINT_CODES.length; i++) {
			if (CONSTRAINT_CODES[i].equals(old.getType())) type.setSelectedIndex(i);
		}
		TEColumn[] all = meta.getColumnList();
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++) names[i] = all[i].getName();
		JList cols = new JList(names);
		cols.setVisibleRowCount(6);
		TEColumn[] used = old == null ? new TEColumn[0] : old.getColumnList();
		Vector sel = new Vector();
		// Selects the list rows whose names match the old constraint's columns, ignoring case.
		for (int i = 0; i < names.length; i++) {
			for (int j = 0; j < used.length; j++) {
				if (used[j].getName().equalsIgnoreCase(names[i])) sel.add(Integer.valueOf(i));
			}
		}
		int[] selected = new int[sel.size()];
		for (int i = 0; i < selected.length; i++) selected[i] = ((Integer) sel.get(i)).intValue();
		cols.setSelectedIndices(selected);
		JTextField expr = new JTextField(old == null || old.getExpression() == null ? "" : old.getExpression(), 30);
		JPanel p = new JPanel(new BorderLayout(4, 4));
		JPanel top = new JPanel(new GridLayout(0, 2, 4, 4));
		top.add(new JLabel("Name:"));
		top.add(name);
		top.add(new JLabel("Type:"));
		top.add(type);
		top.add(new JLabel("Check expression:"));
		top.add(expr);
		top.add(new JLabel("Columns (key types):"));
		p.add(top, BorderLayout.NORTH);
		p.add(new JScrollPane(cols), BorderLayout.CENTER);
		int answer = JOptionPane.showConfirmDialog(panel, p, old == null ? "New Constraint" : "Edit Constraint", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) return null;
		Object[] picked = cols.getSelectedValues();
		String[] pickedNames = new String[picked.length];
		for (int i = 0; i < picked.length; i++) pickedNames[i] = (String) picked[i];
		// The position of the selected type label picks the matching code.
		return makeConstraint(old, name.getText(), CONSTRAINT_CODES[type.getSelectedIndex()], pickedNames, expr.getText());
	}

	// ------------------------------------------------------- options, storage

	/** Applies the table options: extent sizes and lock mode "R", "P" or "T". */
	public boolean applyTableOptions(int extSize, int nextSize, String lockMode) {
		// Changes the model's own options object in place and hands it back. The setters record in
		// its status which settings really changed.
		IfxTableOptions o = (IfxTableOptions) meta.getTableOptions();
		o.setExtSize(extSize);
		o.setNextSize(nextSize);
		o.setLockMode(lockMode);
		meta.modifyTableOptions(o);
		return true;
	}

	private void applyStorage() {
		try {
			meta.modifyStorageOptions(storagePanel.getStorageOptions(), 18121);
		} catch (TEMetaDataException e) {
			showError(e);
		} catch (Exception e) {
			e.printStackTrace();
			showError("The storage options cannot be applied: " + message(e));
		}
	}

	// ---------------------------------------------------------------- messages

	private void showError(TEMetaDataException e) {
		String m = e.getMessage();
		// An empty message falls back to the error code.
		showError(m == null || m.trim().length() == 0 ? "The change was refused (code " + e.getErrorCode() + ")." : m);
	}

	private void showError(String message) {
		messageLabel.setText(message);
		// The message stays in the label after the dialog closes.
		NarrowOptionPane.showErrorDialog(panel, message);
	}

	private static String message(Throwable e) {
		// When there is no message, toString is used, which names the exception class.
		return e.getMessage() == null || e.getMessage().length() == 0 ? e.toString() : e.getMessage();
	}

	// ---------------------------------------------------------------------- UI

	private void buildUI() {
		storagePanel = new StorageOptionsPanel();
		messageLabel.setForeground(Color.red.darker());
		JPanel head = new JPanel(new FlowLayout(FlowLayout.LEFT));
		head.add(new JLabel("Table name:"));
		head.add(nameField);
		head.add(button("Save", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		}));
		head.add(stateLabel);
		JPanel north = new JPanel(new BorderLayout());
		north.add(head, BorderLayout.NORTH);
		north.add(messageLabel, BorderLayout.SOUTH);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 4, 6));

		columnTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel colButtons = buttons(new String[] { "Add", "Insert", "Modify", "Delete", "Add to key", "Take from key" }, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				columnAction(e.getActionCommand());
			}
		});
		indexList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel idxButtons = buttons(new String[] { "Add", "Modify", "Delete" }, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				indexAction(e.getActionCommand());
			}
		});
		constraintList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel cstrButtons = buttons(new String[] { "Add", "Modify", "Delete" }, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				constraintAction(e.getActionCommand());
			}
		});
		JPanel options = new JPanel(new GridLayout(0, 2, 4, 4));
		options.add(new JLabel("First extent size:"));
		options.add(extentField);
		options.add(new JLabel("Next extent size:"));
		options.add(nextField);
		options.add(new JLabel("Lock mode:"));
		options.add(lockBox);
		options.add(button("Apply", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The lock code is the letter at the combo index in "RPT", so Table (2) gives
					// T. A size that is not a number is refused before anything is changed.
					applyTableOptions(Integer.parseInt(extentField.getText().trim()), Integer.parseInt(nextField.getText().trim()),
							"RPT".substring(lockBox.getSelectedIndex(), lockBox.getSelectedIndex() + 1));
				} catch (NumberFormatException ex) {
					showError("The extent sizes must be numbers.");
				}
			}
		}));
		JPanel optionsTab = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionsTab.add(options);
		JPanel storageTab = listTab(storagePanel, buttons(new String[] { "Apply" }, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applyStorage();
			}
		}));
		sqlArea.setEditable(false);

		tabs.addTab("Columns", listTab(new JScrollPane(columnTable), colButtons));
		tabs.addTab("Indexes", listTab(new JScrollPane(indexList), idxButtons));
		tabs.addTab("Constraints", listTab(new JScrollPane(constraintList), cstrButtons));
		tabs.addTab("Options", optionsTab);
		tabs.addTab("Storage", storageTab);
		tabs.addTab("SQL", new JScrollPane(sqlArea));
		tabs.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				// The SQL tab is the last tab. Choosing it rebuilds the SQL, so a name typed in
				// the field shows up without any model change.
				if (meta != null && tabs.getSelectedIndex() == tabs.getTabCount() - 1) refreshSQL();
			}
		});
		panel.add(north, BorderLayout.NORTH);
		panel.add(tabs, BorderLayout.CENTER);
	}

	private void columnAction(String command) {
		if (command.equals("Add") || command.equals("Insert")) {
			// Insert uses the selected row as the position, or -1 when no row is selected, which
			// appends.
			int row = command.equals("Insert") ? columnTable.getSelectedRow() : -1;
			TEColumn c = editColumn(null);
			if (c != null) addColumn(c, row);
			return;
		}
		TEColumn col = selectedColumn();
		if (col == null) return;
		if (command.equals("Modify")) {
			TEColumn c = editColumn(col);
			if (c != null) modifyColumn(col, c);
		} else if (command.equals("Delete")) {
			if (NarrowOptionPane.showConfirmDialog(panel, "Delete the column " + col.getName() + "?", getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				deleteColumn(col);
			}
		} else {
			// Only the two key buttons are left; Add to key adds the column and Take from key
			// removes it.
			setPrimaryKey(col, command.equals("Add to key"));
		}
	}

	private void indexAction(String command) {
		if (command.equals("Add")) {
			DatabaseObject t = meta.getTable();
			// A new index gets a suggested name from the table name and the next list count:
			// ix_orders_3 when orders has two indexes.
			TEIndex idx = runIndexDialog(IndexDialog.ADD_MODE, new IfxIndex("ix_" + t.getName() + "_" + (indexes.length + 1), t.getOwner(), null, t, true));
			if (idx != null) addIndex(idx);
			return;
		}
		int i = indexList.getSelectedIndex();
		if (i < 0) {
			showError("Select an index first.");
		} else if (command.equals("Modify")) {
			TEIndex idx = runIndexDialog(IndexDialog.EDIT_MODE, indexes[i]);
			if (idx != null) modifyIndex(indexes[i], idx);
		} else {
			// Deleting an index runs without asking first, unlike deleting a column.
			deleteIndex(indexes[i]);
		}
	}

	private void constraintAction(String command) {
		if (command.equals("Add")) {
			TEConstraint c = editConstraint(null);
			if (c != null) addConstraint(c);
			return;
		}
		int i = constraintList.getSelectedIndex();
		if (i < 0) {
			showError("Select a constraint first.");
		} else if (command.equals("Modify")) {
			TEConstraint c = editConstraint(constraints[i]);
			if (c != null) modifyConstraint(constraints[i], c);
		} else {
			// Deleting a constraint also runs without asking first.
			deleteConstraint(constraints[i]);
		}
	}

	private static JPanel listTab(JComponent list, JPanel buttons) {
		JPanel p = new JPanel(new BorderLayout());
		p.add(list, BorderLayout.CENTER);
		p.add(buttons, BorderLayout.SOUTH);
		return p;
	}

	private static JPanel buttons(String[] labels, ActionListener l) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (int i = 0; i < labels.length; i++) p.add(button(labels[i], l));
		return p;
	}

	private static JButton button(String label, ActionListener l) {
		JButton b = new JButton(label);
		b.addActionListener(l);
		return b;
	}
}
