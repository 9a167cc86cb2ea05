/*
 * Wraps another table model and shows its rows reordered by one column, without copying any
 * values. An int array maps each view row to a model row, and every read, edit and editability
 * check goes through it, while column names and classes pass straight through. The wrapper listens
 * to the wrapped model: a one-cell change outside the sort column is forwarded to the matching
 * view row, and any other change rebuilds the mapping and announces the whole table.
 */
package com.alvino.ifxstudio.util;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	protected TableModel model;

	/** View row -> model row. */
	protected int[] index = new int[0];

	/**
	 * Column the rows are ordered by; -1, or any number outside the wrapped model's columns,
	 * leaves them in model order.
	 */
	protected int sortColumn = -1;

	protected boolean ascending = true;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		reindex();
	}

	/** The sorted model. */
	public TableModel getTableModel() {
		return model;
	}

	/** Sorts by the column; the same column again turns the order round. A column below 0 unsorts. */
	public void sortByColumn(int column) {
		// Choosing the same column twice gives ascending, then descending; a new column always
		// starts ascending.
		if (column == sortColumn)
			ascending = !ascending;
		else {
			sortColumn = column;
			ascending = true;
		}
		reindex();
		fireTableDataChanged();
	}

	public boolean isAscending() {
		return ascending;
	}

	/** The row of the sorted model shown at the view row. */
	public int modelIndex(int viewRow) {
		// Rows outside the mapping are passed on unchanged; with mapping {2, 0, 1}, view row 0
		// gives model row 2 and view row 5 gives 5.
		return viewRow >= 0 && viewRow < index.length ? index[viewRow] : viewRow;
	}

	private void reindex() {
		int n = model.getRowCount();
		Integer[] rows = new Integer[n];
		for (int i = 0; i < n; i++)
			rows[i] = new Integer(i);
		// Arrays.sort on objects is stable, so rows with equal values keep their model order;
		// descending negates the result, which also moves nulls to the end.
		if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
			Arrays.sort(rows, new Comparator() {
				public int compare(Object a, Object b) {
					int r = compareValues(model.getValueAt(((Integer) a).intValue(), sortColumn),
							model.getValueAt(((Integer) b).intValue(), sortColumn));
					return ascending ? r : -r;
				}
			});
		}
		index = new int[n];
		for (int i = 0; i < n; i++)
			index[i] = rows[i].intValue();
	}

	/** NULL first; Comparable values by their order; anything else by text. */
	protected int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		// Values of different classes, or a compareTo that throws, fall through to text order;
		// Integer 10 against Long 9 compares "10" with "9" and so puts 10 first.
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			try {
				return ((Comparable) a).compareTo(b);
			} catch (RuntimeException e) {
			}
		}
		return a.toString().compareTo(b.toString());
	}

	public int getRowCount() {
		return index.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(modelIndex(row), column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(modelIndex(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, modelIndex(row), column);
	}

	public void tableChanged(TableModelEvent e) {
		if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() == e.getLastRow() && e.getFirstRow() >= 0
				&& e.getColumn() != sortColumn && index.length == model.getRowCount()) {
			for (int i = 0; i < index.length; i++)
				if (index[i] == e.getFirstRow())
					fireTableChanged(new TableModelEvent(this, i, i, e.getColumn()));
			return;
		}
		reindex();
		// A header-row event means the columns changed, so a structure change is passed on;
		// anything else becomes a plain all-rows change.
		fireTableChanged(e.getFirstRow() == TableModelEvent.HEADER_ROW ? new TableModelEvent(this, TableModelEvent.HEADER_ROW)
				: new TableModelEvent(this));
	}
}
