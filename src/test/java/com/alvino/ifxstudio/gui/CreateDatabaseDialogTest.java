/*
 * Tests the create-database dialog in two ways. Directly on the event thread, it checks that a
 * blank name disables OK and leaves no statement, and that the statement text follows the name,
 * dbspace and logging fields. Through the server node's NEW_DATABASE_ACTION, it checks that a
 * filled-in dialog creates the database on the session, which then shows under the server node.
 */
package com.alvino.ifxstudio.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.core.explorer.DefaultStudioExplorer;
import com.alvino.ifxstudio.core.explorer.ExplorerTestSupport;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.informix.dbobjects.InformixServer;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Create database: the dialog's statement and its refusal of an empty name, and
 * the server node's action running it on the stand-in so the database appears.
 */
class CreateDatabaseDialogTest {
	static DatabaseSession session;

	@BeforeAll
	static void setUp() throws Exception {
		ExplorerTestSupport.startProgram();
		// One session for the class, under profile "create"; ExplorerTestSupport.cleanUp removes
		// it afterwards.
		session = ExplorerTestSupport.connect("create", "srv_create");
	}

	@AfterAll
	static void cleanUp() throws Exception {
		ExplorerTestSupport.cleanUp();
	}

	@Test
	void statementFollowsTheInputAndAnEmptyNameIsRefused() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				CreateDatabaseDialog d = new CreateDatabaseDialog(session.createAccessor());
				// A name of spaces only counts as empty.
				d.nameField.setText("   ");
				assertFalse(d.okButton.isEnabled());
				// ok() is called directly even though the button is disabled, so the refusal
				// itself is checked: no statement and a message.
				d.ok();
				assertEquals("", d.getStatement());
				assertEquals("Enter a database name.", d.messageLabel.getText());
				d.nameField.setText("stock");
				d.dbspaceField.setText("dbs1");
				// Logging index 3 gives the "WITH LOG MODE ANSI" clause, appended after the "IN
				// dbs1" clause.
				d.loggingBox.setSelectedIndex(3);
				assertEquals("CREATE DATABASE stock IN dbs1 WITH LOG MODE ANSI", d.statementArea.getText());
				// Cancel leaves the statement empty even though the fields are filled in.
				d.cancel();
				assertEquals("", d.getStatement());
			}
		});
	}

	@Test
	void serverActionCreatesTheDatabaseAndShowsIt() throws Exception {
		final DefaultStudioExplorer explorer = ExplorerTestSupport.explorer();
		final DefaultMutableTreeNode server = ExplorerTestSupport.serverNode("create");
		// Polls up to 100 times, 100 ms apart (about 10 s), for the dialog. It must run apart from
		// the event thread, since the action holds that thread until it finishes.
		Thread filler = new Thread() {
			public void run() {
				for (int i = 0; i < 100; i++) {
					Window[] w = Window.getWindows();
					for (int k = 0; k < w.length; k++) {
						if (w[k] instanceof CreateDatabaseDialog && w[k].isShowing()) {
							final CreateDatabaseDialog d = (CreateDatabaseDialog) w[k];
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									d.nameField.setText("newdb");
									// The name is filled in and OK is clicked in a later
									// event-thread task, while the action is still waiting on the
									// dialog.
									d.okButton.doClick();
								}
							});
							// Stops after the first dialog found, so the action is answered only
							// once.
							return;
						}
					}
					try {
						Thread.sleep(100);
					}
					catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// Started before invokeAndWait, which does not return until the action and its dialog have
		// finished.
		filler.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((InformixServer) server.getUserObject()).performCustomAction(new CustomActionEvent(explorer, InformixServer.NEW_DATABASE_ACTION));
			}
		});
		// Joined so the filler has ended before the results are checked.
		filler.join();
		assertTrue(Arrays.asList(((InformixSession) session).getDatabases(true)).contains("newdb"));
		// The server node's children already include the new database, without any refresh by the
		// test.
		assertTrue(ExplorerTestSupport.captions(server).contains("newdb"));
	}
}
