/*
 * Shows a dialog to pick the group, then writes the group name into each profile's GROUP
 * parameter, saves all configuration parameters and fires a PROFILES_MOVED event carrying the
 * group and the profiles. The single-profile and array entry points both end in the two-argument
 * moveProfiles, which also registers a group that does not exist yet.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileActionEvent;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

/**
 * Moves login profiles to another server group, asking the user for the group.
 */
public class ProfileMover
{
	public static void moveProfile(LoginProfile profile)
	{
		if (profile != null)
			moveProfiles(new LoginProfile[] { profile });
	}

	/** Asks for the target group (an existing one or a new name) and moves the profiles there. */
	public static void moveProfiles(LoginProfile[] profiles)
	{
		if (profiles == null || profiles.length == 0)
			return;
		String[] groups = ProfileManager.getServerGroups();
		JComboBox box = new JComboBox(groups == null ? new String[0] : groups);
		box.setEditable(true);
		// The combo starts on the first profile's group; since it is editable, it also accepts a
		// name that is not in the list.
		box.setSelectedItem(profiles[0].getGroup());
		int r = JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(),
			new Object[] { "Move " + (profiles.length == 1 ? "profile " + profiles[0].getProfileName() : profiles.length + " profiles")
				+ " to the server group (empty: no group):", box },
			"Move profiles", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (r != JOptionPane.OK_OPTION)
			return;
		// Reads the editor rather than the selected item, so typed text is taken; the text is
		// trimmed, and null becomes the empty string that means no group.
		Object g = box.getEditor().getItem();
		moveProfiles(profiles, g == null ? "" : g.toString().trim());
	}

	/** Puts the profiles into the group (adding the group when it is new) and tells the listeners (1018). */
	public static void moveProfiles(LoginProfile[] profiles, String group)
	{
		if (group == null)
			group = "";
		// An empty name clears the group and is never added as a server group.
		if (group.length() > 0 && !ProfileManager.hasServerGroup(group))
			ProfileManager.addServerGroup(group);
		for (int i = 0; i < profiles.length; i++)
			profiles[i].setParameterValue(LoginParameters.GROUP, group);
		// Saving happens before the event fires, so listeners run after the new group is stored.
		ConfigurationManager.saveAllParameters();
		ProfileManager.fireProfileAction(new ProfileActionEvent(ProfileActionEvent.PROFILES_MOVED, group, profiles));
	}
}
