/*
 * Runs scripts through DefaultQueryManager on a database opened by TestSupport.connect. Once
 * TestSupport.finish has waited for execution and the event thread, each test reads the result
 * tabs and the messages text area. The first test checks how a script is split into statements and
 * that an error does not stop the rest. The second checks that a manager keeps working in the
 * database it was opened on. The third checks that option changes reach an open editor only until
 * it is closed.
 */
package com.alvino.ifxstudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.sqleditor.QueryManagerResultSet;
import com.alvino.ifxstudio.informix.DataEditorTableModel;
import com.alvino.ifxstudio.options.OptionsDialog;
import com.alvino.ifxstudio.options.QueryManagerOptions;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.Font;
import java.sql.ResultSet;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Running a script in the SQL editor: each result set in a result tab, each statement's
 * message (or error with its code) in the messages, and the statements after an error run.
 */
public class DefaultQueryManagerTest {

	static DatabaseAccessor accessor;

	@BeforeAll
	static void connect() throws Exception {
		accessor = TestSupport.connect("sqlrun");
	}

	@Test
	void runsAScriptIntoResultsAndMessages() throws Exception {
		DefaultQueryManager qm = new DefaultQueryManager(accessor);
		// Seven statements: the third insert's quoted value and its trailing -- comment both hold
		// semicolons that must not split it, the braced comment before the last select is skipped,
		// and the select on a missing table fails between the two good selects.
		qm.executeSQL("create table t_run (id int primary key, name varchar(20));\n"
				+ "insert into t_run values (1, 'one'); insert into t_run values (2, 'two');\n"
				+ "insert into t_run values (3, 'th;ree') -- a comment; with a semicolon\n;"
				+ "select * from t_run order by id;\n"
				+ "select name from no_such_table;\n"
				+ "{ another comment; } select id from t_run where id > 1");
		TestSupport.finish(qm);

		QueryManagerResultSet[] results = qm.getResultSets();
		// Only the two successful selects make result sets; the failing one adds none.
		assertEquals(2, results.length);
		assertEquals(3, results[0].getModel().getRowCount());
		// Row 2 is id 3, whose name kept the semicolon that sat inside the quotes.
		assertEquals("th;ree", results[0].getModel().getValueAt(2, 2).toString());
		// The SQL kept for the result has no trailing semicolon or newline.
		assertEquals("select * from t_run order by id", results[0].getSQL());
		assertEquals(2, results[1].getModel().getRowCount());

		String messages = qm.messages.getText();
		assertEquals(3, count(messages, "1 row(s) affected."), messages);
		assertTrue(messages.contains("3 row(s) retrieved."), messages);
		assertTrue(messages.contains("2 row(s) retrieved."), messages);
		// The error line sits under the failing statement, indented four spaces, with a nonzero
		// code that may carry a minus sign.
		assertTrue(messages.matches("(?s).*select name from no_such_table\n    Error -?[1-9][0-9]* .*"), messages);
		// Exactly one error line, so no other statement of the script failed.
		assertEquals(1, count(messages, "\n    Error "), messages);
	}

	@Test
	void runsInItsOwnDatabaseAfterTheSessionWasSwitched() throws Exception {
		DefaultQueryManager qm = new DefaultQueryManager(accessor);
		qm.executeSQL("create table t_own (id int primary key, name varchar(20)); insert into t_own values (7, 'seven')");
		TestSupport.finish(qm);
		// The shared session is moved to sysmaster between runs; finding t_own anyway shows the
		// manager went back to its own database.
		accessor.getSession().switchDatabase("sysmaster");
		qm.executeSQL("select * from t_own");
		TestSupport.finish(qm);
		QueryManagerResultSet[] results = qm.getResultSets();
		assertEquals(1, results.length, qm.messages.getText());
		accessor.getSession().switchDatabase("sysmaster");
		((DataEditorTableModel) ((TableSorter) results[0].getModel()).getTableModel()).postValue("eight", 0, 2);
		ResultSet rs = accessor.executeResults("select name from t_own where id = 7");
		assertTrue(rs.next());
		assertEquals("eight", rs.getString(1));
	}

	@Test
	void changedOptionsReachTheOpenEditorsUntilTheyClose() throws Exception {
		DefaultQueryManager qm = new DefaultQueryManager(accessor);
		JTextArea text = (JTextArea) qm.getEditor().getComponent();
		// The editor font before any option change.
		assertEquals(new Font("Monospaced", Font.PLAIN, 14), text.getFont());
		try {
			QueryManagerOptions.tabWidth.setValue(3);
			QueryManagerOptions.editorFont.setValue("Serif,20");
			assertTrue(new OptionsDialog(null).commit());
			assertEquals(3, text.getTabSize());
			assertEquals(new Font("Serif", Font.PLAIN, 20), text.getFont());
			assertTrue(qm.close());
			QueryManagerOptions.tabWidth.setValue(8);
			assertTrue(new OptionsDialog(null).commit());
			// After close, the committed tab width of 8 must not reach the closed editor's text
			// area, which keeps 3.
			assertEquals(3, text.getTabSize());
		} finally {
			// The options are static, so they are restored for the tests that follow.
			QueryManagerOptions.tabWidth.setValue(8);
			QueryManagerOptions.editorFont.setValue(QueryManagerOptions.editorFont.defaultValue());
		}
	}

	/**
	 * Counts occurrences, overlapping ones included, since each search resumes one character past
	 * the last match.
	 */
	private static int count(String s, String part) {
		int n = 0;
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
			n++;
		return n;
	}
}
