package com.alvino.ifxstudio.util;

import javax.swing.table.TableModel;

/**
 * A table model that gives a sorter the raw value of a cell where the shown value is
 * formatted text.
 */
public interface SortableTableModel extends TableModel {
	/** Returns the value to compare when sorting by the given column. */
	Object getComparableValueAt(int row, int column);
}
