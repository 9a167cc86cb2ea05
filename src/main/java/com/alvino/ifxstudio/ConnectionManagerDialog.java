/*
 * Edits and uses the login profiles held by ProfileManager. fillTree builds a tree of server
 * groups and profiles, and picking a node sets selected and shows its fields read-only through
 * treeSelected and showProfile. New and Edit set editing and unlock the fields while the tree is
 * disabled; Save checks a copy, stores it through the static add and modify helpers (which save
 * the configuration), rebuilds the tree and reselects by name. Connect first saves any pending
 * edit, then either closes at once in pick mode or opens a session, and showDialog blocks until
 * then and answers result.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileActionEvent;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.util.GrayOutTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The connection manager: the login profiles by server group, with New, Edit, Rename and
 * Delete, the fields of the selected profile, and Connect (or OK when it picks a profile).
 */
public class ConnectionManagerDialog extends JDialog
{
	/**
	 * Order matches the editors array in build and the indexes checkProfile and checkName use (0
	 * name, 1 to 4 server, host, service, user), so reordering changes both the form and the
	 * messages.
	 */
	private static final String[] LABELS = { "Profile name", "Server name", "Host", "Service/port", "User", "Password", "Default database", "Server group", "Driver" };

	private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Profiles");
	/**
	 * asksAllowsChildren is true, so profile nodes, made with allowsChildren false, draw as leaves
	 * while group nodes draw as folders even with no profiles.
	 */
	private DefaultTreeModel model = new DefaultTreeModel(root, true);
	private JTree tree = new JTree(model);
	private GrayOutTextField nameField = new GrayOutTextField();
	private GrayOutTextField serverField = new GrayOutTextField();
	private GrayOutTextField hostField = new GrayOutTextField();
	private GrayOutTextField serviceField = new GrayOutTextField();
	private GrayOutTextField userField = new GrayOutTextField();
	private JPasswordField passwordField = new JPasswordField();
	private JCheckBox storePassword = new JCheckBox("Store password");
	private GrayOutTextField databaseField = new GrayOutTextField();
	private JComboBox groupBox = new JComboBox();
	private JComboBox driverBox = new JComboBox();
	private JButton newButton = new JButton("New");
	private JButton editButton = new JButton("Edit");
	private JButton renameButton = new JButton("Rename");
	private JButton deleteButton = new JButton("Delete");
	private JButton saveButton = new JButton("Save");
	private JButton connectButton = new JButton("Connect");
	private JButton closeButton = new JButton("Close");

	/**
	 * The profile of the selected tree node, null when a group or nothing is selected; set only by
	 * treeSelected.
	 */
	private LoginProfile selected;
	/** The profile being edited: a new one (not yet in ProfileManager) or the selected one. */
	private LoginProfile editing;
	/**
	 * True while a new profile is edited: the name field is editable only then, and save adds the
	 * profile instead of modifying one.
	 */
	private boolean editingNew;
	/**
	 * Set from EDIT_MODE; confirm then closes without connecting, and the choice stays readable
	 * through getSelectedProfile.
	 */
	private boolean pickMode;
	/** The given profile may not be left for another one. */
	private boolean locked;
	/**
	 * 0 only after a successful Connect or OK; 1 for any other close.
	 */
	private int result;
	/**
	 * Set only by confirm; null after any other close.
	 */
	private DatabaseSession session;

	public ConnectionManagerDialog(JFrame owner)
	{
		// Modal, so setVisible in showDialog blocks until a button disposes the dialog.
		super(owner, "Connection manager", true);
		build();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void build()
	{
		// With the root hidden, groups and ungrouped profiles show as the top level.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				treeSelected();
			}
		});
		JScrollPane treeScroll = new JScrollPane(tree);
		treeScroll.setPreferredSize(new Dimension(200, 300));

		JPanel left = new JPanel(new BorderLayout(4, 4));
		left.add(treeScroll, BorderLayout.CENTER);
		JPanel profileButtons = new JPanel(new GridLayout(1, 4, 4, 4));
		profileButtons.add(newButton);
		profileButtons.add(editButton);
		profileButtons.add(renameButton);
		profileButtons.add(deleteButton);
		left.add(profileButtons, BorderLayout.SOUTH);

		groupBox.setEditable(true);
		nameField.setColumns(20);
		// Row i gets LABELS[i] and editors[i], so the two arrays must keep the same length and
		// order.
		JComponent[] editors = { nameField, serverField, hostField, serviceField, userField, passwordField, databaseField, groupBox, driverBox };
		JPanel form = new JPanel(new GridBagLayout());
		form.setBorder(BorderFactory.createTitledBorder("Profile"));
		for (int i = 0; i < editors.length; i++)
		{
			form.add(new JLabel(LABELS[i]), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
			form.add(editors[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
			// Only the password row gets a third column, for the store checkbox.
			if (editors[i] == passwordField)
				form.add(storePassword, new GridBagConstraints(2, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		}
		// Its weighty of 1 takes the spare height below the last row, keeping the fields at the
		// top.
		form.add(saveButton, new GridBagConstraints(1, editors.length, 1, 1, 0, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(6, 4, 2, 4), 0, 0));

		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(connectButton);
		bottom.add(closeButton);

		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(left, BorderLayout.WEST);
		content.add(form, BorderLayout.CENTER);
		content.add(bottom, BorderLayout.SOUTH);
		setContentPane(content);

		ActionListener l = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				buttonPressed(e.getSource());
			}
		};
		JButton[] buttons = { newButton, editButton, renameButton, deleteButton, saveButton, connectButton, closeButton };
		for (int i = 0; i < buttons.length; i++)
			buttons[i].addActionListener(l);
		// Enter in the dialog presses Connect (or OK).
		getRootPane().setDefaultButton(connectButton);
		// Drivers are loaded before setEditing(false) locks the form, and pack then sizes the
		// dialog to the filled layout.
		refreshDBMSList();
		setEditing(false);
		pack();
	}

	private void buttonPressed(Object src)
	{
		// Edit, Rename and Delete do nothing without a selected profile, which their helpers need.
		if (src == newButton)
			startNew();
		else if (src == editButton && selected != null)
			startEdit(selected);
		else if (src == renameButton && selected != null)
			rename();
		else if (src == deleteButton && selected != null)
			delete();
		else if (src == saveButton)
			save();
		else if (src == connectButton)
			confirm();
		else if (src == closeButton)
		{
			// Close and the window's own close both leave result at 1.
			result = 1;
			dispose();
		}
	}

	/**
	 * Shows the dialog modally. flags are ConnectionManager's (NEW_PROFILE, EDIT_MODE: pick or
	 * edit without connecting, LOCK_PROFILE, HIDE_DATABASE_FIELD, CUSTOM_TITLE); profileName and
	 * group select the first profile (at and collection are not used: the dialog always shows
	 * ProfileManager's profiles). Answers 0 when closed with Connect/OK, 1 otherwise.
	 */
	public int showDialog(JFrame owner, int flags, String profileName, String group, int at, String collection)
	{
		// State is reset on each call, so a reused dialog starts with no session and no pending
		// edit.
		result = 1;
		session = null;
		editing = null;
		editingNew = false;
		pickMode = (flags & ConnectionManager.EDIT_MODE) != 0;
		// Needs every bit of LOCK_PROFILE and a profile name; without a name there is no profile
		// to lock to.
		locked = (flags & ConnectionManager.LOCK_PROFILE) == ConnectionManager.LOCK_PROFILE && profileName != null;
		// Called after locked is set, so the tree and New are already disabled for a locked
		// profile.
		setEditing(false);
		connectButton.setText(pickMode ? "OK" : "Connect");
		if ((flags & ConnectionManager.CUSTOM_TITLE) == 0)
			setTitle("Connection manager");
		databaseField.setVisible((flags & ConnectionManager.HIDE_DATABASE_FIELD) == 0);
		// Reads ProfileManager afresh, so profiles added since the last show appear.
		fillTree();
		if (profileName != null)
			selectProfile(profileName);
		else if (group != null && group.length() > 0)
			selectGroup(group);
		// && binds before ||, so NEW_PROFILE alone starts a new profile, while BLANK_FIELDS does
		// so only when no profileName was given.
		if ((flags & ConnectionManager.NEW_PROFILE) != 0 || (flags & ConnectionManager.BLANK_FIELDS) != 0 && profileName == null)
			startNew();
		else if (pickMode && locked && selected != null)
			startEdit(selected);
		setLocationRelativeTo(owner);
		setVisible(true);
		// Read only after setVisible returns, once a button has disposed the dialog.
		return result;
	}

	/** The session opened by Connect, if any. */
	public DatabaseSession getSession()
	{
		return session;
	}

	public LoginProfile getSelectedProfile()
	{
		return selected;
	}

	/** Selects the profile of that name in the list. */
	public void selectProfile(String profileName)
	{
		// Walks the whole tree and takes the first profile whose name matches in any case; an
		// unknown name leaves the selection as it was.
		for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() instanceof LoginProfile && ((LoginProfile) n.getUserObject()).getProfileName().equalsIgnoreCase(profileName))
			{
				selectNode(n);
				return;
			}
		}
	}

	/**
	 * Group names match exactly here, case included; with several matches the last one stays
	 * selected.
	 */
	private void selectGroup(String group)
	{
		for (int i = 0; i < root.getChildCount(); i++)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
			if (group.equals(n.getUserObject()))
				selectNode(n);
		}
	}

	private void selectNode(DefaultMutableTreeNode n)
	{
		// The parent is expanded first so a profile inside a collapsed group can be shown and
		// scrolled to.
		TreePath p = new TreePath(model.getPathToRoot(n));
		tree.expandPath(p.getParentPath());
		tree.setSelectionPath(p);
		tree.scrollPathToVisible(p);
	}

	/** Reads the installed drivers again. */
	public void refreshDBMSList()
	{
		// The earlier choice is put back after the reload when the new list holds it.
		Object sel = driverBox.getSelectedItem();
		driverBox.removeAllItems();
		DatabaseDriver[] d = ConnectionManager.getInstalledDrivers();
		for (int i = 0; i < d.length; i++)
			driverBox.addItem(d[i]);
		if (sel != null)
			driverBox.setSelectedItem(sel);
	}

	/** Builds the tree: server groups with their profiles, then the profiles of no group. */
	private void fillTree()
	{
		// groupBox is refilled with "" first, the entry for no group, followed by the server
		// groups in tree order.
		root.removeAllChildren();
		String[] groups = ProfileManager.getServerGroups();
		groupBox.removeAllItems();
		groupBox.addItem("");
		LoginProfile[] all = ProfileManager.getAllProfiles();
		for (int g = 0; groups != null && g < groups.length; g++)
		{
			groupBox.addItem(groups[g]);
			DefaultMutableTreeNode gn = new DefaultMutableTreeNode(groups[g]);
			root.add(gn);
			// A profile goes under each group whose name equals its own group ignoring case; one
			// that matches none, or has no group, is added at the top level after the groups.
			for (int i = 0; i < all.length; i++)
				if (groups[g].equalsIgnoreCase(all[i].getGroup()))
					gn.add(new DefaultMutableTreeNode(all[i], false));
		}
		for (int i = 0; i < all.length; i++)
			if (groups == null || !contains(groups, all[i].getGroup()))
				root.add(new DefaultMutableTreeNode(all[i], false));
		model.reload();
		// Every group starts expanded; the row count grows as each expands, so the loop reaches
		// them all.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
		// After the reload, refreshes selected and the buttons from whatever the tree still
		// selects.
		treeSelected();
	}

	private static boolean contains(String[] a, String s)
	{
		// A null s never matches, so a profile without a group counts as ungrouped.
		for (int i = 0; i < a.length; i++)
			if (a[i].equalsIgnoreCase(s))
				return true;
		return false;
	}

	private void treeSelected()
	{
		// Ignored during an edit so the fields being typed are not overwritten; the tree is
		// disabled then anyway.
		if (editing != null)
			return;
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		selected = n != null && n.getUserObject() instanceof LoginProfile ? (LoginProfile) n.getUserObject() : null;
		showProfile(selected);
		boolean has = selected != null;
		editButton.setEnabled(has);
		renameButton.setEnabled(has);
		deleteButton.setEnabled(has);
		// Connect needs a profile, so it is off while a group is selected.
		connectButton.setEnabled(has);
	}

	private void showProfile(LoginProfile p)
	{
		// A null profile clears every field.
		nameField.setText(p == null ? "" : p.getProfileName());
		serverField.setText(p == null ? "" : p.getParameterValue(LoginParameters.SERVER));
		hostField.setText(p == null ? "" : p.getParameterValue(LoginParameters.HOST));
		serviceField.setText(p == null ? "" : p.getParameterValue(LoginParameters.SERVICE));
		userField.setText(p == null ? "" : p.getParameterValue(LoginParameters.USER));
		passwordField.setText(p == null ? "" : p.getParameterValue(LoginParameters.PASSWORD));
		storePassword.setSelected(p != null && p.isPasswordStored());
		databaseField.setText(p == null ? "" : p.getParameterValue(LoginParameters.DATABASE));
		groupBox.setSelectedItem(p == null ? "" : p.getGroup());
		// An unknown driver leaves the driver box on its earlier choice.
		DatabaseDriver d = p == null ? null : ConnectionManager.getDriver(p.getDriverName());
		if (d != null)
			driverBox.setSelectedItem(d);
	}

	/** Writes the fields into p. */
	private void readFields(LoginProfile p)
	{
		// Text fields are trimmed and the password is kept exactly as typed; the name is not read
		// here, since save sets it for new profiles and rename changes it for stored ones.
		p.setParameterValue(LoginParameters.SERVER, serverField.getText().trim());
		p.setParameterValue(LoginParameters.HOST, hostField.getText().trim());
		p.setParameterValue(LoginParameters.SERVICE, serviceField.getText().trim());
		p.setParameterValue(LoginParameters.USER, userField.getText().trim());
		p.setPassword(new String(passwordField.getPassword()));
		p.setPasswordStored(storePassword.isSelected());
		p.setParameterValue(LoginParameters.DATABASE, databaseField.getText().trim());
		// The editor's text is read, so a newly typed group that is not yet in the list is taken
		// as well.
		Object g = groupBox.getEditor().getItem();
		p.setParameterValue(LoginParameters.GROUP, g == null ? "" : g.toString().trim());
		DatabaseDriver d = (DatabaseDriver) driverBox.getSelectedItem();
		// The driver goes in by its short name; with no driver in the box the profile keeps its
		// own.
		if (d != null)
			p.setParameterValue(LoginParameters.DRIVER, d.getShortDriverName());
	}

	private void setEditing(boolean on)
	{
		JComponent[] f = { serverField, hostField, serviceField, userField, databaseField };
		for (int i = 0; i < f.length; i++)
			((JTextField) f[i]).setEditable(on);
		// The name is editable only for a new profile; a stored one changes its name through
		// rename.
		nameField.setEditable(on && editingNew);
		passwordField.setEditable(on);
		storePassword.setEnabled(on);
		groupBox.setEnabled(on);
		driverBox.setEnabled(on);
		saveButton.setEnabled(on);
		// While editing, or for a locked profile, the tree and New are off, so the selection
		// cannot move away from the edited profile.
		tree.setEnabled(!on && !locked);
		newButton.setEnabled(!on && !locked);
		// Edit, Rename and Delete also depend on selected, so they stay off for a group node.
		editButton.setEnabled(!on && selected != null);
		renameButton.setEnabled(!on && selected != null);
		deleteButton.setEnabled(!on && selected != null);
	}

	private void startNew()
	{
		// The new profile takes the driver now shown in the box, or "" when there is none.
		String driver = driverBox.getSelectedItem() == null ? "" : ((DatabaseDriver) driverBox.getSelectedItem()).getShortDriverName();
		// Not in ProfileManager until save adds it; closing before that drops it.
		editing = new LoginProfile("", driver);
		editingNew = true;
		showProfile(editing);
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// A selected group node presets the group of the new profile.
		if (n != null && n.getUserObject() instanceof String)
			groupBox.setSelectedItem(n.getUserObject());
		setEditing(true);
		nameField.requestFocusInWindow();
	}

	private void startEdit(LoginProfile p)
	{
		// Only marks p as edited; the fields already show it, and p itself changes only when save
		// succeeds.
		editing = p;
		editingNew = false;
		setEditing(true);
		serverField.requestFocusInWindow();
	}

	/** Checks and stores the edited profile; false (after a message) when a field is refused. */
	private boolean save()
	{
		// Nothing pending counts as saved, which lets confirm go on.
		if (editing == null)
			return true;
		// The fields go into a copy, so a refused check leaves the stored profile untouched and
		// the user can correct the fields and save again.
		LoginProfile edited = (LoginProfile) editing.duplicate();
		if (editingNew)
			edited.setProfileName(nameField.getText().trim());
		readFields(edited);
		// A new profile is checked against no original, so any existing profile of that name
		// refuses it; a stored one may keep its own name.
		String msg = checkProfile(edited, editingNew ? null : editing);
		if (msg != null)
		{
			JOptionPane.showMessageDialog(this, msg, "Profile", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// A new profile is added; a stored one is changed in place through modifyProfile, so
		// references to it see the new values.
		if (editingNew)
			addProfile(edited);
		else
			modifyProfile(editing, edited);
		// The name is taken before the rebuild, since fillTree makes new nodes and the selection
		// can only be restored by name.
		String name = edited.getProfileName();
		editing = null;
		editingNew = false;
		setEditing(false);
		fillTree();
		selectProfile(name);
		return true;
	}

	private void rename()
	{
		String name = (String) JOptionPane.showInputDialog(this, "New name of the profile " + selected.getProfileName() + ":",
			"Rename profile", JOptionPane.QUESTION_MESSAGE, null, null, selected.getProfileName());
		// null means the input was cancelled.
		if (name == null)
			return;
		LoginProfile p = (LoginProfile) selected.duplicate();
		p.setProfileName(name.trim());
		// Only the name is checked; keeping the same name passes, since the profile found under it
		// is the original.
		String msg = checkName(p, selected);
		if (msg != null)
		{
			JOptionPane.showMessageDialog(this, msg, "Rename profile", JOptionPane.WARNING_MESSAGE);
			return;
		}
		// renameProfile stores a copy, so the old selected object is no longer in ProfileManager
		// and the new one is found again by name.
		renameProfile(selected, p.getProfileName());
		fillTree();
		selectProfile(p.getProfileName());
	}

	private void delete()
	{
		if (JOptionPane.showConfirmDialog(this, "Delete the profile " + selected.getProfileName() + "?", "Delete profile",
			JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// The tree is rebuilt without the profile, and treeSelected updates the buttons from what
		// remains selected.
		deleteProfile(selected);
		fillTree();
	}

	/** Connect (or OK in pick mode): saves pending edits, then opens the session of the selected profile. */
	private void confirm()
	{
		// A pending edit must save first; a refused save keeps the dialog open after its message.
		if (editing != null && !save())
			return;
		if (selected == null)
			return;
		// Pick mode closes without checking or connecting.
		if (pickMode)
		{
			result = 0;
			dispose();
			return;
		}
		// The selected profile is its own original, so its name does not count as taken; this
		// catches required fields left empty in a stored profile.
		String msg = checkProfile(selected, selected);
		if (msg != null)
		{
			JOptionPane.showMessageDialog(this, msg, "Connect", JOptionPane.WARNING_MESSAGE);
			return;
		}
		try
		{
			// A missing driver becomes an SQLException so it shows in the same message as a failed
			// connect.
			DatabaseDriver d = ConnectionManager.getDriver(selected.getDriverName());
			if (d == null)
				throw new SQLException("No driver \"" + selected.getDriverName() + "\" is installed.");
			// On failure the dialog stays open with session still null, so the user can change the
			// profile and try again.
			session = ConnectionManager.createSession(d.getClass(), selected, true);
			result = 0;
			dispose();
		}
		catch (SQLException e)
		{
			JOptionPane.showMessageDialog(this, "Connecting to " + selected.getProfileName() + " failed:\n" + e.getMessage(),
				"Connect", JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Why the profile cannot be stored (a name or a required field is missing or taken), or null. */
	public static String checkProfile(LoginProfile p, LoginProfile original)
	{
		// The name is checked first, then the four fields in order, and the first empty one is
		// named: a blank Host gives The field "Host" must not be empty.
		String msg = checkName(p, original);
		if (msg != null)
			return msg;
		String[] keys = { LoginParameters.SERVER, LoginParameters.HOST, LoginParameters.SERVICE, LoginParameters.USER };
		String[] labels = { LABELS[1], LABELS[2], LABELS[3], LABELS[4] };
		for (int i = 0; i < keys.length; i++)
			if (p.getParameterValue(keys[i]).trim().length() == 0)
				return "The field \"" + labels[i] + "\" must not be empty.";
		return null;
	}

	private static String checkName(LoginProfile p, LoginProfile original)
	{
		String name = p.getProfileName();
		if (name == null || name.trim().length() == 0)
			return "The field \"" + LABELS[0] + "\" must not be empty.";
		LoginProfile other = ProfileManager.getProfile(name);
		// Compared by identity: the profile found under the name may only be original itself.
		if (other != null && other != original)
			return "A profile named " + name + " exists already.";
		return null;
	}

	/** Adds a new profile (and its server group) and stores the profiles. */
	public static void addProfile(LoginProfile p)
	{
		String g = p.getGroup();
		// A new group is registered before the profile is added, so fillTree shows it as a group
		// node.
		if (g.length() > 0 && !ProfileManager.hasServerGroup(g))
			ProfileManager.addServerGroup(g);
		ProfileManager.addProfile(p);
		ConfigurationManager.saveAllParameters();
	}

	/** Takes the values of edited into profile and tells the listeners (1015: original copy, changed profile). */
	public static void modifyProfile(LoginProfile profile, LoginProfile edited)
	{
		// The copy is taken before replaceContents so the event carries the values before and
		// after.
		LoginProfile before = (LoginProfile) profile.duplicate();
		profile.replaceContents(edited);
		String g = profile.getGroup();
		if (g.length() > 0 && !ProfileManager.hasServerGroup(g))
			ProfileManager.addServerGroup(g);
		ConfigurationManager.saveAllParameters();
		ProfileManager.fireProfileAction(new ProfileActionEvent(ProfileActionEvent.PROFILE_MODIFIED, before, profile));
	}

	/** Puts a copy named newName in place of profile and tells the listeners (1017: old, new). */
	public static LoginProfile renameProfile(LoginProfile profile, String newName)
	{
		LoginProfile renamed = (LoginProfile) profile.duplicate();
		renamed.setProfileName(newName);
		// The flag is set around the remove and the add and is cleared in finally even when one of
		// them throws; the single PROFILE_RENAMED event follows the save.
		ProfileManager.freezeActionFire = true;
		try
		{
			ProfileManager.removeProfile(profile);
			ProfileManager.addProfile(renamed);
		}
		finally
		{
			ProfileManager.freezeActionFire = false;
		}
		ConfigurationManager.saveAllParameters();
		ProfileManager.fireProfileAction(new ProfileActionEvent(ProfileActionEvent.PROFILE_RENAMED, profile, renamed));
		// The caller gets the copy, which is the object now stored under the new name.
		return renamed;
	}

	/** Removes the profile and stores the profiles. */
	public static void deleteProfile(LoginProfile profile)
	{
		// No event is fired here, unlike in modifyProfile and renameProfile.
		ProfileManager.removeProfile(profile);
		ConfigurationManager.saveAllParameters();
	}
}
