/*
 * Pairs a row number with that row's column values.
 */
package com.alvino.datamasking;

/**
 * The values of one source row handed to a masking value.
 */
public class RowValues {

	private int row;

	private Object[] values;

	/**
	 * @param row the row number
	 * @param values the column values of the row, by column index
	 */
	public RowValues(int row, Object[] values) {
		this.row = row;
		// The array is kept, not copied, so later changes by the caller show through getValue.
		this.values = values;
	}

	/** Returns the row number. */
	public int getRow() {
		return row;
	}

	/** Returns the value of the column at the given index. */
	public Object getValue(int column) {
		// No range check: a column past the array throws ArrayIndexOutOfBoundsException.
		return values[column];
	}
}
