/*
 * Reads a table forward-only through one open ResultSet, keeping the current row's values in
 * columnData keyed by column name.
 */
package com.alvino.datamasking;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The query that reads the chosen columns of one table row by row for DBOReaderUtils.
 */
class SelectStm {

	/** The table read. */
	DatabaseObject dbo;

	/** The names of the columns read. */
	List cols = new ArrayList();

	/** The open result, or null before the first read. */
	ResultSet rs;

	/** The values of the current row by column name; empty past the last row. */
	Map columnData = new HashMap();

	/** The number (from 0) of the row in columnData, -1 before the first. */
	int currRow = -1;

	/**
	 * Makes the given row (counted from 0) the current one, opening the query anew
	 * when an earlier row is asked for.
	 */
	void readRow(int row) throws SQLException {
		// Asking for the current row again does no database work.
		if (rs != null && row == currRow)
			return;
		// A ResultSet here only moves forward, so an earlier row reopens the query and counts
		// again from -1.
		if (rs == null || row < currRow) {
			if (rs != null)
				rs.close();
			StringBuffer sql = new StringBuffer("SELECT ");
			for (int i = 0; i < cols.size(); i++) {
				if (i > 0)
					sql.append(", ");
				sql.append(cols.get(i));
			}
			sql.append(" FROM ").append(dbo.getName());
			rs = dbo.getAccessor().executeResults(sql.toString());
			currRow = -1;
		}
		// Moves one row at a time: at row 1, asking for row 3 reads rows 2 and 3 and keeps only
		// row 3's values.
		while (currRow < row) {
			currRow++;
			columnData.clear();
			// Past the end columnData stays empty and currRow jumps to the asked row, so asking
			// for that row again returns at once.
			if (!rs.next()) {
				currRow = row;
				break;
			}
			for (int i = 0; i < cols.size(); i++)
				columnData.put(cols.get(i), rs.getObject(i + 1));
		}
	}
}
