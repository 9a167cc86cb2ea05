/*
 * Drives the profile actions of the Explorer in the running program, answering the dialogs with a
 * timer of its own instead of the shared closer. Every 100 ms the timer hands each showing JDialog
 * to answer. Answer types the group field into the move dialog, which holds an option pane and a
 * combo box, and presses the chosen button in a NodeSelectionDialog. The tests add profiles
 * through ConnectionManagerDialog, select their server nodes and trigger actions by key or by
 * action code. They then check ProfileManager and the tree, and cleanUp removes every profile name
 * the tests can leave behind.
 */
package com.alvino.ifxstudio.core.explorer;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.ConnectionManagerDialog;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.core.workspace.PropertiesDocument;
import com.alvino.ifxstudio.dbnodes.ServerNode;
import com.alvino.ifxstudio.gui.dialogs.NodeSelectionDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Explorer's profile actions in the started program: several server nodes moved to
 * a new group by ProfileManager's multi-object action from the keyboard (Alt+M) show
 * under the group at once; its delete action asks first and takes a group and a profile;
 * the properties page follows a renamed profile.
 */
class ProfileActionsTest {
	static DefaultStudioExplorer explorer;
	/**
	 * Daemon timer, so it never keeps the JVM alive; cancelled in cleanUp.
	 */
	static Timer answerer;
	/** The group typed into the move dialog; the button pressed in the node selection dialog. */
	static volatile String group, button;

	@BeforeAll
	static void setUp() throws Exception {
		ExplorerTestSupport.startProgram();
		// stop its message box closer: this test answers the dialogs itself
		ExplorerTestSupport.cleanUp();
		// The explorer is read after startProgram, which is what sets the shared workspace.
		explorer = ExplorerTestSupport.explorer();
		answerer = new Timer(true);
		answerer.schedule(new TimerTask() {
			public void run() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++) {
					// Each tick checks every showing dialog, so a dialog opened by any action is
					// answered within about 100 ms.
					if (w[i] instanceof JDialog && w[i].isShowing())
						answer((JDialog) w[i]);
				}
			}
		}, 100, 100);
	}

	@AfterAll
	static void cleanUp() throws Exception {
		// answerer is null when setUp stopped early, for example when the display check skipped
		// the class, so there is nothing to undo.
		if (answerer == null)
			return;
		answerer.cancel();
		// Covers every name the tests add, including "pf", the name that "pe" is renamed to.
		String[] names = { "pa", "pb", "pc", "pd", "pe", "pf" };
		for (int i = 0; i < names.length; i++) {
			if (ProfileManager.getProfile(names[i]) != null)
				ProfileManager.removeProfile(ProfileManager.getProfile(names[i]));
		}
		TestSupport.flush();
	}

	static void answer(final JDialog d) {
		// The components are changed on the event thread, which is the Swing threading rule; the
		// timer thread only finds the window.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane pane = TestSupport.findPane(d.getContentPane());
				JComboBox box = (JComboBox) find(d.getContentPane(), JComboBox.class, null);
				// Only the move dialog holds both an option pane and a combo box; setting the
				// pane's value to OK_OPTION closes it with the typed group.
				if (pane != null && box != null) {
					box.getEditor().setItem(group);
					pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
				}
				else if (d instanceof NodeSelectionDialog)
					((AbstractButton) find(d.getContentPane(), AbstractButton.class, button)).doClick();
			}
		});
	}

	static Component find(Container c, Class type, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component k = c.getComponent(i);
			// A depth-first search that returns the first match. A text filter casts the component
			// to AbstractButton, so it is meant for buttons only.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return k;
			if (k instanceof Container && find((Container) k, type, text) != null)
				return find((Container) k, type, text);
		}
		return null;
	}

	static LoginProfile add(String name, String group) throws Exception {
		// Each profile gets its own server name, "srv_" plus the profile name; an empty group puts
		// its node straight under "Servers".
		LoginProfile p = new LoginProfile(name, "");
		p.setParameterValue(LoginParameters.SERVER, "srv_" + name);
		p.setParameterValue(LoginParameters.GROUP, group);
		ConnectionManagerDialog.addProfile(p);
		TestSupport.flush();
		// Flushed twice, as in perform, before callers read the tree.
		TestSupport.flush();
		return p;
	}

	static DefaultMutableTreeNode servers() {
		return ExplorerTestSupport.child((DefaultMutableTreeNode) explorer.getTree().getModel().getRoot(), "Servers");
	}

	static void select(final DefaultMutableTreeNode[] nodes) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				TreePath[] paths = new TreePath[nodes.length];
				for (int i = 0; i < nodes.length; i++)
					paths[i] = new TreePath(nodes[i].getPath());
				explorer.getTree().setSelectionPaths(paths);
			}
		});
	}

	static void perform(final int code) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// performAction runs on the event thread and may open a dialog, which the timer
				// answers meanwhile.
				explorer.performAction(code);
			}
		});
		TestSupport.flush();
		TestSupport.flush();
	}

	@Test
	void severalProfilesMovedByKeyShowUnderTheirNewGroupAtOnce() throws Exception {
		add("pa", "");
		add("pb", "");
		select(new DefaultMutableTreeNode[] { ExplorerTestSupport.child(servers(), "pa"),
				ExplorerTestSupport.child(servers(), "pb") });
		group = "Moved";
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// the tree's own key listener (the window may not have the focus)
				KeyEvent e = new KeyEvent(explorer.getTree(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						InputEvent.ALT_DOWN_MASK, KeyEvent.VK_M, KeyEvent.CHAR_UNDEFINED);
				KeyListener[] l = explorer.getTree().getKeyListeners();
				for (int i = 0; i < l.length; i++)
					l[i].keyPressed(e);
			}
		});
		TestSupport.flush();
		TestSupport.flush();
		// The group is checked in ProfileManager first, then in the tree.
		assertEquals("Moved", ProfileManager.getProfile("pb").getGroup());
		DefaultMutableTreeNode moved = ExplorerTestSupport.child(servers(), "Moved");
		assertTrue(moved.getUserObject() instanceof ServerNode);
		// The new group's node must also be expanded, so its members are visible without further
		// action.
		assertTrue(explorer.getTree().isExpanded(new TreePath(moved.getPath())));
		assertTrue(ExplorerTestSupport.captions(moved).containsAll(java.util.Arrays.asList(new String[] { "pa", "pb" })));
		// pa has left the top level of "Servers" and now sits only under "Moved".
		assertNull(ExplorerTestSupport.child(servers(), "pa"));
	}

	@Test
	void deleteAsksFirstThenTakesTheGroupAndTheProfile() throws Exception {
		add("pc", "Doomed");
		add("pd", "Doomed");
		DefaultMutableTreeNode doomed = ExplorerTestSupport.child(servers(), "Doomed");
		// The selection mixes a group node and one of its profiles, so one delete must take both.
		select(new DefaultMutableTreeNode[] { doomed, ExplorerTestSupport.child(doomed, "pc") });
		button = "Cancel";
		// Cancel in the confirmation dialog leaves both the group and the profile in place.
		perform(ProfileManager.DELETE_PROFILE_OR_GROUP_ACTION);
		assertTrue(ProfileManager.hasServerGroup("Doomed"));
		assertNotNull(ProfileManager.getProfile("pc"));

		select(new DefaultMutableTreeNode[] { doomed, ExplorerTestSupport.child(doomed, "pc") });
		// Second attempt with the same selection, now confirmed with OK.
		button = "OK";
		perform(ProfileManager.DELETE_PROFILE_OR_GROUP_ACTION);
		assertFalse(ProfileManager.hasServerGroup("Doomed"));
		assertNull(ProfileManager.getProfile("pc"));
		assertNull(ExplorerTestSupport.child(servers(), "Doomed"));
		// a profile of a group no longer defined shows at the top
		assertNotNull(ExplorerTestSupport.child(servers(), "pd"));
	}

	@Test
	void propertiesPageFollowsARenamedProfile() throws Exception {
		add("pe", "");
		select(new DefaultMutableTreeNode[] { ExplorerTestSupport.child(servers(), "pe") });
		final PropertiesDocument pdoc = (PropertiesDocument) explorer.getWorkspace().getPropertiesDocument();
		// The properties page header names the selected profile.
		assertEquals("pe", pdoc.getHeader().getTopLineText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The rename runs on the event thread, and the flush after it lets the page see
				// the change.
				ConnectionManagerDialog.renameProfile(ProfileManager.getProfile("pe"), "pf");
			}
		});
		TestSupport.flush();
		assertEquals("pf", pdoc.getHeader().getTopLineText());
	}
}
