/*
 * Tests DefaultStudioExplorer inside the program that ExplorerTestSupport starts once; the same
 * helper supplies the tree lookups, expansion and connections used throughout. All tests share one
 * session on the explorer profile, the workspace's status text and TestSupport's message list, so
 * checks compare against counts taken just before each step. Actions on the tree run on the Swing
 * event thread through invokeAndWait. TestSupport.flush is called after jobs whose effects reach
 * the tree later, such as a disconnect or the removal of a profile.
 */
package com.alvino.ifxstudio.core.explorer;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.db.ConnectionEvent;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.core.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.gui.dbnodes.DatabaseNode;
import com.alvino.ifxstudio.informix.dbobjects.InformixServer;
import com.alvino.ifxstudio.options.ExplorerOptions;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.informix.InformixSession;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The Explorer of the started program against the stand-in server: the server
 * node of a connected profile lists the databases, a database opens to its
 * folders, the folders whose catalog SQL is blank end in an error shown while
 * the tree stays usable, Refresh reloads, system tables follow ExplorerOptions,
 * the server's popup menu (its profile kept under the blank property key),
 * disconnect, and profiles come and go at once.
 */
class DefaultStudioExplorerTest {
	static DatabaseSession session;
	static DefaultStudioExplorer explorer;
	static DefaultStudioWorkspace workspace;

	@BeforeAll
	static void setUp() throws Exception {
		// Starts the program and keeps its workspace; the explorer and a session connected on the
		// explorer profile are fetched next.
		workspace = (DefaultStudioWorkspace) ExplorerTestSupport.startProgram();
		explorer = ExplorerTestSupport.explorer();
		session = ExplorerTestSupport.connect("explorer", "srv_explorer");
		// A user table is created so the tables folder has a known entry to find.
		session.createAccessor().executeImmediate("CREATE TABLE customer (id INT)");
	}

	@AfterAll
	static void cleanUp() throws Exception {
		ExplorerTestSupport.cleanUp();
	}

	static DefaultMutableTreeNode serverNode() {
		return ExplorerTestSupport.serverNode("explorer");
	}

	/**
	 * Finds demo under the server node and expands it, failing the test if expansion does not
	 * succeed.
	 */
	static DefaultMutableTreeNode demoNode() throws Exception {
		DefaultMutableTreeNode db = ExplorerTestSupport.child(serverNode(), "demo");
		assertTrue(ExplorerTestSupport.expand(explorer, db));
		return db;
	}

	@Test
	void connectedServerListsItsDatabases() throws Exception {
		DefaultMutableTreeNode server = serverNode();
		assertNotNull(server);
		assertTrue(explorer.getTree().isExpanded(new TreePath(server.getPath())));
		// The server node's children must match getDatabases(true) exactly, in the same order.
		Vector expected = new Vector(Arrays.asList(((InformixSession) session).getDatabases(true)));
		assertEquals(expected, ExplorerTestSupport.captions(server));
	}

	@Test
	void databaseOpensToFoldersAndTheTablesFolderListsTables() throws Exception {
		DefaultMutableTreeNode db = demoNode();
		// The database node opens to exactly four folders.
		assertEquals(4, db.getChildCount());
		DefaultMutableTreeNode tables = ExplorerTestSupport.childOfType(db, 101);
		assertTrue(ExplorerTestSupport.expand(explorer, tables));
		assertTrue(ExplorerTestSupport.captions(tables).contains("customer"));
	}

	@Test
	void foldersWithBlankCatalogSqlShowTheErrorAndTheTreeStaysUsable() throws Exception {
		DefaultMutableTreeNode db = demoNode();
		// The three folder types other than 101 are each expected to fail to expand.
		int[] types = { 102, 103, 104 };
		for (int i = 0; i < types.length; i++) {
			// The message count is taken before each folder, so a new message can be told apart
			// from earlier ones.
			int before = TestSupport.messages.size();
			DefaultMutableTreeNode folder = ExplorerTestSupport.childOfType(db, types[i]);
			assertFalse(ExplorerTestSupport.expand(explorer, folder));
			assertTrue(TestSupport.messages.size() > before, "no message for folder " + types[i]);
			// After each failure the status text starts with Nothing loaded, and the folder keeps
			// no children.
			assertTrue(workspace.getStatusText().startsWith("Nothing loaded"));
			assertEquals(0, folder.getChildCount());
		}
		// Folder 101 still expands once all three failures have happened.
		assertTrue(ExplorerTestSupport.expand(explorer, ExplorerTestSupport.childOfType(db, 101)));
	}

	@Test
	void refreshReloadsTheSelectedFolder() throws Exception {
		final DefaultMutableTreeNode tables = ExplorerTestSupport.childOfType(demoNode(), 101);
		assertTrue(ExplorerTestSupport.expand(explorer, tables));
		// The table is created outside the explorer, so it must not show up until the refresh.
		session.createAccessor("demo").executeImmediate("CREATE TABLE orders (id INT)");
		assertFalse(ExplorerTestSupport.captions(tables).contains("orders"));
		// Selection and performAction both run on the event thread, and invokeAndWait returns only
		// after both have run, before the captions are read again.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				explorer.getTree().setSelectionPath(new TreePath(tables.getPath()));
				explorer.performAction(ActionPool.OBJECT_REFRESH);
			}
		});
		assertTrue(ExplorerTestSupport.captions(tables).contains("orders"));
	}

	@Test
	void systemTablesAreShownOrHiddenAsExplorerOptionsSay() throws Exception {
		// Builds a TableFolder directly from an accessor on demo, outside the tree, and counts its
		// children while system tables are shown.
		DatabaseNode.TableFolder tables = new DatabaseNode.TableFolder(session.createAccessor("demo"));
		int all = tables.getChildren(true).length;
		// The option is set back to true in finally, so other tests still see system tables.
		ExplorerOptions.showSystemTables.setValue(false);
		try {
			StudioNode[] user = tables.getChildren(true);
			assertTrue(user.length < all);
			for (int i = 0; i < user.length; i++)
				assertNotEquals("information_schema", ((DatabaseObject) user[i]).getOwner().toLowerCase());
		}
		finally {
			ExplorerOptions.showSystemTables.setValue(true);
		}
	}

	@Test
	void serverPopupMenuOffersTheServerActions() throws Exception {
		final StudioNode server = (StudioNode) serverNode().getUserObject();
		final JPopupMenu menu = new JPopupMenu();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Building the menu creates Swing components, so it runs on the event thread.
				ServerStudioUtils.buildNodeMenu(explorer, menu, DefaultStudioExplorer.STANDARD_ACTIONS, null,
						new StudioNode[] { server }, null, null);
			}
		});
		Vector codes = new Vector();
		// Only components that are StudioActionContainers and are enabled are counted, and each is
		// recorded by its action code.
		for (int i = 0; i < menu.getComponentCount(); i++) {
			if (menu.getComponent(i) instanceof StudioActionContainer && menu.getComponent(i).isEnabled())
				codes.add(Integer.valueOf(((StudioActionContainer) menu.getComponent(i)).getStudioAction().getCode()));
		}
		assertTrue(codes.contains(Integer.valueOf(InformixServer.NEW_DATABASE_ACTION)), codes.toString());
		assertTrue(codes.contains(Integer.valueOf(ActionPool.NEW_SQL_EDITOR)), codes.toString());
		// OBJECT_DROP must not be among the enabled actions offered for a server node.
		assertFalse(codes.contains(Integer.valueOf(ActionPool.OBJECT_DROP)), codes.toString());
	}

	@Test
	void disconnectEmptiesTheServerNode() throws Exception {
		// A separate profile and server are used, so the disconnect does not close the shared
		// session the other tests need.
		DatabaseSession other = ExplorerTestSupport.connect("third", "srv_explorer3");
		final DefaultMutableTreeNode server = ExplorerTestSupport.serverNode("third");
		assertTrue(server.getChildCount() > 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				explorer.getTree().setSelectionPath(new TreePath(server.getPath()));
				explorer.performAction(InformixServer.DISCONNECT_ACTION);
			}
		});
		// flush runs before the checks so that the node's update after the disconnect has taken
		// place.
		TestSupport.flush();
		assertFalse(other.isConnected());
		assertEquals(0, server.getChildCount());
		assertNull(((InformixServer) server.getUserObject()).getSession());
	}

	@Test
	void aSessionOpenedWithATypedPasswordConnectsTheServerNode() throws Exception {
		// the profile keeps no password, so the node cannot open its own connection: it takes the session
		final LoginProfile p = TestSupport.profile("typed", "srv_typed", "demo", "");
		// The profile without a password is added first so the explorer has a server node named
		// typed.
		ProfileManager.addProfile(p);
		TestSupport.flush();
		// The session is opened with a second profile object of the same name that does carry the
		// password.
		final DatabaseSession s = ConnectionManager.createSession(InformixDriver.class, TestSupport.profile("typed", "srv_typed", "demo", "secret"), true);
		final InformixServer node = (InformixServer) ExplorerTestSupport.serverNode("typed").getUserObject();
		assertNull(node.getSession());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The CONNECTED event is delivered by hand on the event thread; it gives s to the
				// node, which then fills in its children.
				node.connectionActionPerformed(new ConnectionEvent(ConnectionEvent.CONNECTED, p, s));
			}
		});
		assertSame(s, node.getSession());
		assertTrue(ExplorerTestSupport.serverNode("typed").getChildCount() > 0);
		// The profile is removed again so later tests do not see it.
		ProfileManager.removeProfile(p);
	}

	@Test
	void profilesAppearAndGoAtOnce() throws Exception {
		ExplorerTestSupport.connect("second", "srv_explorer2");
		DefaultMutableTreeNode servers = (DefaultMutableTreeNode) serverNode().getParent();
		assertNotNull(ExplorerTestSupport.child(servers, "second"));
		LoginProfile p = ProfileManager.getProfile("second");
		// Once the profile is removed and flush has run, its node must be gone without any
		// refresh.
		ProfileManager.removeProfile(p);
		TestSupport.flush();
		assertNull(ExplorerTestSupport.child(servers, "second"));
	}
}
