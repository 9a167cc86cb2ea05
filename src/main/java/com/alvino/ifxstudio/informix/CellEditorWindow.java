/*
 * Modal editor for one InformixCell whose value does not fit a grid cell. invoke builds one of two
 * layouts. ROW and collection values get a member grid, where collections can also add and remove
 * elements. Scalar and large values get a text area with file load, save and Set NULL. On OK,
 * accept validates the input and replaces cell with a new InformixCell holding a dirty
 * InformixValue. close then tells the CellEditorListeners that editing stopped or was cancelled,
 * and getCellEditorValue answers the resulting cell.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.util.BytesFormatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

/**
 * The window that edits one cell value that does not fit the grid: the fields of a ROW, the
 * elements of a collection, a BYTE/TEXT or smart large object (from or to a file), or a long text.
 */
public class CellEditorWindow {

	/**
	 * Listeners told by close; addCellEditorListener refuses duplicates.
	 */
	private Vector listeners = new Vector();

	/**
	 * The cell being edited. accept swaps in a new cell on OK, so after Cancel this is still the
	 * original.
	 */
	private InformixCell cell;

	private JDialog dialog;

	/** The edited text (plain, TEXT, CLOB) or bytes (BYTE, BLOB); null for NULL. */
	private Object content;

	/**
	 * Text area of the scalar layout; null in the member layout.
	 */
	private JTextArea text;

	/**
	 * Member-grid model, non-null only for ROW and collection values; accept uses it to tell which
	 * layout is showing.
	 */
	private DefaultTableModel members;

	private JTable memberGrid;

	public void addCellEditorListener(CellEditorListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}

	/** The edited cell: its value is the new value after OK. */
	public Object getCellEditorValue() {
		return cell;
	}

	/** Drops the cell and the window. */
	public void dereference() {
		// Clears the previous window state so a reused editor starts fresh; content and
		// memberValues are reset in invoke's branches instead.
		cell = null;
		if (dialog != null)
			dialog.dispose();
		dialog = null;
		text = null;
		members = null;
		memberGrid = null;
	}

	/** Shows the window (modal) for the cell of the table. */
	public void invoke(JTable table, InformixCell cell) {
		// Tears down any window left from an earlier invoke before setting the new cell.
		dereference();
		this.cell = cell;
		InformixValue v = cell.getValue();
		// Without a value object nothing is shown and no listener is told.
		if (v == null)
			return;
		// The dialog is owned by the table's window when a table is given.
		Window owner = table == null ? null : SwingUtilities.getWindowAncestor(table);
		dialog = new JDialog(owner, "Edit value: " + v.getType().getTypeDefinition(), JDialog.DEFAULT_MODALITY_TYPE);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel center = new JPanel(new BorderLayout());
		final InformixType type = v.getType();
		if (type.isRow() || type.isCollection()) {
			// Only column 1 (Value) is editable, and only for members whose type is not complex,
			// so nested ROW or collection members stay read-only.
			members = new DefaultTableModel(new Object[] { type.isRow() ? "Field" : "#", "Value" }, 0) {
				public boolean isCellEditable(int r, int c) {
					return c == 1 && !((InformixValue) memberValues.get(r)).getType().isComplex();
				}
			};
			// memberValues runs parallel to the grid: grid row r shows memberValues element r.
			memberValues.clear();
			InformixValue[] ch = v.getChildren();
			String[] names = type.isRow() ? v.getFieldNames() : null;
			// ROW members are labelled with field names; collection members, or fields past the
			// names array, get 1-based positions such as "1", "2".
			for (int i = 0; ch != null && i < ch.length; i++)
				addMember(names != null && i < names.length ? names[i] : String.valueOf(i + 1), ch[i]);
			final JTable grid = memberGrid = new JTable(members);
			center.add(new JScrollPane(grid));
			if (type.isCollection()) {
				buttons.add(button("Add", new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// A new element takes the type of the first existing element, or the type
						// typeOf gives for a string when the collection is empty; its value starts
						// as null.
						InformixType et = memberValues.size() > 0 ? ((InformixValue) memberValues.get(0)).getType()
								: InformixValue.typeOf("");
						// Labelled one past the current row count, e.g. "4" after three rows.
						addMember(String.valueOf(members.getRowCount() + 1), new InformixValue(null, null, et, null));
					}
				}));
				buttons.add(button("Remove", new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int r = grid.getSelectedRow();
						if (r >= 0) {
							// A running cell edit is cancelled first, so it does not write into a
							// row that is being removed.
							if (grid.isEditing())
								grid.getCellEditor().cancelCellEditing();
							// The grid row and the memberValues entry are removed together to keep
							// them aligned.
							members.removeRow(r);
							memberValues.remove(r);
						}
					}
				}));
			}
		} else {
			// Treated as binary when the generic type code is 11, when the value is already a byte
			// array, or for a smart large object declared "blob" whose value is not a String.
			// Everything else is edited as text.
			boolean binary = type.getGenericTypeCode() == 11 || v.getValue() instanceof byte[]
					|| (type.isSmartBlob() && !(v.getValue() instanceof String) && "blob".equalsIgnoreCase(type.getDeclaredName()));
			// content keeps the raw bytes, while the area shows them formatted by BytesFormatter
			// and read-only.
			content = binary ? (Object) v.getBytes() : v.getStringValue();
			text = new JTextArea(binary ? BytesFormatter.format((byte[]) content) : (String) content, 12, 50);
			text.setEditable(!binary);
			// Binary text is read-only and wrapped; plain text is editable and not wrapped.
			text.setLineWrap(binary);
			center.add(new JScrollPane(text));
			final boolean isBinary = binary;
			buttons.add(button("Load from file...", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fc = new JFileChooser();
					if (fc.showOpenDialog(dialog) != JFileChooser.APPROVE_OPTION)
						return;
					try {
						byte[] data = Files.readAllBytes(fc.getSelectedFile().toPath());
						// Loaded bytes replace content as they are; for text they are decoded with
						// the platform default charset.
						content = isBinary ? (Object) data : new String(data);
						text.setText(isBinary ? BytesFormatter.format(data) : (String) content);
					} catch (IOException ex) {
						JOptionPane.showMessageDialog(dialog, ex.getMessage(), null, JOptionPane.ERROR_MESSAGE);
					}
				}
			}));
			buttons.add(button("Save to file...", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser fc = new JFileChooser();
					if (fc.showSaveDialog(dialog) != JFileChooser.APPROVE_OPTION)
						return;
					saveTo(fc.getSelectedFile(), isBinary);
				}
			}));
			buttons.add(button("Set NULL", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// content is set to null, and accept keeps it null as long as the area stays
					// empty.
					content = null;
					text.setText("");
				}
			}));
		}
		buttons.add(button("OK", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (accept())
					close(true);
			}
		}));
		buttons.add(button("Cancel", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(false);
			}
		}));
		dialog.getContentPane().add(center, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Closing by the window frame goes through close(false), so listeners get editingCanceled
		// just as with Cancel.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				close(false);
			}
		});
		dialog.pack();
		dialog.setMinimumSize(new Dimension(400, 250));
		dialog.setLocationRelativeTo(table);
		// Blocks here until close hides the modal dialog.
		dialog.setVisible(true);
	}

	/**
	 * The original InformixValue behind each member grid row, kept in grid order; accept builds
	 * changed members from these.
	 */
	private Vector memberValues = new Vector();

	private void addMember(String name, InformixValue v) {
		memberValues.add(v);
		// The grid holds only the string form; each member's type stays with memberValues.
		members.addRow(new Object[] { name, v.getStringValue() });
	}

	private static JButton button(String label, ActionListener l) {
		JButton b = new JButton(label);
		b.addActionListener(l);
		return b;
	}

	/**
	 * Writes content, not the area: a null content gives an empty file, and text is encoded with
	 * the default charset.
	 */
	private void saveTo(File f, boolean binary) {
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				if (content != null)
					out.write(binary ? (byte[]) content : ((String) content).getBytes());
			} finally {
				// Closed in finally, so a failed write still releases the file.
				out.close();
			}
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(dialog, ex.getMessage(), null, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds the new value from the window; refuses (with a message) a member value of the
	 * wrong type.
	 */
	private boolean accept() {
		InformixValue old = cell.getValue();
		Object nv;
		if (members != null) {
			// A cell still being edited is committed first, so its text is in the model when it is
			// read.
			if (memberGrid.isEditing())
				memberGrid.getCellEditor().stopCellEditing();
			Vector items = new Vector();
			for (int r = 0; r < members.getRowCount(); r++) {
				InformixValue m = (InformixValue) memberValues.get(r);
				if (!m.getType().isComplex()) {
					Object t = members.getValueAt(r, 1);
					// An empty cell means NULL only if the member was already NULL. For example,
					// old NULL with cell "" gives null, while old "abc" with cell "" gives "".
					String s = t == null || (t.toString().length() == 0 && m.isNull()) ? null : t.toString();
					try {
						// A validateValue exception refuses OK: its message is shown and the
						// window stays open.
						m.validateValue(s);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(dialog, e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
						return false;
					}
					// A new member value is built only when the text differs from the old one;
					// unchanged members and complex members are kept as they were.
					if (s == null ? !m.isNull() : !s.equals(m.getStringValue()))
						m = new InformixValue(m.getStorage(), m.getAccessor(), m.getType(), s);
				}
				items.add(m);
			}
			// The members, in grid order, become the new value as an Object[].
			nv = items.toArray();
		} else {
			// Editable text is used unless content is null and the area is empty. Binary areas are
			// read-only, so their value comes from content; after Set NULL with nothing typed, nv
			// is null.
			nv = text.isEditable() && !(content == null && text.getText().length() == 0) ? text.getText() : content;
			// Only directly editable values are validated, and they are checked as strings.
			if (old.isDirectlyEditable()) {
				try {
					old.validateValue((String) nv);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(dialog, e.getMessage(), null, JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		// Storage, accessor and type come from the old value. The dirty flag is set;
		// DataEditorTableModel.postValue clears it after a successful UPDATE.
		InformixValue value = new InformixValue(old.getStorage(), old.getAccessor(), old.getType(), nv);
		value.dirty = true;
		// A new cell for the same model, row and column replaces the edited one; the original cell
		// object is not changed.
		cell = new InformixCell(cell.getModel(), cell.getRow(), cell.getColumn(), value);
		return true;
	}

	private void close(boolean ok) {
		if (dialog != null)
			dialog.setVisible(false);
		ChangeEvent e = new ChangeEvent(this);
		// Listeners are copied to an array first, so one may remove itself while being notified.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			if (ok)
				((CellEditorListener) ls[i]).editingStopped(e);
			else
				((CellEditorListener) ls[i]).editingCanceled(e);
		}
	}
}
