/*
 * Drives InformixCellEditor the way the result grid does: it starts editing a cell, sets the text
 * and stops editing, while TestSupport closes any message box and returns its text. Bad values
 * must keep editing open, show a message and leave the row in the database unchanged. Good values
 * must update both the database row and the model, including in a table without a primary key.
 */
package com.alvino.ifxstudio.informix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.ResultSet;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Editing a cell of a result: a value of the wrong type (or too long) is refused with a
 * message and nothing is posted; a good value reaches the table, keyed by the primary key
 * or, without one, by the row's original values.
 */
public class InformixCellEditorTest {

	static DatabaseAccessor accessor;

	@BeforeAll
	static void connect() throws Exception {
		accessor = TestSupport.connect("sqledit");
		// name is VARCHAR(5), so a longer text tests the length refusal; id is the primary key
		// used to find the row.
		accessor.executeImmediate("create table t_edit (id int primary key, qty int, name varchar(5))");
		accessor.executeImmediate("insert into t_edit values (1, 10, 'a')");
		// t_nokey has no key and both rows share b = 'x', so only column a tells them apart when a
		// row is updated.
		accessor.executeImmediate("create table t_nokey (a int, b varchar(10))");
		accessor.executeImmediate("insert into t_nokey values (1, 'x')");
		accessor.executeImmediate("insert into t_nokey values (2, 'x')");
	}

	private static DataEditorTableModel query(String sql) throws Exception {
		// The model is given the SQL text too, along with the accessor and its result set.
		return new DataEditorTableModel(accessor, accessor.executeResults(sql), sql);
	}

	private static String cell(String sql) throws Exception {
		// Reads the first column of the first row; the queries used return exactly one row.
		ResultSet rs = accessor.executeResults(sql);
		rs.next();
		String s = rs.getString(1);
		rs.close();
		return s;
	}

	/** Edits a cell as the grid does and answers the messages shown; ok[0] tells whether editing stopped. */
	private static String edit(final DataEditorTableModel model, final int row, final int column, final String text,
			final boolean[] ok) throws Exception {
		final JTable table = new JTable(model);
		final InformixCellEditor editor = new InformixCellEditor(accessor, model, table);
		return TestSupport.runClosingDialogs(new Runnable() {
			public void run() {
				// Editing starts as the grid does: the model's current value, selected, at the
				// given row and column.
				editor.getTableCellEditorComponent(table, model.getValueAt(row, column), true, row, column);
				editor.setText(text);
				// A refused value makes stopCellEditing return false, so editing stays open.
				ok[0] = editor.stopCellEditing();
			}
		});
	}

	@Test
	void aValueOfTheWrongTypeIsRefusedWithAMessage() throws Exception {
		DataEditorTableModel model = query("select * from t_edit");
		boolean[] ok = new boolean[1];
		// Model column 2 is qty and column 3 is name, each one past its place in the select list.
		String shown = edit(model, 0, 2, "abc", ok);
		assertFalse(ok[0]);
		assertTrue(shown.contains("'abc' is not a valid INTEGER value."), shown);
		// After the refusal the database still holds the old value.
		assertEquals("10", cell("select qty from t_edit where id = 1"));

		shown = edit(model, 0, 3, "toolong", ok);
		assertFalse(ok[0]);
		assertTrue(shown.contains("'toolong' is longer than VARCHAR(5) allows."), shown);
		assertEquals("a", cell("select name from t_edit where id = 1"));
	}

	@Test
	void aGoodValueReachesTheTable() throws Exception {
		DataEditorTableModel model = query("select * from t_edit");
		boolean[] ok = new boolean[1];
		// An empty string means no message box was shown.
		assertEquals("", edit(model, 0, 2, "42", ok));
		assertTrue(ok[0]);
		assertEquals("42", cell("select qty from t_edit where id = 1"));
		// The model shows the new value as well as the database.
		assertEquals("42", model.getValueAt(0, 2).toString());

		model = query("select * from t_nokey order by a");
		// Ordered by a, so row 1 is the row with a = 2; its b changes while the other row with the
		// same b stays "x".
		assertEquals("", edit(model, 1, 2, "y", ok));
		assertTrue(ok[0]);
		assertEquals("x", cell("select b from t_nokey where a = 1"));
		assertEquals("y", cell("select b from t_nokey where a = 2"));
	}
}
