package com.alvino.ifxstudio.api.sqleditor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The result set of one statement run by a QueryManager.
 */
public interface QueryManagerResultSet {

	/** The statement that produced the result. */
	public String getSQL();

	/** The rows, as the grid shows them. */
	public TableModel getModel();

	/** The grid showing the rows. */
	public JTable getDataGrid();

	/** Releases the result (its rows and statement). */
	public void dereference();
}
