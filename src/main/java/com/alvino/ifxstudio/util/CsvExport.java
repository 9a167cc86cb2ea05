/*
 * Writes the rows of a Swing table model to a CSV file and quotes fields where needed. exportCSV
 * first reads the separator from the options into the shared static fieldDelimiter. It then writes
 * an optional header line, followed by one line for each model row. Both use writeValue, which
 * checks fieldDelimiter to decide whether to quote. When the model is a DataEditorTableModel, or a
 * TableSorter wrapping one, its leading fixed columns are left out. The public write helpers let
 * other callers produce the same format.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.informix.DataEditorTableModel;
import com.alvino.ifxstudio.options.GeneralOptions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.table.TableModel;

public class CsvExport {

	private static final char quote = '\"';
	private static final char comma = ',';
	private static final String lineDelimiter;
	/**
	 * Mutable on purpose: exportCSV sets it on each call. writeValue quotes against whatever value
	 * was stored here last, which is the comma until an export has run.
	 */
	private static char fieldDelimiter;
	static {
		lineDelimiter = "".intern();
		fieldDelimiter = comma;
	}
	
	/**
	 * Entries 0 and 1 are compared with the header text to set the caption mode. Entry 2 is put in
	 * front of the 1-based column number for columns with a null name.
	 */
	private static String headerMarkers[] = { "", "", "" };

	/**
	 * Only static members, so no instances.
	 */
	private CsvExport() {
	}

	/**
	 * A value is quoted if it contains the field delimiter, a double quote, CR or LF, and any
	 * inner quotes are doubled. For example, a"b is written as "a""b". Null is treated as empty
	 * text.
	 */
	public static void writeValue(Writer out, int column, String value) throws IOException {

		if (value == null)
			value = "";

		boolean mustQuote = false;
		if (value.length() > 0) {
			for (int i = 0, n = value.length(); i < n; i++) {
				char c = value.charAt(i);
				if (c == fieldDelimiter)
					mustQuote = true;
				switch (c) {
				case quote:
				case '\r':
				case '\n':
					mustQuote = true;
					break;
				}
				// One reason to quote is enough, so the scan stops there.
				if (mustQuote)
					break;
			}
		} else if (column == 0) {
			mustQuote = true;
		}

		if (mustQuote) {
			out.write(quote);
			for (int i = 0, n = value.length(); i < n; i++) {
				char c = value.charAt(i);
				if (c == quote) {
					out.write(c);
				}
				out.write(c);
			}
			out.write(quote);
		} else {
			out.write(value);
		}
	}

	public static void exportCSV(TableModel tm, File file) throws IOException {
		exportCSV(tm, file, false);
	}

	public static void writeFieldDelimiter(Writer out) throws IOException {
		// Reads the option again on each call instead of using fieldDelimiter.
		out.write(readFieldDelimiter());
	}
	
	/**
	 * Returns the first character of the configured CSV separator, or a comma if none is set.
	 */
	private static char readFieldDelimiter() {
		char r = comma;
		String s = GeneralOptions.csvSeparator.getString();
		if ( !ServerStudioUtils.isEmpty(s) ) {
			r = s.charAt(0);
		}
		return r;
	}
	
	public static void writeLineDelimiter(Writer out) throws IOException {
		out.write(lineDelimiter);
	}	
	
	public static void exportCSV(TableModel tm, File file, boolean includeHeaders)
		throws IOException {
		
		// Must run before any header or cell is written, so that writeValue checks for the
		// configured delimiter when deciding to quote.
		fieldDelimiter = readFieldDelimiter();
		
		FileWriter out = null;
		int fixedCols = 0;

		TableModel model = tm;
		// The sorter is unwrapped only to learn the fixed column count. Names and values are still
		// read from tm, so rows follow the sorter's order.
		if (model instanceof TableSorter) {
			model = ((TableSorter) tm).getTableModel();
		}
		if (model instanceof DataEditorTableModel) {
			fixedCols = ((DataEditorTableModel) model).getFixedColumnCount();
		}

		try {
			out = new FileWriter(file);
			// Counts marker hits: one if the first exported header equals marker 0, plus one for
			// each header equal to marker 1. Only a count of exactly 2 makes DatabaseObject cells
			// use getCaption.
			int formatting = 0;

			if (includeHeaders) {

				for (int c = fixedCols; c < tm.getColumnCount(); c++) {
					if (c > fixedCols) {
						out.write(fieldDelimiter);
					}
					// Header
					Object columnName = tm.getColumnName(c);
					String headerTxt;
					if (columnName instanceof String) {
						headerTxt = (String) columnName;
					} else {
						if (columnName != null) {
							headerTxt = columnName.toString();
						} else {
							// For example, a null name at column index 4 becomes marker 2 followed
							// by 5.
							headerTxt = headerMarkers[2] + (c + 1);
						}
					}
					if (c == fixedCols && headerTxt.equals(headerMarkers[0])) {
						formatting++;
					}
					if (headerTxt.equals(headerMarkers[1])) {
						formatting++;
					}
					writeValue(out, c, headerTxt);
				}
				out.write(lineDelimiter);
			}

			for (int r = 0; r < tm.getRowCount(); r++) {
				for (int c = fixedCols; c < tm.getColumnCount(); c++) {
					if (c > fixedCols) {
						out.write(fieldDelimiter);
					}
					Object cell = tm.getValueAt(r, c);
					String text;
					if (cell instanceof String) {
						text = (String) cell;
					} else if (cell instanceof DatabaseObject) {
						if (formatting != 2) {
							// Use the name for database objects
							text = ((DatabaseObject) cell).getName();
						} else {
							// ...unless both header markers were found
							text = ((DatabaseObject) cell).getCaption();
						}
					} else if (cell instanceof StudioNode) {
						text = ((StudioNode) cell).getCaption();
					} else if (cell != null) {
						// Use toString() for anything else
						text = cell.toString();
					} else {
						// writeValue turns null into an empty field, which is quoted only in
						// column 0.
						text = null;
					}
					writeValue(out, c, text);
				}
				out.write(lineDelimiter);
				// Flushing after each row means the rows written so far are in the file even if a
				// later getValueAt throws.
				out.flush();
			}
		} finally {
			// Closed in finally, so the file is released even when writing or reading the model
			// fails.
			if (out != null)
				out.close();
		}
	}
	
}
