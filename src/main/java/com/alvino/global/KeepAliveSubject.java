package com.alvino.global;

/**
 * Something that KeepAliveManager touches every keep-alive interval (an open database session).
 */
public interface KeepAliveSubject
{
	/** Whether the subject wants to be kept alive at all. */
	public boolean isKeepAliveEnabled();

	/** Interval between two keep-alive actions, in seconds. */
	public int getKeepAliveInterval();

	/** A name for the keep-alive task of this subject. */
	public String getKeepAliveID();

	/** Whether the subject is still connected; a subject that is not is dropped. */
	public boolean isConnected();

	/** Performs one keep-alive action (e.g. a cheap statement on the connection). */
	public void performKeepAliveAction();
}
