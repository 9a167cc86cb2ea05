/*
 * Tests IfxTableMetaData, the table editor model, on a new table that has no accessor. Small
 * builders make columns, indexes and constraints bound to the current table, and code returns the
 * error code of the TEMetaDataException that a change throws. markSaved turns the new-table model
 * into one that counts as saved, so later changes produce ALTER statements. The last tests give
 * the model proxy accessors over in-memory H2, or a test server, to drive its save and its catalog
 * reads.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataChangeListener;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataEvent;
import com.alvino.ifxstudio.api.tableeditor.TEMetaDataException;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.alvino.ifxstudio.informix.InformixType;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragment;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The table editor model of a new table (an IfxTable, no connection): the column, key, index and
 * constraint rules, the change events, isModified and the compare codes, the ALTER SQL of a
 * table changed after it was saved, its save; and its catalog reads on a session.
 */
class IfxTableMetaDataTest {
	/**
	 * Both are replaced before every test by newTable; the builders below bind what they make to
	 * whichever table is current.
	 */
	IfxTable table;
	IfxTableMetaData meta;

	@BeforeEach
	void newTable() {
		// The accessor is null, so this model has no session to read from or save to.
		table = new IfxTable(new InformixTable(null, "dbadmin", "items", 0, 0));
		meta = new IfxTableMetaData(table);
	}

	IfxColumn col(String name, String type) {
		// The type is given as SQL text; the null and the 0 are passed as they are.
		return new IfxColumn(name, new InformixType(null, type), 0, table);
	}

	IfxIndex index(String name, boolean unique, TEColumn... cols) {
		// Every index is owned by dbadmin and gets the trailing true; uniqueness is then set from
		// the argument.
		IfxIndex ix = new IfxIndex(name, "dbadmin", cols, table, true);
		ix.setUnique(unique);
		return ix;
	}

	IfxConstraint key(String name, String type, IfxIndex ix) {
		IfxConstraint c = new IfxConstraint(name, "dbadmin", type, table, -1);
		c.setIndex(ix);
		return c;
	}

	/**
	 * Returns the model's own column instance, matched by exact, case-sensitive name, so modify
	 * and delete calls refer to what the model holds; null if there is none.
	 */
	TEColumn live(String name) {
		TEColumn[] cols = meta.getColumnList();
		for (int i = 0; i < cols.length; i++)
			if (cols[i].getName().equals(name)) return cols[i];
		return null;
	}

	static int code(Executable change) {
		// Fails the test if the change does not throw a TEMetaDataException at all.
		return assertThrows(TEMetaDataException.class, change).getErrorCode();
	}

	String names() {
		StringBuffer sb = new StringBuffer();
		TEColumn[] cols = meta.getColumnList();
		// Comma-joined names in model order, so the tests can check positions.
		for (int i = 0; i < cols.length; i++) sb.append(i > 0 ? "," : "").append(cols[i].getName());
		return sb.toString();
	}

	/** The model as saveInDatabase leaves it: every item existing, the table no longer new. */
	void markSaved() {
		meta.getTableOptions();
		meta.getStorageOptions();
		meta.updateTableState();
		// These are fields reachable from the same package; setting them directly marks the model
		// as saved without running a save.
		meta.isNewTable = false;
		meta.isModified = false;
	}

	@Test
	void columnRules() throws Exception {
		meta.addColumn(col("id", "INTEGER"));
		meta.addColumn(col("name", "CHAR(20)"));
		// Inserting at 1 puts the column before the one now at 1: id,name becomes id,code,name.
		meta.insertColumn(col("code", "CHAR(4)"), 1);
		assertEquals("id,code,name", names());

		// Name clashes are found ignoring case, so ID collides with id.
		assertEquals(TEMetaDataException.COLUMN_NAME_NOT_UNIQUE, code(() -> meta.addColumn(col("ID", "INTEGER"))));
		// A name starting with a digit is refused with -17218, the same code the constraint test
		// gets for a name with a space.
		assertEquals(-17218, code(() -> meta.addColumn(col("1st", "INTEGER"))));
		meta.addColumn(col("s1", "SERIAL"));
		// A table takes only one SERIAL column; the second is refused with 1011.
		assertEquals(1011, code(() -> meta.addColumn(col("s2", "SERIAL"))));
		// With the flag false the delete is refused with 1101; the same column is deleted below
		// once the flag is true.
		assertEquals(1101, code(() -> meta.deleteColumn(live("code"), false)));
		// A column the model does not hold gives 1001, even with the flag true.
		assertEquals(1001, code(() -> meta.deleteColumn(col("nope", "INTEGER"), true)));

		// a column used by an index takes the index with it
		meta.addIndex(index("ix_name", false, live("name")));
		// Deleting name with the flag true also removes ix_name, leaving the index list empty.
		meta.deleteColumn(live("name"), true);
		meta.deleteColumn(live("code"), true);
		assertEquals("id,s1", names());
		assertEquals(0, meta.getIndexList().length);
		// a deleted column's name is free again
		meta.addColumn(col("name", "CHAR(30)"));
		assertEquals("id,s1,name", names());
	}

	@Test
	void keyIndexAndConstraintRules() throws Exception {
		meta.addColumn(col("id", "INTEGER"));
		meta.addColumn(col("name", "CHAR(20)"));
		// There is no primary key yet, so removing a column from it gives 1121.
		assertEquals(1121, code(() -> meta.deleteColumnFromPrimaryKey(live("id"))));

		IfxIndex pkIndex = index("pk_items", true, live("id"));
		meta.addIndex(pkIndex);
		// The P constraint uses pkIndex, under the same name.
		meta.addConstraint(key("pk_items", "P", pkIndex));
		// Constraint names also clash ignoring case; the index u1 passed here is never added to
		// the model.
		assertEquals(TEMetaDataException.CONSTRAINT_NAME_NOT_UNIQUE, code(() -> meta.addConstraint(key("PK_ITEMS", "U", index("u1", true, live("name"))))));
		assertEquals(-17218, code(() -> meta.addConstraint(key("bad name", "U", index("u1", true, live("name"))))));
		// With a key over id, removing name, which is not in it, gives 1122.
		assertEquals(1122, code(() -> meta.deleteColumnFromPrimaryKey(live("name"))));

		meta.addIndex(index("ix_name", false, live("name")));
		assertEquals(TEMetaDataException.INDEX_NAME_NOT_UNIQUE, code(() -> meta.addIndex(index("IX_NAME", false, live("id")))));
		// A second non-unique index over the same column is refused as existing under another
		// name, while the unique ux_name over that column is accepted next.
		assertEquals(TEMetaDataException.INDEX_EXISTS, code(() -> meta.addIndex(index("ix_name2", false, live("name")))));
		meta.addIndex(index("ux_name", true, live("name")));
		IfxIndex clustered = (IfxIndex) pkIndex.getClone();
		clustered.setClustered(true);
		// pkIndex backs the P constraint, so changing it directly is refused; changing the
		// constraint instead works, as keyConstraintTakesAnotherIndexOnItsOwnColumns shows.
		assertEquals(TEMetaDataException.INDEX_IS_REFERENCED, code(() -> meta.modifyIndex(pkIndex, clustered)));

		IfxConstraint check = new IfxConstraint("ck_id", "dbadmin", "C", table, -1);
		check.setExpression("id > 0");
		meta.addConstraint(check);
		IfxConstraint renamed = (IfxConstraint) check.getClone();
		renamed.setName("pk_items");
		assertEquals(TEMetaDataException.CONSTRAINT_NAME_NOT_UNIQUE, code(() -> meta.modifyConstraint(check, renamed)));
		IfxConstraint empty = (IfxConstraint) check.getClone();
		empty.setExpression(" ");
		// An expression of only blanks is refused with 2015.
		assertEquals(2015, code(() -> meta.modifyConstraint(check, empty)));
		// A constraint the model does not hold gives 1002.
		assertEquals(1002, code(() -> meta.deleteConstraint(key("nope", "U", null))));

		// the only key column taken from the key drops the key
		meta.deleteColumnFromPrimaryKey(live("id"));
		// With the key gone, only the check constraint is left.
		assertEquals(1, meta.getConstraintList().length);
		assertEquals("ck_id", meta.getConstraintList()[0].getName());
	}

	@Test
	void keyColumnOfASavedTableCannotChangeItsDefinition() throws Exception {
		meta.addColumn(col("id", "INTEGER"));
		IfxIndex pkIndex = index("pk_items", true, live("id"));
		meta.addIndex(pkIndex);
		meta.addConstraint(key("pk_items", "P", pkIndex));
		// From here id is an existing key column of a saved table.
		markSaved();
		IfxColumn wider = (IfxColumn) live("id").getClone();
		wider.setColumnType(new InformixType(null, "INT8"));
		// the key type tests compare with blank literals, so the primary key reads as a unique constraint
		assertEquals(TEMetaDataException.COLUMN_IS_UNIQUECSTR, code(() -> meta.modifyColumn(live("id"), wider, false)));
		// The refused change leaves the column type as it was, and the model still reads as
		// unmodified.
		assertEquals("INTEGER", live("id").getColumnType().getTypeDefinition());
		assertFalse(meta.isModified());
	}

	@Test
	void eachChangeFiresItsEvent() throws Exception {
		final List events = new ArrayList();
		// The listener records every event in the order the changes fire them.
		meta.addTEMetaDataChangeListener(new TEMetaDataChangeListener() {
			public void tableChanged(TEMetaDataEvent e) {
				events.add(e);
			}
		});
		meta.addColumn(col("id", "INTEGER"));
		meta.addColumn(col("name", "CHAR(20)"));
		IfxIndex ix = index("ix_name", false, live("name"));
		meta.addIndex(ix);
		IfxConstraint check = new IfxConstraint("ck_id", "dbadmin", "C", table, -1);
		check.setExpression("id > 0");
		meta.addConstraint(check);
		IfxColumn wider = (IfxColumn) live("name").getClone();
		wider.setColumnType(new InformixType(null, "CHAR(30)"));
		TEColumn old = live("name");
		meta.modifyColumn(old, wider, false);
		IfxIndex clustered = (IfxIndex) meta.getIndexList()[0].getClone();
		clustered.setClustered(true);
		meta.modifyIndex(meta.getIndexList()[0], clustered);
		IfxConstraint stricter = (IfxConstraint) check.getClone();
		stricter.setExpression("id > 1");
		meta.modifyConstraint(check, stricter);
		IfxTableOptions options = (IfxTableOptions) meta.getTableOptions();
		options.setLockMode("R");
		meta.modifyTableOptions(options);
		meta.getStorageOptions();
		// The storage options are read once before they are replaced with a fragmentation in dbs1;
		// 18121 is passed as it is.
		meta.modifyStorageOptions(new IfxFragmentation(table, new StorageOptionFragment[] { new IfxFragment("dbs1", "") }, "I"), 18121);
		// The index and the constraint are deleted before the column, so deleting name fires only
		// COLUMN_DELETED and no extra index event.
		meta.deleteIndex(meta.getIndexList()[0]);
		meta.deleteConstraint(meta.getConstraintList()[0]);
		meta.deleteColumn(live("name"), true);

		int[] expected = { TEMetaDataEvent.COLUMN_ADDED, TEMetaDataEvent.COLUMN_ADDED, TEMetaDataEvent.INDEX_ADDED,
				TEMetaDataEvent.CONSTRAINT_ADDED, TEMetaDataEvent.COLUMN_MODIFIED, TEMetaDataEvent.INDEX_MODIFIED,
				TEMetaDataEvent.CONSTRAINT_MODIFIED, TEMetaDataEvent.TABLE_OPTION_CHANGED, TEMetaDataEvent.STORAGE_OPTION_CHANGED,
				TEMetaDataEvent.INDEX_DELETED, TEMetaDataEvent.CONSTRAINT_DELETED, TEMetaDataEvent.COLUMN_DELETED };
		// Twelve changes give exactly twelve events: one per call, none extra.
		assertEquals(expected.length, events.size());
		for (int i = 0; i < expected.length; i++) assertEquals(expected[i], ((TEMetaDataEvent) events.get(i)).getType(), "event " + i);
		// Event 4 is the column change: its old value still has CHAR(20), and its new value is the
		// very clone passed in.
		TEMetaDataEvent modified = (TEMetaDataEvent) events.get(4);
		assertEquals("CHAR(20)", ((TEColumn) modified.getOldValue()).getColumnType().getTypeDefinition());
		assertSame(wider, modified.getNewValue());
		// The storage and the row lock set above are still what the model reports.
		assertEquals("IN dbs1", meta.getStorageOptions().getSQLDescription(0));
		assertTrue(meta.getTableOptions().isRowLock());
	}

	@Test
	void isModifiedAndCompareCodes() throws Exception {
		// A new table starts unmodified; the first added column makes it modified.
		assertFalse(meta.isModified());
		meta.addColumn(col("a", "INTEGER"));
		assertTrue(meta.isModified());

		IfxColumn a = col("a", "INTEGER");
		IfxColumn other = (IfxColumn) a.getClone();
		// compareColumns returns 0 when the columns match and one code for the first difference it
		// finds.
		assertEquals(0, IfxTableMetaData.compareColumns(a, other));
		other.setName("b");
		assertEquals(1, IfxTableMetaData.compareColumns(a, other));
		other.setColumnType(new InformixType(null, "CHAR(5)"));
		// With both name and type changed the result is 4, not 1, so the type difference is
		// reported in place of the name.
		assertEquals(4, IfxTableMetaData.compareColumns(a, other));
		other = (IfxColumn) a.getClone();
		other.setAllowNull(false);
		other.setDefaultValue("1", false);
		assertEquals(5, IfxTableMetaData.compareColumns(a, other), "nullability returns before the default is compared");
		other = (IfxColumn) a.getClone();
		other.setStorageOptions(new IfxFragmentation(other, new StorageOptionFragment[] { new IfxFragment("dbs1", "") }, "I"));
		// Only the storage differs: 7; only the default differs: 9 below.
		assertEquals(7, IfxTableMetaData.compareColumns(a, other));
		other = (IfxColumn) a.getClone();
		other.setDefaultValue("1", false);
		assertEquals(9, IfxTableMetaData.compareColumns(a, other));
		// A missing second column gives 1117, while two nulls count as equal.
		assertEquals(1117, IfxTableMetaData.compareColumns(a, null));
		assertEquals(0, IfxTableMetaData.compareColumns(null, null));
		// compareObjects gives a boolean; a clone compares equal.
		assertTrue(IfxTableMetaData.compareObjects(a, (TEColumn) a.getClone()));

		IfxColumn b = col("b", "INTEGER");
		IfxIndex ab = index("ix", false, a, b);
		assertTrue(IfxTableMetaData.compareObjects(ab, ab.getClone()));
		assertFalse(IfxTableMetaData.compareObjects(ab, index("ix", false, b, a)), "column order counts");
		IfxIndex descending = (IfxIndex) ab.getClone();
		// compareObjects finds a difference after the clone's column is changed, so the clone does
		// not share its column entries with ab.
		descending.getColumnList()[1].setAscending(false);
		assertFalse(IfxTableMetaData.compareObjects(ab, descending));
	}

	@Test
	void alterSQLOfAChangedTable() throws Exception {
		meta.addColumn(col("a", "INTEGER"));
		meta.addColumn(col("b", "CHAR(10)"));
		meta.addColumn(col("c", "CHAR(10)"));
		markSaved();
		// A saved table with no changes gives no ALTER statements.
		assertEquals(0, meta.getAlterSQL(1).length);

		meta.deleteColumn(live("b"), true);
		IfxColumn wider = (IfxColumn) live("c").getClone();
		wider.setColumnType(new InformixType(null, "CHAR(30)"));
		meta.modifyColumn(live("c"), wider, false);
		// d goes in at position 0, before a, which is why its statement ends with the name a.
		meta.insertColumn(col("d", "INTEGER"), 0);
		assertTrue(meta.isModified());

		// the keywords are blanked; what is left is the table, the column and its type, in the
		// order drop, modify, add, and a new column names the existing column it goes before
		assertArrayEquals(new String[] { "itemsb", "itemsc CHAR(30)", "itemsd INTEGERa" }, meta.getAlterSQL(1));
	}

	@Test
	void keyConstraintTakesAnotherIndexOnItsOwnColumns() throws Exception {
		meta.addColumn(col("id", "INTEGER"));
		IfxIndex pkIndex = index("pk_items", true, live("id"));
		meta.addIndex(pkIndex);
		IfxConstraint pk = key("pk_items", "P", pkIndex);
		meta.addConstraint(pk);
		IfxIndex clustered = (IfxIndex) pkIndex.getClone();
		clustered.setClustered(true);
		IfxConstraint clusteredPk = (IfxConstraint) pk.getClone();
		clusteredPk.setIndex(clustered);
		// The key is changed through its constraint, with an index clone set to clustered.
		meta.modifyConstraint(pk, clusteredPk);
		assertEquals(1, meta.getConstraintList().length);
		assertTrue(meta.getConstraintList()[0].getIndex().isClustered());
		// The model's own index list shows the clustered index too, so the constraint's index and
		// the listed index stay in step.
		assertTrue(meta.getIndexList()[0].isClustered());
	}

	@Test
	void storageAndLockModeHoldFromTheFirstChangeThroughTheSave() throws Exception {
		meta.addColumn(col("a", "INTEGER"));
		// the storage is changed before anything has read it
		meta.modifyStorageOptions(new IfxFragmentation(table, new StorageOptionFragment[] { new IfxFragment("dbs1", "") }, "I"), 18121);
		assertEquals("IN dbs1", meta.getStorageOptions().getSQLDescription(0));
		IfxTableOptions options = (IfxTableOptions) meta.getTableOptions();
		options.setLockMode("T");
		meta.modifyTableOptions(options);
		markSaved();
		// The lock mode set before markSaved is still T afterwards.
		assertEquals("T", meta.getTableOptions().getLockMode());
	}

	@Test
	void auditIsAlteredOnlyWhenItsFlagIs() throws Exception {
		meta.addColumn(col("a", "INTEGER"));
		markSaved();
		IfxTableOptions options = (IfxTableOptions) meta.getTableOptions();
		options.setWithAUDIT(true);
		options.setWithCRCOLS(true);
		// Only the CRCOLS change has its alter flag set, so only one statement comes out; the
		// audit change without its flag adds none.
		options.alterWithCRCOLS = true;
		meta.modifyTableOptions(options);
		// the keywords are blanked: each statement is left as the table name
		assertArrayEquals(new String[] { "items" }, meta.getAlterSQL(1));
	}

	@Test
	void saveReportsARefusedCommit() throws Exception {
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:tesave");
		// With no answers, every executeResults on this session returns no rows.
		final DatabaseAccessor base = new IfxTableMetaDataBulkTest.CatalogSession(h2, new String[0]).createAccessor("demo");
		// Wraps base so that commit throws, while every other call is forwarded to base by
		// reflection.
		DatabaseAccessor acc = (DatabaseAccessor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DatabaseAccessor.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						if (m.getName().equals("commit")) throw new SQLException("commit refused");
						return m.invoke(base, a);
					}
				});
		// The table is rebuilt on this accessor, and the col builder then binds its columns to it.
		table = new IfxTable(new InformixTable(acc, "dbadmin", "items", 0, 0));
		meta = new IfxTableMetaData(table);
		meta.addColumn(col("id", "INTEGER"));
		// The commit exception reaches the caller with its message unchanged.
		assertEquals("commit refused", assertThrows(SQLException.class, () -> meta.saveInDatabase(true)).getMessage());
		// After the failed save the model is still new and modified, so saving can be tried again.
		assertTrue(meta.isNewTable && meta.isModified());
		h2.close();
	}

	@Test
	void extendedTypesAreCachedPerDatabase() throws Exception {
		DatabaseAccessor demo = TestSupport.connect("srv_temeta");
		DatabaseAccessor[] dbs = { demo, demo.getSession().createAccessor("sysmaster") };
		String[] names = { "point", "circle" };
		for (int i = 0; i < dbs.length; i++) {
			// Each database gets its own sysxtdtypes, with id 7 naming a different type.
			dbs[i].executeImmediate("CREATE TABLE sysxtdtypes (extended_id INT, name VARCHAR(128), mode CHAR(1), type INT, maxlen INT, source INT)");
			dbs[i].executeImmediate("INSERT INTO sysxtdtypes VALUES (7, '" + names[i] + "', 'R', 0, 0, 0)");
		}
		// the same extended id names another type in each database
		assertEquals("point", ((InformixType) IfxTableMetaData.createTheExtdType(7, dbs[0], 0)).getDeclaredName());
		// A cache keyed by id alone would return point here as well.
		assertEquals("circle", ((InformixType) IfxTableMetaData.createTheExtdType(7, dbs[1], 0)).getDeclaredName());
	}

	@Test
	void constraintThatCannotBeReadIsLeftOut() throws Exception {
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:tecons");
		// one constraint id whose row is missing; one check constraint whose expression query fails
		String[][] answers = { { "SELECT 5" }, { "SELECT 6", "SELECT 'ck_id', 'dbadmin', 'C', NULL", "SELECT nope" } };
		// Each case gets a fresh CatalogSession over the same H2 database, so its answers start
		// from the first read again.
		for (int i = 0; i < answers.length; i++) {
			DatabaseAccessor acc = new IfxTableMetaDataBulkTest.CatalogSession(h2, answers[i]).createAccessor("demo");
			DatabaseObject t1 = InformixObjectFactory.createObject(1, acc, "t1", "dbadmin", 100, null);
			// Neither case throws: the unreadable constraint is skipped and the list comes back
			// empty.
			assertEquals(0, meta.getTableConstraints(acc, t1).length, "case " + i);
		}
		h2.close();
	}

	@Test
	void indexFragmentationIsReadFromVersion10On() throws Exception {
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:tefrag");
		// The single row answers the fragmentation read; every later read is empty.
		IfxTableMetaDataBulkTest.CatalogSession s = new IfxTableMetaDataBulkTest.CatalogSession(h2, new String[] { "SELECT 0, 'I', '', 'dbs2', NULL, NULL" });
		// the version is read under a blank key
		s.setProperty("", "10.00.FC1");
		meta.addColumn(col("id", "INTEGER"));
		IfxIndex ix = index("ix_id", false, live("id"));
		// With the version set to 10.00, a fragmentation object comes back, not null.
		assertNotNull(meta.getIndexFragmentation(s.createAccessor("demo"), ix));
		h2.close();
	}
}
