/*
 * Carries one profile or group action: a code from the constants plus the objects that code needs.
 * Each constructor fills only its own fields and leaves the rest null, so a listener reads the
 * getters that match the code. For example, GROUP_RENAMED uses group and newGroup, PROFILE_RENAMED
 * uses original and modified, and PROFILES_MOVED uses group and profiles.
 */
package com.alvino.ifxstudio.api.db;

/**
 * An action on login profiles or server groups, fired by ProfileManager to its listeners.
 */
public class ProfileActionEvent
{
	/** A profile was added (the profile). */
	public static final int PROFILE_ADDED = 1011;
	/** A profile was removed (the profile). */
	public static final int PROFILE_REMOVED = 1012;
	/** A server group was deleted (the group and its profiles). */
	public static final int GROUP_DELETED = 1013;
	/** A server group was added (the group). */
	public static final int GROUP_ADDED = 1014;
	/** A profile was changed (original and modified profile). */
	public static final int PROFILE_MODIFIED = 1015;
	/** Profiles were imported (the profiles). */
	public static final int PROFILES_IMPORTED = 1016;
	/** A profile was renamed (original and modified profile). */
	public static final int PROFILE_RENAMED = 1017;
	/** Profiles were moved to another group (the new group and the profiles). */
	public static final int PROFILES_MOVED = 1018;
	/** A server group was renamed (old and new name). */
	public static final int GROUP_RENAMED = 1019;

	private int actionCode;
	private LoginProfile original;
	private LoginProfile modified;
	private String group;
	private String newGroup;
	private LoginProfile[] profiles;

	public ProfileActionEvent(int actionCode, LoginProfile profile)
	{
		// In the one-profile form, original and modified are the same object.
		this(actionCode, profile, profile);
	}

	public ProfileActionEvent(int actionCode, LoginProfile original, LoginProfile modified)
	{
		this.actionCode = actionCode;
		this.original = original;
		this.modified = modified;
		// The profile array is built only for a non-null original, so getLoginProfiles returns
		// null otherwise.
		if (original != null)
			profiles = new LoginProfile[] { original };
	}

	/**
	 * In the group-name form, the profile fields and the profile array stay null.
	 */
	public ProfileActionEvent(int actionCode, String group, String newGroup)
	{
		this.actionCode = actionCode;
		this.group = group;
		this.newGroup = newGroup;
	}

	public ProfileActionEvent(int actionCode, String group, LoginProfile[] profiles)
	{
		this.actionCode = actionCode;
		this.group = group;
		this.profiles = profiles;
	}

	public ProfileActionEvent(int actionCode, LoginProfile[] profiles)
	{
		// The cast selects the group-and-profiles constructor; the group stays null.
		this(actionCode, (String) null, profiles);
	}

	public int getActionCode()
	{
		return actionCode;
	}

	/** The profile before the action (or the profile the action is about). */
	public LoginProfile getOriginalLoginProfile()
	{
		return original;
	}

	/** The profile after the action. */
	public LoginProfile getModifiedLoginProfile()
	{
		return modified;
	}

	/** The server group the action is about (the old name on a rename). */
	public String getProfileGroup()
	{
		return group;
	}

	/** The new name of a renamed server group. */
	public String getNewProfileGroup()
	{
		return newGroup;
	}

	/** The profiles the action is about (may be null). */
	public LoginProfile[] getLoginProfiles()
	{
		// The array itself is returned, not a copy.
		return profiles;
	}
}
