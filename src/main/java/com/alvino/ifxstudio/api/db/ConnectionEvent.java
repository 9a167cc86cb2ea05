/*
 * Carries one connection change: an action code, the login profile and the session. The code is
 * one of the constants 1001 to 1003 and is not checked by the constructor. Listeners receive it in
 * connectionActionPerformed.
 */
package com.alvino.ifxstudio.api.db;

/**
 * A connection event: a session of a login profile was opened, closed or reopened.
 */
public class ConnectionEvent
{
	public static final int CONNECTED = 1001;
	public static final int DISCONNECTED = 1002;
	public static final int RECONNECTED = 1003;

	private int actionCode;
	private LoginProfile profile;
	private DatabaseSession session;

	public ConnectionEvent(int actionCode, LoginProfile profile, DatabaseSession session)
	{
		this.actionCode = actionCode;
		this.profile = profile;
		this.session = session;
	}

	/** 1001 connect, 1002 disconnect, 1003 reconnect. */
	public int getActionCode()
	{
		return actionCode;
	}

	public LoginProfile getLoginProfile()
	{
		return profile;
	}

	public DatabaseSession getDatabaseSession()
	{
		return session;
	}
}
