/*
 * Exports a three-row table through CsvExport with two different separators and compares the whole
 * file text. A TableSorter over a DataEditorTableModel sits between the query and the export, and
 * the rows are reversed. The test therefore shows that the export follows the sorter's order and
 * not the query's.
 */
package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.informix.DataEditorTableModel;
import com.alvino.ifxstudio.options.GeneralOptions;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Exporting a result to CSV: the grid's row numbers are left out, the headers and rows are
 * written in the grid's order, and a value holding the configured separator or a quote is
 * quoted. The line delimiter is blank, so the whole export stands on one line.
 */
public class CsvExportTest {

	static DatabaseAccessor accessor;

	@BeforeAll
	static void connect() throws Exception {
		accessor = TestSupport.connect("sqlcsv");
		accessor.executeImmediate("create table t_csv (id int, name varchar(10))");
		accessor.executeImmediate("insert into t_csv values (1, 'a;b')");
		accessor.executeImmediate("insert into t_csv values (2, 'x,y')");
		accessor.executeImmediate("insert into t_csv values (3, 'q\"t')");
	}

	@AfterEach
	void defaultSeparator() {
		// The separator is a static option, so it goes back to a comma for the other tests.
		GeneralOptions.csvSeparator.setValue(",");
	}

	private static String export(String separator) throws Exception {
		GeneralOptions.csvSeparator.setValue(separator);
		String sql = "select * from t_csv";
		TableSorter sorter = new TableSorter(new DataEditorTableModel(accessor, accessor.executeResults(sql), sql));
		// The second call flips the first, so the rows come out by id from 3 down to 1.
		sorter.sortByColumn(1);
		sorter.sortByColumn(1);
		File f = File.createTempFile("export", ".csv");
		f.deleteOnExit();
		CsvExport.exportCSV(sorter, f, true);
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	void exportsTheRowsQuotingOnTheSeparator() throws Exception {
		// With a comma, x,y is quoted and a;b stays bare; with a semicolon it is the other way
		// round. The value holding a quote is quoted both times, with its quote doubled.
		assertEquals("ID,NAME" + "3,\"q\"\"t\"" + "2,\"x,y\"" + "1,a;b", export(","));
		assertEquals("ID;NAME" + "3;\"q\"\"t\"" + "2;x,y" + "1;\"a;b\"", export(";"));
	}
}
