package com.alvino.ifxstudio.api.db;

/**
 * Listener of profile actions fired by ProfileManager (codes in ProfileActionEvent).
 */
public interface ProfileManagerListener
{
	/** Called after a profile or server group action took place. */
	public void profileActionPerfomed(ProfileActionEvent evt);
}
