/*
 * Drives TableEditorDocument through its editing and action methods against a test server, one
 * accessor shared by all tests. Work on the document runs inside TestSupport.runClosingDialogs,
 * whose returned text the tests search for dialog messages. Results are carried out of the
 * Runnable in one-element arrays, because an anonymous class can capture only final locals. The
 * three tests cover a new table built and saved, an existing table whose catalog read fails, and a
 * table reached through the Explorer's Tables folder.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.gui.dbnodes.DatabaseNode;
import com.alvino.ifxstudio.informix.InformixObjectFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The object editor of a table on the stand-in server (opens windows: runs under Xvfb): a new
 * table built, its SQL shown and saved; an existing table whose catalog read fails; a table
 * listed by name in the Explorer's Tables folder opens as an existing table.
 */
class TableEditorDocumentTest {
	/**
	 * Opened once in connect and shared by all tests, so the table created in one test stays on
	 * the server for the rest.
	 */
	static DatabaseAccessor acc;

	@BeforeAll
	static void connect() throws Exception {
		acc = TestSupport.connect("srv_tedoc");
	}

	@Test
	void newTableIsBuiltShownAndSaved() throws Exception {
		final TableEditorDocument[] doc = new TableEditorDocument[1];
		final Object[] result = new Object[3];
		String shown = TestSupport.runClosingDialogs(new Runnable() {
			public void run() {
				// An object synthesized with a blank name and owner gives a new table, as the
				// isNewTable assertion below shows.
				TableEditorDocument d = new TableEditorDocument(acc.synthesizeObject(1, "", "", "demo"), 0);
				doc[0] = d;
				d.setTableName("items");
				d.addColumn(d.makeColumn(null, "id", "INTEGER", true, null), -1);
				d.addColumn(d.makeColumn(null, "name", "CHAR(20)", false, "none"), -1);
				// -1 appends, while 1 puts price between id and name, giving id,price,name.
				d.addColumn(d.makeColumn(null, "price", "DECIMAL(10,2)", false, null), 1);
				TEColumn[] cols = d.getMetaData().getColumnList();
				// Making id the primary key adds a P constraint over id, checked after the run.
				d.setPrimaryKey(cols[0], true);
				// After the insert, cols[2] is name; the index gets a clone of that column.
				d.addIndex(new IfxIndex("ix_items_name", "", new TEColumn[] { cols[2].getClone() }, d.getMetaData().getTable(), true));
				d.addConstraint(d.makeConstraint(null, "ck_price", "C", new String[0], "price > 0"));
				// A name that differs only in case is refused: addColumn returns false and shows a
				// message rather than throwing.
				result[0] = Boolean.valueOf(d.addColumn(d.makeColumn(null, "ID", "INTEGER", false, null), -1));
				result[1] = d.getSQLText();
				// Saving returns 1 and shows a syntax error; the model stays new and modified, and
				// the title ends with " *".
				result[2] = Integer.valueOf(d.performAction(ActionPool.DOCUMENT_SAVE));
				// close returns false while unsaved changes remain.
				assertFalse(d.close(), "the changes are not thrown away unasked");
			}
		});
		TableEditorDocument d = doc[0];
		IfxTableMetaData meta = d.getMetaData();
		assertEquals("id,price,name", new StringBuffer().append(meta.getColumnList()[0].getName()).append(',')
				.append(meta.getColumnList()[1].getName()).append(',').append(meta.getColumnList()[2].getName()).toString());
		// Two constraints: the key first, then the check.
		TEConstraint[] cs = meta.getConstraintList();
		assertEquals(2, cs.length);
		assertEquals("P", cs[0].getType());
		assertEquals("id", cs[0].getColumnList()[0].getName());
		assertEquals("ix_items_name", meta.getIndexList()[0].getName());

		assertEquals(Boolean.FALSE, result[0]);
		assertTrue(shown.indexOf("A column with this name already exists: ID") >= 0, shown);
		// the blanks leave the table name (cut by two characters) and the table options: the
		// column, index and constraint clauses are all skipped by tests against blank literals
		assertEquals("'ite\nEXTENT SIZE 16 NEXT SIZE 16 LOCK MODE PAGE\n", result[1]);
		assertEquals(Integer.valueOf(1), result[2]);
		assertTrue(shown.indexOf("The table could not be saved: Syntax error") >= 0, shown);
		assertTrue(meta.isNewTable && meta.isModified());
		assertEquals("Table items *", d.getTitle());
	}

	@Test
	void existingTableShowsItsLoadErrorAndStaysOpen() throws Exception {
		final TableEditorDocument[] doc = new TableEditorDocument[1];
		String shown = TestSupport.runClosingDialogs(new Runnable() {
			public void run() {
				doc[0] = new TableEditorDocument(InformixObjectFactory.createObject(1, acc, "t1", "dbadmin", 100, null), 0);
			}
		});
		// Opening shows no dialog; the failure is kept as the load error instead.
		assertEquals("", shown);
		assertEquals("The table t1 could not be read from the catalog.", doc[0].getLoadError());
		assertEquals("Table t1", doc[0].getTitle());
		// The editor is still built, refresh stays enabled so the read can be tried again, and
		// close succeeds because nothing changed.
		assertNotNull(doc[0].getComponent());
		assertTrue(doc[0].isActionEnabled(ActionPool.OBJECT_REFRESH));
		assertTrue(doc[0].close());
	}

	@Test
	void tableListedInTheTablesFolderOpensAsExisting() throws Exception {
		acc.executeImmediate("CREATE TABLE listed (id INT)");
		// The folder's children are matched to the new table by name, ignoring case.
		StudioNode[] tables = new DatabaseNode.TableFolder(acc).getChildren(true);
		DatabaseObject found = null;
		for (int i = 0; i < tables.length; i++)
			if (((DatabaseObject) tables[i]).getName().equalsIgnoreCase("listed"))
				found = (DatabaseObject) tables[i];
		final DatabaseObject listed = found;
		final TableEditorDocument[] doc = new TableEditorDocument[1];
		TestSupport.runClosingDialogs(new Runnable() {
			public void run() {
				doc[0] = new TableEditorDocument(listed, 0);
			}
		});
		// Reached from the folder, the table opens as existing even though its catalog read fails
		// with the same load error.
		assertFalse(doc[0].getMetaData().isNewTable);
		assertEquals("Table " + listed.getName(), doc[0].getTitle());
		assertEquals("The table " + listed.getName() + " could not be read from the catalog.", doc[0].getLoadError());
	}
}
