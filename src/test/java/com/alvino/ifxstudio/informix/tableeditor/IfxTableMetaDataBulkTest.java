/*
 * Exercises the bulk table-metadata loaders of the table editor and of version control without an
 * Informix catalog. Progress records the limit, the progress steps and completion in a list, and
 * answers cancelRequested from a fixed flag. CatalogSession hands out a dynamic-proxy accessor
 * that logs every executeResults statement and answers it with the next canned query on an
 * in-memory H2 connection, so the count of logged statements shows how far a load got.
 * snapshotTable is a proxy version-control object with fixed identity values that match the canned
 * table row.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.ProgressController;
import com.alvino.ifxstudio.informix.InformixObjectFactory;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaDataBulk.BulkRetrievalException;
import com.alvino.ifxstudio.versioncontrol.VCDatabaseObject;
import com.alvino.ifxstudio.versioncontrol.VCTableMetaDataBulk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The bulk loaders as library calls: their error path on the stand-in server (the catalog
 * statements are blanked) and their cancel path through the ProgressController, on a session
 * whose accessor answers the catalog statements with rows.
 */
class IfxTableMetaDataBulkTest {

	/** Records what the loader reports; cancels when asked to. */
	static class Progress implements ProgressController {
		/**
		 * Raw list of strings in call order; the tests compare its toString or look for
		 * "complete".
		 */
		List log = new ArrayList();
		boolean cancel;

		Progress(boolean cancel) {
			this.cancel = cancel;
		}

		public void setProgressLimit(int limit) {
			log.add("limit " + limit);
		}

		public void setProgressStatus(String status) {
		}

		public void setProgress(int value) {
			log.add("progress " + value);
		}

		public boolean cancelRequested() {
			return cancel;
		}

		public void processComplete() {
			log.add("complete");
		}
	}

	/** A session whose accessor records each statement and answers it with the next query of the list, then with no rows. */
	static class CatalogSession extends DatabaseSession {
		/**
		 * The SQL the loader passed, in call order; its size is both the number of catalog reads
		 * so far and the index of the next answer.
		 */
		List statements = new ArrayList();
		String[] answers;

		CatalogSession(Connection h2, String[] answers) {
			// The database name passed to the superclass is null; the H2 connection becomes the
			// session's connection field, which the proxy below uses.
			super(null, new LoginProfile("bulk", ""), h2);
			this.answers = answers;
		}

		public String getServerVersion() {
			return "14.10.FC1";
		}

		public boolean isAlive() {
			return true;
		}

		public void switchDatabase(String db) {
		}

		public DatabaseAccessor createAccessor() {
			return createAccessor("demo");
		}

		public DatabaseAccessor createAccessor(final String db) {
			return (DatabaseAccessor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DatabaseAccessor.class },
					new InvocationHandler() {
						public Object invoke(Object p, Method m, Object[] a) throws Throwable {
							if (m.getName().equals("getSession")) return CatalogSession.this;
							if (m.getName().equals("getDatabase")) return db;
							if (m.getName().equals("getConnection")) return connection;
							if (m.getName().equals("executeResults")) {
								int n = statements.size();
								statements.add(a[0]);
								// Statement n gets answers[n]; once the list runs out, every
								// further read gets a query whose WHERE is never true, so it
								// returns no rows. Example: with one answer, the first read sees
								// the table row and the second sees nothing.
								String q = n < answers.length ? answers[n] : "SELECT 1 FROM DUAL WHERE 1 = 0";
								return connection.createStatement().executeQuery(q);
							}
							// Every other accessor method is answered by its return type: false
							// for boolean, 0 for int, null for anything else, including void
							// methods such as commit.
							if (m.getReturnType() == boolean.class) return Boolean.FALSE;
							if (m.getReturnType() == int.class) return Integer.valueOf(0);
							return null;
						}
					});
		}
	}

	/**
	 * Id 100, name t1 and owner dbadmin are the same values the canned table row carries, so the
	 * loader can match the snapshot object to that row.
	 */
	static VCDatabaseObject snapshotTable(final DatabaseAccessor acc) {
		return (VCDatabaseObject) Proxy.newProxyInstance(VCDatabaseObject.class.getClassLoader(), new Class[] { VCDatabaseObject.class },
				new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						String n = m.getName();
						if (n.equals("getAccessor")) return acc;
						if (n.equals("getID")) return Integer.valueOf(100);
						if (n.equals("getType")) return Integer.valueOf(1);
						if (n.equals("getVersionControlId")) return Integer.valueOf(7);
						if (n.equals("getName")) return "t1";
						if (n.equals("getOwner")) return "dbadmin";
						if (n.equals("getDatabase")) return "demo";
						if (m.getReturnType() == boolean.class) return Boolean.FALSE;
						if (m.getReturnType() == int.class) return Integer.valueOf(0);
						return null;
					}
				});
	}

	/**
	 * The loaders take a raw Vector of objects; this wraps a single one.
	 */
	static Vector list(Object o) {
		Vector v = new Vector();
		v.add(o);
		return v;
	}

	@Test
	void blankCatalogStatementEndsTheLoadWithItsError() throws Exception {
		DatabaseAccessor acc = TestSupport.connect("srv_tebulk");
		DatabaseObject t1 = InformixObjectFactory.createObject(1, acc, "t1", "dbadmin", 100, null);
		Progress pc = new Progress(false);
		StringBuffer err = new StringBuffer();
		// the statement left by the blanks is the bare owner and name list, which the server refuses
		SQLException e = assertThrows(BulkRetrievalException.class, () -> IfxTableMetaDataBulk.getTablesMetaData(acc, list(t1), err, 0, pc));
		assertTrue(e.getMessage().indexOf("dbadmint1") >= 0, e.getMessage());
		// Before the failure the loader set a limit of 100 and reported one step at 10; it never
		// reported complete.
		assertEquals("[limit 100, progress 10]", pc.log.toString());
		// the load ran on a duplicated session; the caller's one is kept
		assertTrue(acc.getSession().isConnected());
		// An empty list gives null rather than an empty array, and the same StringBuffer and
		// progress controller can be reused after a failed load.
		assertNull(IfxTableMetaDataBulk.getTablesMetaData(acc, new Vector(), err, 0, pc));

		// The version-control loader fails on the same server too, with an SQLException.
		assertThrows(SQLException.class, () -> VCTableMetaDataBulk.getTablesMetaData(acc, list(snapshotTable(acc)), err, 0, new Progress(false)));
	}

	@Test
	void cancelStopsTheLoadAfterTheColumns() throws Exception {
		// Each test opens its own named in-memory H2 database, which lasts until its last
		// connection is closed at the end of the test.
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:tebulk");
		String tableRow = "SELECT 100, 'P', 16, 16, 't1', 'dbadmin', 0";
		CatalogSession s = new CatalogSession(h2, new String[] { tableRow });
		DatabaseAccessor acc = s.createAccessor("demo");
		DatabaseObject t1 = InformixObjectFactory.createObject(1, acc, "t1", "dbadmin", 100, null);

		Progress cancelled = new Progress(true);
		// The cancel flag is true from the start, yet two reads happen before the loader stops, so
		// cancellation is checked only after the columns are read.
		assertThrows(BulkRetrievalException.class, () -> IfxTableMetaDataBulk.getTablesMetaData(acc, list(t1), new StringBuffer(), 0, cancelled, false, true));
		assertEquals(2, s.statements.size(), "tables and columns were read, then the load stopped");
		assertFalse(cancelled.log.contains("complete"));

		// Clearing the log also resets the answer index, so the table row answers the first read
		// of the next run again.
		s.statements.clear();
		Progress running = new Progress(false);
		// Without cancelling, the loader goes on past the columns, and the later reads get empty
		// results.
		IfxTableMetaData[] loaded = IfxTableMetaDataBulk.getTablesMetaData(acc, list(t1), new StringBuffer(), 0, running, false, true);
		assertTrue(s.statements.size() > 2, "indexes and constraints were read as well");
		assertTrue(running.log.contains("complete"));
		// the owner.name key is joined with a blank separator, so no catalog row matches a table
		assertEquals(0, loaded.length);
		h2.close();
	}

	@Test
	void versionControlLoaderReadsTheSnapshotTableAndCancels() throws Exception {
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:tevc");
		String tableRow = "SELECT 100, 'P', 16, 16, 't1', 'dbadmin', 0";
		// Two column rows for table id 100, at positions 1 and 2; the loader turns them into the
		// two columns asserted below.
		String columnRows = "SELECT 'id', 258, 4, 0, 1, 100, NULL, NULL UNION ALL SELECT 'name', 0, 20, 0, 2, 100, NULL, NULL";
		CatalogSession s = new CatalogSession(h2, new String[] { tableRow, columnRows });
		DatabaseAccessor acc = s.createAccessor("demo");

		// The first read returns the table row and the second the column rows; every later read is
		// empty, so the model has two columns and nothing else.
		IfxTableMetaData[] loaded = VCTableMetaDataBulk.getTablesMetaData(acc, list(snapshotTable(acc)), new StringBuffer(), 0, new Progress(false));
		assertEquals(1, loaded.length);
		TEColumnNames names = new TEColumnNames(loaded[0]);
		assertEquals("id INTEGER not null, name CHAR(20)", names.toString());
		// A model fresh from the catalog does not count as modified.
		assertFalse(loaded[0].isModified());

		s.statements.clear();
		Progress cancelled = new Progress(true);
		// Cancellation in the version-control loader also comes out as an SQLException after the
		// table and column reads, which is two statements.
		assertThrows(SQLException.class, () -> VCTableMetaDataBulk.getTablesMetaData(acc, list(snapshotTable(acc)), new StringBuffer(), 0, cancelled));
		assertEquals(2, s.statements.size());
		h2.close();
	}

	/** The columns of a model as "name TYPE [not null]", joined. */
	static class TEColumnNames {
		/**
		 * Starts empty; every column after the first is prefixed with ", ", and " not null" is
		 * added only where nulls are not allowed.
		 */
		String text = "";

		TEColumnNames(IfxTableMetaData m) {
			com.alvino.ifxstudio.api.tableeditor.TEColumn[] c = m.getColumnList();
			for (int i = 0; i < c.length; i++)
				text += (i > 0 ? ", " : "") + c[i].getName() + " " + c[i].getColumnType().getTypeDefinition() + (c[i].isAllowNull() ? "" : " not null");
		}

		public String toString() {
			return text;
		}
	}
}
