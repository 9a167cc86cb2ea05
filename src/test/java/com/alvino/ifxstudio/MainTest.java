/*
 * Starts the whole program once through Main.start on a temporary studio home and shares the
 * resulting workspace among all tests. The frame is disposed at the end. Tests cover the current
 * workspace and frame, the menu bar and its standard actions, the explorer root, and the
 * properties document following the tree selection. They also cover document closing with a veto
 * and the status text stack with its wait cursor. Swing state is touched inside onEdt, which runs
 * on the event thread and waits. An assertion failing there surfaces from invokeAndWait as an
 * InvocationTargetException and still fails the test.
 */
package com.alvino.ifxstudio;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioActionContainer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocument;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.core.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.dbnodes.RootNode;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts the program as Main does (needs a display, e.g. xvfb-run) and checks the workspace it makes. */
class MainTest {
	static StudioWorkspace	ws;

	@BeforeAll
	static void start() throws Exception{
		// Without a display the assumption aborts @BeforeAll, so every test is skipped.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		System.setProperty("ifxstudio.home", Files.createTempDirectory("ifxstudio-main").toString());
		ws = Main.start();
	}

	@AfterAll
	static void close() throws Exception{
		// ws stays null when start was skipped.
		if (ws != null) onEdt(new Runnable(){
			public void run(){
				ws.getFrame().dispose();
			}
		});
	}

	static void onEdt(Runnable r) throws Exception{
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	void startMakesTheWorkspaceWithMenusAndTheExplorerRoot(){
		assertSame(ws, StudioApplication.getCurrentWorkspace());
		assertSame(ws.getFrame(), StudioApplication.getCurrentFrame());
		// Exactly one workspace, so start made no extra ones.
		assertEquals(1, StudioApplication.getApplication().getWorkspaces().length);
		JMenuBar bar = ws.getFrame().getJMenuBar();
		String[] labels = {"File", "Edit", "Search", "Object", "Tools", "Window", "Help"};
		assertEquals(labels.length, bar.getMenuCount());
		for (int k = 0; k < labels.length; k++) assertEquals(labels[k], bar.getMenu(k).getText());
		// Indexes follow labels: 0 is File, 3 is Object.
		assertNotNull(findItem(bar.getMenu(0), ActionPool.FILE_SAVE), "File holds the standard save action");
		assertNotNull(findItem(bar.getMenu(3), ActionPool.OBJECT_REFRESH));
		Object root = ((DefaultMutableTreeNode) ws.getExplorer().getTree().getModel().getRoot()).getUserObject();
		assertTrue(root instanceof RootNode, String.valueOf(root));
		// The properties document is open from the start as the first document.
		assertSame(ws.getPropertiesDocument(), ws.getDocuments()[0]);
	}

	/**
	 * Answers the first item whose studio action has the code, or null; separators, for which
	 * getItem gives null, fail the instanceof check and are passed over.
	 */
	static Component findItem(JMenu menu, int code){
		for (int k = 0; k < menu.getItemCount(); k++){
			if (menu.getItem(k) instanceof StudioActionContainer
					&& ((StudioActionContainer) menu.getItem(k)).getStudioAction().getCode() == code) return menu.getItem(k);
		}
		return null;
	}

	@Test
	void explorerSelectionFillsThePropertiesDocument() throws Exception{
		final DefaultMutableTreeNode root = (DefaultMutableTreeNode) ws.getExplorer().getTree().getModel().getRoot();
		onEdt(new Runnable(){
			public void run(){
				ws.getExplorer().getTree().setSelectionPath(new TreePath(root.getPath()));
			}
		});
		// The empty runnable waits until events queued by the selection change have run, so the
		// properties document is loaded before the check.
		onEdt(new Runnable(){
			public void run(){
			}
		});
		assertSame(root.getUserObject(), ws.getPropertiesDocument().getNode());
	}

	@Test
	void documentsCloseUnlessTheyVeto() throws Exception{
		final TestDocument doc = new TestDocument();
		onEdt(new Runnable(){
			public void run(){
				ws.openDocument(doc);
				assertSame(doc, ws.getCurrentDocument());
				assertEquals(1, doc.activated, "DOCUMENT_ACTIVATED sent");
				// close answers false, so the document stays open and current.
				ws.closeDocument(doc);
				assertSame(doc, ws.getCurrentDocument(), "vetoed");
				doc.allowClose = true;
				((javax.swing.JMenuItem) findItem(ws.getFrame().getJMenuBar().getMenu(0), ActionPool.DOCUMENT_CLOSE)).doClick();
				assertEquals(1, ws.getDocuments().length);
				// Closing the properties document leaves it current.
				ws.closeDocument(ws.getPropertiesDocument());
				assertSame(ws.getPropertiesDocument(), ws.getCurrentDocument(), "the properties view stays");
			}
		});
	}

	@Test
	void statusLineShowsTheNewestTextAndTheWaitCursorWhileBusy() throws Exception{
		onEdt(new Runnable(){
			public void run(){
				DefaultStudioWorkspace w = (DefaultStudioWorkspace) ws;
				// Texts stack: the newest is shown, and the flag of the top entry decides whether
				// the wait cursor is on.
				w.pushStatusText("first", false);
				w.pushStatusText("second", true);
				assertEquals("second", w.getStatusText());
				assertEquals(Cursor.WAIT_CURSOR, w.getCursor().getType());
				w.popStatusText();
				assertEquals("first", w.getStatusText());
				assertEquals(Cursor.DEFAULT_CURSOR, w.getCursor().getType());
				// Popping more than was pushed does not fail and leaves a single space as the
				// status text.
				w.popStatusText();
				w.popStatusText();
				assertEquals(" ", w.getStatusText());
			}
		});
	}

	static class TestDocument implements StudioDocument {
		boolean	allowClose;
		int		activated;
		JLabel	label	= new JLabel("test");

		public JComponent getComponent(){
			return label;
		}

		public String getTitle(){
			return "Test";
		}

		/**
		 * Counts DOCUMENT_ACTIVATED notifications; every code answers 0.
		 */
		public int performAction(int code){
			if (code == ActionPool.DOCUMENT_ACTIVATED) activated++;
			return 0;
		}

		public boolean isActionEnabled(int code){
			return false;
		}

		public StudioNode getNode(){
			return null;
		}

		public void loadObject(StudioNode node, int flags){
		}

		/**
		 * Closing succeeds only after the test sets allowClose.
		 */
		public boolean close(){
			return allowClose;
		}
	}
}
