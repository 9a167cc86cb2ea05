/*
 * Tests InformixStudioNodeFilter on table folders, both through FilterDialog against three tables
 * made in a session from ExplorerTestSupport and directly through setCriteria, toSqlString, clear
 * and accept. Each criterion is a three-string row of field, operator and value, wrapped in a
 * Vector. Only the dialog test needs a display and a database. The other tests build folders with
 * a null accessor and never query.
 */
package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.core.explorer.ExplorerTestSupport;
import com.alvino.ifxstudio.gui.dbnodes.DatabaseNode;
import com.alvino.ifxstudio.informix.InformixObjectFactory;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A folder's filter: the dialog applying criteria (and refusing an empty value)
 * so the folder shows only what the filter lets through, disabling, the SQL
 * condition, the persistent filter, and the LIKE / MATCHES rules.
 */
class InformixStudioNodeFilterTest {
	/**
	 * Shared across tests and made on first use, so the program starts and the tables are created
	 * only once per run.
	 */
	static DatabaseAccessor accessor;

	/** The program started and a session of the stand-in with three tables (needs a display). */
	static DatabaseAccessor accessor() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		if (accessor == null) {
			ExplorerTestSupport.startProgram();
			accessor = ExplorerTestSupport.connect("filter", "srv_filter").createAccessor();
			accessor.executeImmediate("CREATE TABLE customer (id INT)");
			accessor.executeImmediate("CREATE TABLE cust_note (id INT)");
			accessor.executeImmediate("CREATE TABLE orders (id INT)");
		}
		return accessor;
	}

	@AfterAll
	static void cleanUp() throws Exception {
		ExplorerTestSupport.cleanUp();
	}

	/**
	 * One criterion row in its own Vector; the tests join several rows with addAll.
	 */
	static Vector row(String field, String op, String value) {
		Vector v = new Vector();
		v.add(new String[] { field, op, value });
		return v;
	}

	/**
	 * The lower-cased names joined by commas, in the order the nodes come, for compact
	 * comparisons.
	 */
	static String names(StudioNode[] nodes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nodes.length; i++)
			sb.append(i > 0 ? "," : "").append(((DatabaseObject) nodes[i]).getName().toLowerCase());
		return sb.toString();
	}

	@Test
	void dialogAppliesTheCriteriaToTheFolderAndRefusesAnEmptyValue() throws Exception {
		final DatabaseNode.TableFolder folder = new DatabaseNode.TableFolder(accessor());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				FilterDialog d = new FilterDialog(null, (InformixStudioNodeFilter) folder.getFilter());
				// A newly added criterion has no value, so OK is refused with the message and the
				// dialog is not accepted.
				d.jButtonAddCriteria_actionPerformed(null);
				d.jButtonOk_actionPerformed(null);
				assertFalse(d.isAccepted());
				assertEquals("Enter a value for every condition.", d.jLabelMessage.getText());
				// Column 2 of the criteria table holds the value. With persistence off, the filter
				// stays on this folder only.
				d.tableModel.setValueAt("CUST%", 0, 2);
				d.jCheckBoxPersistent.setSelected(false);
				d.jButtonOk_actionPerformed(null);
				assertTrue(d.isAccepted());
			}
		});
		assertTrue(folder.isFilterSet());
		assertEquals("(tabname LIKE 'CUST%')", folder.getFilter().toSqlString());
		// CUST% takes customer and cust_note and leaves orders out.
		assertEquals("customer,cust_note", names(folder.getChildren(false)));
		((InformixStudioNodeFilter) folder.getFilter()).setFilterDisabled(true);
		// Disabled, the filter lets all three tables through; endsWith allows other tables listed
		// before them.
		assertTrue(names(folder.getChildren(false)).endsWith("customer,cust_note,orders"));
	}

	@Test
	void sqlConditionUsesTheFolderColumnsAndQuotesValues() throws Exception {
		InformixStudioNodeFilter f = new InformixStudioNodeFilter(new DatabaseNode.TableFolder(null));
		// Only two of the four rows reach the SQL, because the blank LIKE value and the unknown
		// DROP operator are dropped. Name maps to tabname, Owner maps to owner, and the quote in
		// o'k is doubled.
		Vector rows = row("Name", "MATCHES", "ab*");
		rows.addAll(row("Owner", "=", "o'k"));
		rows.addAll(row("Owner", "LIKE", " "));
		rows.addAll(row("Name", "DROP", "x"));
		f.setCriteria(rows, false);
		assertEquals("(tabname MATCHES 'ab*') AND (owner = 'o''k')", f.toSqlString());
		// A cleared filter is unset and gives an empty condition.
		f.clear();
		assertFalse(f.isFilterSet());
		assertEquals("", f.toSqlString());
	}

	@Test
	void persistentFilterComesBackForANewNodeOfTheSameFolder() throws Exception {
		// A filter set with the persistent flag on one TableFolder is found on a TableFolder made
		// later. Setting it again without the flag means a new folder starts with no filter, which
		// also keeps it out of the other tests.
		DatabaseNode.TableFolder first = new DatabaseNode.TableFolder(null);
		((InformixStudioNodeFilter) first.getFilter()).setCriteria(row("Name", "=", "orders"), true);
		DatabaseNode.TableFolder second = new DatabaseNode.TableFolder(null);
		assertTrue(second.isFilterSet());
		assertEquals("(tabname = 'orders')", second.getFilter().toSqlString());
		((InformixStudioNodeFilter) first.getFilter()).setCriteria(row("Name", "=", "orders"), false);
		assertFalse(new DatabaseNode.TableFolder(null).isFilterSet());
	}

	@Test
	void likeAndMatchesPatterns() {
		InformixStudioNodeFilter f = new InformixStudioNodeFilter(null);
		DatabaseObject t = InformixObjectFactory.createObject(1, null, "cust_1", "joe", 0, null);
		// Against the name cust_1: in LIKE, \_ is a literal underscore, _ matches any one
		// character and a dot is literal, so cust.1 fails. In MATCHES, * matches any run, ?
		// matches one character and brackets form classes, with [^c] negated. The < operator
		// compares as text, and cust_1 sorts before d.
		String[][] cases = { { "LIKE", "cust\\_%", "true" }, { "LIKE", "cu_t%", "true" }, { "NOT LIKE", "cust%", "false" },
				{ "MATCHES", "c*[0-9]", "true" }, { "MATCHES", "c?st*", "true" }, { "NOT MATCHES", "[^c]*", "true" },
				{ "LIKE", "cust.1", "false" }, { "<", "d", "true" } };
		for (int i = 0; i < cases.length; i++) {
			f.setCriteria(row("Name", cases[i][0], cases[i][1]), false);
			assertEquals(Boolean.valueOf(cases[i][2]).booleanValue(), f.accept(t), cases[i][0] + " " + cases[i][1]);
		}
	}
}
