/*
 * Edits one table cell in a text field and, through a popup window, edits values that cannot be
 * typed directly. getTableCellEditorComponent loads the cell's text and fetches the model's
 * mutable InformixValue, then makes the field editable only for directly editable values. A double
 * click opens CellEditorWindow, and the anonymous listener copies the window's result back into
 * value and the text. stopCellEditing either writes a dirty non-direct value back, or validates
 * and posts changed text. It then notifies the JTable and the registered listeners. RowStruct and
 * CollectionArray present row and collection values as a JDBC Struct and a Set for posting.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.sql.Struct;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;

/**
 * This class defines an Informix Cell Editor.
 */

public class InformixCellEditor extends JTextField implements TableCellEditor {

	/**
	 * How many clicks in the table cell must occur to activate the cell editor
	 * window.
	 */
	static int clickCountToEdit = 2;

	/**
	 * The editor window that pops up to edit the value of a cell.
	 */
	protected CellEditorWindow cellEditorWindow = new CellEditorWindow();

	/**
	 * This editor listener is posted to the cell editor window. The listener
	 * simply extracts the value from the invoking window.
	 */
	protected CellEditorListener cellEditorListener = new CellEditorListener() {

		public void editingCanceled(ChangeEvent e) {
		}

		public void editingStopped(ChangeEvent c) {

			// The window's result is cast to InformixCell, and its value replaces this editor's
			// value, so a later stopCellEditing sees the edited value.
			InformixCell cell = (InformixCell)cellEditorWindow.getCellEditorValue();

			value = cell.value;

			// Released before the null check, so the window lets go of the cell even when no value
			// came back.
			cellEditorWindow.dereference();

			if (value == null) {
				return;
			}

			// A null string value shows empty text with isTextNull set, so getEditorValue yields
			// null instead of "".
			if (value.getStringValue() != null) {
				setText(value.getEditableText());
				isTextNull = false;
			} else {
				setText("");
				isTextNull = true;
			}
		}
	};

	/** The result set from the table model */
	protected ResultSet resultSet;

	/** The data table model that defines the table */
	protected DataEditorTableModel tableModel;

	/** The value to this current table cell */
	transient protected InformixValue value;

	/**
	 * Row exactly as the table passed it. The column below is converted to a model index.
	 */
	transient protected int rowIndex;

	transient protected int columnIndex;

	transient protected JTable jtable;

	protected DatabaseAccessor accessor;

	protected boolean readOnly = false;

	/**
	 * Snapshot taken together with originalNULL, so stopCellEditing can skip posting when nothing
	 * changed.
	 */
	protected String originalText;

	protected boolean originalNULL;

	/**
	 * A text field cannot tell SQL NULL from empty text, so this flag carries that. Typing does
	 * not reset it; only the listener and getTableCellEditorComponent do.
	 */
	protected boolean isTextNull = false;


	MouseAdapter mouseAdapter = new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Uses >=, so with the default of 2 a double or triple click opens the window.
				if (e.getClickCount() >= clickCountToEdit)
					invokeEditorWindow();
			}
		};

	/**
	 * Constructor.
	 */
	public InformixCellEditor(DatabaseAccessor accessor, DataEditorTableModel tableModel, JTable jtable) {

		// Runs the no-arg constructor first, so the mouse listener and document property exist
		// before the fields are set.
		this();

		this.accessor = accessor;

		// Result set and model are captured together; setTableModel keeps them in step when the
		// model changes.
		this.resultSet = tableModel.getResultSet();

		this.tableModel = tableModel;

		this.jtable = jtable;

		cellEditorWindow.addCellEditorListener(cellEditorListener);
	}

	/**
	 * Walks a value's children and converts each one: rows become RowStruct, collections
	 * CollectionArray, byte/text values a byte array, smart blobs exportBLOB, anything else its
	 * string.
	 */
	class IfxValueIterator implements Iterator {

		InformixValue collection;

		/**
		 * Starts at -1 so the first next() reads child 0.
		 */
		int pointer = -1;

		public IfxValueIterator(InformixValue collection) {
			this.collection = collection;
		}

		public boolean hasNext() {

			if (collection.getChildren() == null) {
				return false;
			}

			if (pointer + 1 < collection.getChildren().length) {
				return true;
			}

			return false;
		}

		public Object next() {

			// Past the end this returns null instead of throwing NoSuchElementException.
			if (!hasNext()) {
				return null;
			}

			pointer++;

			InformixValue value = collection.getChildren()[pointer];

			if (value.getType().isRow()) {
				return new RowStruct(value);
			}

			if (value.getType().isCollection()) {
				return new CollectionArray(value);
			}

			if (value.getType().isByteOrText) {

				ByteArrayOutputStream os = new ByteArrayOutputStream();

				try {
					value.write(os, 0);

					return os.toByteArray();
				} catch (Exception e) {
					// On a write failure the trace is printed and the element comes back as null.
					e.printStackTrace();
				}

				return null;
			}

			if (value.getType().isSmartBlob()) {
				return value.exportBLOB();
			}

			return value.getStringValue();
		}

		public void remove() {
		}
	}

	/**
	 * Attributes are converted once, at construction, so later changes to the row's children are
	 * not reflected.
	 */
	class RowStruct implements Struct {

		InformixValue row;

		Object[] attr;

		public RowStruct(InformixValue row) {

			this.row = row;

			// With no children, getAttributes returns null rather than an empty array.
			if (row.getChildren() == null) {
				attr = null;
				return;
			}

			attr = new Object[row.getChildren().length];

			IfxValueIterator it = new IfxValueIterator(row);

			// i advances in step with the iterator's pointer, so attr[i] holds child i; for three
			// children it ends at 2.
			int i = -1;

			while (it.hasNext()) {
				i++;
				attr[i] = it.next();
			}
		}

		public Object[] getAttributes() {
			return attr;
		}

		/**
		 * The type map is ignored, and the same array is returned.
		 */
		public Object[] getAttributes(Map map) {
			return attr;
		}

		public String getSQLTypeName() {
			return row.getType().getGenericTypeName();
		}
	}

	/**
	 * Only isEmpty, size, iterator and toArray read the children; the other methods return fixed
	 * values without touching data.
	 */
	class CollectionArray implements Set {

		InformixValue collection;

		/**
		 * iterator() returns this one instance every time, so a second traversal continues where
		 * the first stopped.
		 */
		IfxValueIterator it;

		public CollectionArray(InformixValue collection) {
			this.collection = collection;
			this.it = new IfxValueIterator(collection);
		}

		public boolean add(Object o) {
			return true;
		}

		public boolean addAll(Collection c) {
			return true;
		}

		public void clear() {
		}

		public boolean contains(Object o) {
			return true;
		}

		public boolean containsAll(Collection c) {
			return true;
		}

		public boolean equals(Object o) {
			return false;
		}

		public int hashCode() {
			return -1;
		}

		public boolean isEmpty() {
			// Empty means the children array is null. A zero-length array is not empty, but size()
			// still gives 0.
			return (collection.getChildren() == null);
		}

		public Iterator iterator() {
			return it;
		}

		public boolean remove(Object o) {
			return false;
		}

		public boolean removeAll(Collection c) {
			return false;
		}

		public boolean retainAll(Collection c) {
			return false;
		}

		public int size() {

			if (isEmpty()) {
				return 0;
			}

			return collection.getChildren().length;
		}

		/**
		 * Returns the raw InformixValue children, not the converted objects the iterator produces.
		 */
		public Object[] toArray() {
			return collection.getChildren();
		}

		public Object[] toArray(Object[] a) {
			return collection.getChildren();
		}
	}

	/**
	 * Constructor.
	 */
	public InformixCellEditor() {

		super();

		addMouseListener(mouseAdapter);

		getDocument().putProperty(strings[0], Boolean.FALSE);
	}

	/** Bring up the cell editor window so the user can edit the value */
	public void invokeEditorWindow() {

		InformixValue value = null;

		// A non-direct value goes to the window itself, so edits land on the model's object. A
		// direct one is rebuilt from the current text. If construction throws, value stays null
		// and the window gets a cell without a value.
		if (!this.value.isDirectlyEditable()) {
			value = this.value;
		} else {

			try {
				value = new InformixValue(this.value.getStorage(), this.value.getAccessor(), this.value.getType(),
						getCellEditorValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		InformixCell cell = new InformixCell(tableModel, rowIndex, columnIndex, value);

		cellEditorWindow.invoke(jtable, cell);
	}

	public void setTableModel(DataEditorTableModel model) {
		resultSet = model.getResultSet();
		tableModel = model;
	}

	/**
	 * Loads the cell's text into the editor, remembers the original text and
	 * null state, and makes the field editable only when the cell's value can
	 * be edited directly.
	 * 
	 * @param jtable is the table that contains the cell.
	 * @param o is the value shown in the cell
	 * @param isSelected is true if the cell is selected
	 * @param rowIndex is the row that is being edited
	 * @param viewColumn is the view column that is being edited
	 */
	public Component getTableCellEditorComponent(JTable jtable, Object o, boolean isSelected, int rowIndex, int viewColumn) {
		this.jtable = jtable;

		if (o != null) {
			setText(new String(o.toString()));
			isTextNull = false;
		} else {
			setText("");
			isTextNull = true;
		}

		originalText = getText();

		originalNULL = isTextNull;
		
		// Deferred so the selection and focus apply after the table has installed and shown this
		// component.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				selectAllAndFocus();
			}
		});
		
		this.rowIndex = rowIndex;

		// Model column, so reordered columns still fetch the right cell.
		this.columnIndex = jtable.convertColumnIndexToModel(viewColumn);

		value = tableModel.getMutableCell(rowIndex, columnIndex);

		// For non-direct values the field is read-only and shows a fixed placeholder, while
		// originalText keeps the text loaded above.
		this.setEditable(value.isDirectlyEditable());

		if (!value.isDirectlyEditable()) {
			setText(strings[1]);
		}

		return this;
	}

	public Object getCellEditorValue() {
		if (value == null) {
			return null;
		}

		// Non-direct values are returned as the InformixValue object; only typed text is
		// validated.
		if (!value.isDirectlyEditable()) {
			return value;
		}

		Object result = getEditorValue();

		try {
			String s = null;

			if (result != null) {
				s = result.toString();
			}

			value.validateValue(s);

		} catch (Exception e) {

			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());

			// On invalid text a dialog is shown and the value's existing string is returned,
			// dropping what was typed.
			return value.getStringValue();
		}

		return result;
	}

	public void setReadOnly(boolean read) {
		readOnly = read;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public boolean isCellEditable(EventObject e) {
		return true;
	}

	public boolean shouldSelectCell(EventObject e) {
		return true;
	}

	public boolean stopCellEditing() {

		if (value == null) {
			return fireEditingEvent(true);
		}

		if (!value.isDirectlyEditable()) {

			// Only a dirty value is written back. Either way editing ends successfully.
			if (value.isDirty()) {

				tableModel.setValueAt(value, rowIndex, columnIndex);

				TableModelEvent event = new TableModelEvent(tableModel, rowIndex, rowIndex, columnIndex);

				if (jtable != null) {
					jtable.tableChanged(event);
				}
			}

			return fireEditingEvent(true);
		}

		String check = getText();

		if (check == null) {
			return fireEditingEvent(true);
		}

		// Unchanged text and null state skip validation and posting. For example, a NULL cell left
		// untouched keeps "" and isTextNull true.
		if (check.equals(originalText) && isTextNull == originalNULL) {
			return fireEditingEvent(true);
		}
		
		try {
			Object result = getEditorValue();

			String s = null;
			
			if (result != null) {
				s = result.toString();
			}

			value.validateValue(s);

		} catch (Exception e) {
			NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
			
			requestFocus();
			
			// Returning false leaves the editor open, with focus, so the user can correct the
			// text.
			return false;
		}

		// getEditorValue runs a second time, so row and collection wrappers are built again.
		postValue(getEditorValue(), rowIndex, columnIndex);

		TableModelEvent event = new TableModelEvent(tableModel, rowIndex, rowIndex, columnIndex);

		if (jtable != null) {
			jtable.tableChanged(event);
		}

		return fireEditingEvent(true);
	}

	/**
	 * Overridable hook; by default the value goes straight to the table model.
	 */
	protected void postValue(Object value, int rowIndex, int columnIndex) {
		tableModel.setValueAt(value, rowIndex, columnIndex);
	}

	/**
	 * Requires value to be non-null. Null rows and collections give null, and other types give the
	 * text.
	 */
	private Object getEditorValue() {

		if (value.getType().isRow()) {

			if (value.isNull()) {
				return null;
			} else {
				return new RowStruct(value);
			}
		}

		if (value.getType().isCollection()) {

			if (value.isNull()) {
				return null;
			} else {
				return new CollectionArray(value);
			}
		}

		String check = getText();

		if (check == null) {
			return null;
		}

		// Only empty text of a cell that started NULL maps to null. Clearing a cell that held
		// "abc" posts "" instead.
		if (check.length() == 0 && isTextNull) {
			check = null;
		}

		return check;

	}

	public void cancelCellEditing() {
		fireEditingEvent(false);
	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}

	// Tells the table that editing ended; the value was posted by this editor already.
	private boolean fireEditingEvent(boolean stopped) {
		Object[] l = listenerList.getListeners(CellEditorListener.class);
		// Listeners are notified last-registered first, a fresh ChangeEvent for each. Both stop
		// and cancel report true.
		for (int i = l.length - 1; i >= 0; i--) {
			if (stopped)
				((CellEditorListener) l[i]).editingStopped(new ChangeEvent(this));
			else
				((CellEditorListener) l[i]).editingCanceled(new ChangeEvent(this));
		}
		return true;
	}

	private void selectAllAndFocus() {
	    this.setSelectionStart(0);
	    this.setSelectionEnd(this.getText().length());
	    // Focus goes to the table first so the field's own request comes last and wins.
	    jtable.requestFocus();
	    this.requestFocus();
	}
	
	/**
	 * Filled when the class is initialized, before any constructor reads strings[0].
	 */
	private static String[] strings = InformixCellEditor.__init(new String[0x2]);

	private static String[] __init(String[] a) {
		a[0] = decode("");
		a[1] = decode("");
		return a;
	}

	// XORs each character with a five-value repeating key.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int ix = 0; ix < chars.length; ix++) {
			char c = chars[ix];
			// The position modulo 5 picks the key, so index 6 takes 121. Applying decode twice
			// restores the input.
			switch (ix % 5) {
				case 0:
					c ^= 116;
					break;
				
				case 1:
					c ^= 121;
					break;
				
				case 2:
					c ^= 8;
					break;
				
				case 3:
					c ^= 19;
					break;
				
				default:
					c ^= 98;
					break;
			}
			chars[ix] = c;
		}
		return new String(chars).intern();
	}
}
