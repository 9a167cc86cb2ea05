package com.alvino.ifxstudio.informix;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class InformixCell {

	/** The table model that contains the table cell */
	protected TableModel tableModel;

	public int row;

	public int column;

	protected JTable table;

	/** The value of the cell */
	protected InformixValue value;

	/**
	 * Creates a new InformixCell object.
	 */
	public InformixCell(TableModel tableModel, int row, int column, InformixValue value) {
		this.tableModel = tableModel;
		this.row = row;
		this.column = column;
		this.value = value;
	}

	/**
	 *  Get the table model that contains the cell.
	 */
	public TableModel getModel() {
		return tableModel;
	}

	/**
	 *  Get the row number in the model that contains the cell.
	 */
	public int getRow() {
		return row;
	}

	/**
	 *  Get the column number in the model that contains the cell.
	 */
	public int getColumn() {
		return column;
	}

	/**
	 *  Get the InformixValue of this cell.
	 */
	public InformixValue getValue() {
		return value;
	}

}
