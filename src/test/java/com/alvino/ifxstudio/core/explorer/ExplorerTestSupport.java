/*
 * Shared set-up and tree lookups for the Explorer tests. startProgram starts the program at most
 * once per JVM: it reuses a DefaultStudioWorkspace that is already current, or otherwise points
 * the program's home at a new temporary directory and starts it, and then starts the dialog
 * closer. connect records each profile it registers, and cleanUp cancels the closer, removes those
 * profiles and closes every session. The workspace is never reset, so later test classes share the
 * same running program. The lookup helpers walk the DefaultMutableTreeNode children of the
 * Explorer tree by caption or by node type.
 */
package com.alvino.ifxstudio.core.explorer;

import com.alvino.ifxstudio.Main;
import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.core.workspace.DefaultStudioWorkspace;
import com.alvino.ifxstudio.informix.InformixDriver;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Timer;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Set-up of the Explorer tests: the program started as Main does (a fresh
 * studio root), profiles of the stand-in server with sessions opened behind the
 * licence gate, the message box closer of TestSupport, and the tree's nodes.
 */
public class ExplorerTestSupport {
	/**
	 * Timer from TestSupport.answerDialogs; null while no closer runs, so startProgram can start
	 * it again after cleanUp.
	 */
	private static Timer closer;
	/**
	 * Set on the first startProgram and kept for every later caller, including after cleanUp.
	 */
	private static StudioWorkspace workspace;
	/**
	 * Profiles added by connect, in order; cleanUp empties it.
	 */
	private static final Vector profiles = new Vector();

	/** Starts the program as Main does (once) and the message box closer; answers the workspace. */
	public static StudioWorkspace startProgram() throws Exception {
		// On a headless JVM the test is skipped here, before any state is touched.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// A workspace made current elsewhere in the same JVM is adopted instead of starting a
		// second program.
		if (workspace == null && StudioApplication.getCurrentWorkspace() instanceof DefaultStudioWorkspace)
			workspace = StudioApplication.getCurrentWorkspace();
		if (workspace == null) {
			// The home property is set before Main.start, so the started program gets an empty
			// root of its own.
			File home = Files.createTempDirectory("ifxstudio-exp").toFile();
			System.setProperty("ifxstudio.home", home.getAbsolutePath());
			workspace = Main.start();
		}
		// Set every time, so the shared workspace is current again even if another workspace was
		// made current since.
		StudioApplication.setCurrentWorkspace(workspace);
		// Only one closer at a time; a second call while it runs does not stack another timer.
		if (closer == null)
			closer = TestSupport.answerDialogs(-1);
		return workspace;
	}

	/** Stops the closer, removes the profiles added (their server nodes leave the tree) and closes the sessions. */
	public static void cleanUp() throws Exception {
		if (closer != null)
			closer.cancel();
		closer = null;
		// Runs in insertion order; a name that now maps to a different profile object is left
		// alone.
		for (int i = 0; i < profiles.size(); i++) {
			LoginProfile p = (LoginProfile) profiles.get(i);
			if (ProfileManager.getProfile(p.getProfileName()) == p)
				ProfileManager.removeProfile(p);
		}
		profiles.clear();
		// The flush lets the tree drop the removed server nodes before the sessions are closed.
		TestSupport.flush();
		ConnectionManager.disconnectAllSessions();
	}

	/** The Explorer of the program's workspace. */
	public static DefaultStudioExplorer explorer() {
		return (DefaultStudioExplorer) workspace.getExplorer();
	}

	/**
	 * Opens a session of the stand-in server behind the licence gate
	 * (ConnectionManager.createSession), then adds its profile: the Explorer
	 * shows the server node at once, which takes the session when attached.
	 */
	public static DatabaseSession connect(String profileName, String server) throws Exception {
		LoginProfile p = TestSupport.profile(profileName, server, "demo", "secret");
		// The session is created before the profile is added, so the server node the Explorer
		// shows for the profile can take it at once.
		DatabaseSession session = ConnectionManager.createSession(InformixDriver.class, p, true);
		ProfileManager.addProfile(p);
		profiles.add(p);
		// Flushed so the new server node is in the tree before the caller looks it up.
		TestSupport.flush();
		return session;
	}

	/** The tree node of a server (profile) under the server group. */
	public static DefaultMutableTreeNode serverNode(String profileName) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) explorer().getTree().getModel().getRoot();
		// Looks up the "Servers" group under the root, then the profile under that group; both
		// matches ignore case.
		return child(child(root, "Servers"), profileName);
	}

	/** The child tree node whose caption is the text (ignoring case), or null. */
	public static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String caption) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) parent.getChildAt(i);
			// String.valueOf turns a null user object into "null", so such a node matches only
			// that caption; the first match wins.
			if (caption.equalsIgnoreCase(String.valueOf(c.getUserObject())))
				return c;
		}
		return null;
	}

	/** The child tree node whose node has the type, or null. */
	public static DefaultMutableTreeNode childOfType(DefaultMutableTreeNode parent, int type) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) parent.getChildAt(i);
			// Every child's user object is cast to StudioNode, so the tree under the parent is
			// expected to hold only such nodes.
			if (((com.alvino.ifxstudio.api.explorer.StudioNode) c.getUserObject()).getType() == type)
				return c;
		}
		return null;
	}

	/** Expands a tree node on the event thread (message boxes are closed meanwhile); answers whether it is expanded. */
	public static boolean expand(final DefaultStudioExplorer ex, final DefaultMutableTreeNode tn) throws Exception {
		// A one-element array carries the answer out of the Runnable, because a local variable
		// cannot be assigned from inside it.
		final boolean[] r = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ex.getTree().expandPath(new TreePath(tn.getPath()));
				// Read back after expandPath, so the result is false if the expansion did not take
				// place.
				r[0] = ex.getTree().isExpanded(new TreePath(tn.getPath()));
			}
		});
		return r[0];
	}

	/** The captions of the children of a tree node. */
	public static Vector captions(DefaultMutableTreeNode tn) {
		Vector v = new Vector();
		for (int i = 0; i < tn.getChildCount(); i++)
			v.add(String.valueOf(((DefaultMutableTreeNode) tn.getChildAt(i)).getUserObject()).toLowerCase());
		return v;
	}
}
