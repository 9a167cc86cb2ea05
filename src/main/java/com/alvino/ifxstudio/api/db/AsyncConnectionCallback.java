/*
 * Opens the session of a profile on a daemon thread so that the caller can wait with a time limit.
 * The calls go in order: the constructor, an optional setTimeout, start, createSession to wait,
 * then returnConnection. run and createSession share done, abandoned, session and error under this
 * object's monitor. When the waiting side gives up it sets abandoned, and a session that arrives
 * later is handed to ConnectionManager.recycleSession instead of being kept.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.SQLException;

/**
 * Opens the session of a profile on a thread of its own, so that a connect can time out.
 */
public class AsyncConnectionCallback implements Runnable
{
	private LoginProfile profile;
	private boolean allowRecycle;
	private int timeout;
	private DatabaseSession session;
	private SQLException error;
	private boolean done;
	private boolean abandoned;

	public AsyncConnectionCallback(LoginProfile profile, boolean allowRecycle)
	{
		this.profile = profile;
		this.allowRecycle = allowRecycle;
	}

	/** Seconds to wait for the connection; 0 waits for ever. */
	public void setTimeout(int seconds)
	{
		timeout = seconds;
	}

	/** Starts connecting. */
	public void start()
	{
		Thread t = new Thread(this, "connect " + profile.getProfileName());
		// A daemon thread does not keep the JVM alive while a connect hangs.
		t.setDaemon(true);
		t.start();
	}

	public void run()
	{
		DatabaseSession s = null;
		SQLException e = null;
		try
		{
			s = ConnectionManager.createSession(profile, allowRecycle);
		}
		catch (SQLException x)
		{
			e = x;
		}
		catch (RuntimeException x)
		{
			// Runtime failures are wrapped, so callers only ever see an SQLException.
			e = new SQLException(x.toString());
		}
		synchronized (this)
		{
			// done is set and waiters are woken before abandoned is checked, all under the lock,
			// so a waiter cannot miss the end.
			done = true;
			notifyAll();
			if (!abandoned)
			{
				session = s;
				error = e;
				return;
			}
			// The waiter is gone, so the result is dropped. A session that did open is recycled
			// outside the lock.
			if (s == null)
				return;
		}
		ConnectionManager.recycleSession(s);
	}

	/** Waits until the session is open, the connect failed or the timeout is over. */
	public synchronized void createSession()
	{
		// The deadline is fixed once: a timeout of 30 means now plus 30000 ms.
		long end = System.currentTimeMillis() + timeout * 1000L;
		while (!done)
		{
			// With no timeout, wait(0) sleeps until notified. Otherwise the wait time is worked
			// out again on each pass.
			long wait = timeout > 0 ? end - System.currentTimeMillis() : 0;
			if (timeout > 0 && wait <= 0)
			{
				abandoned = true;
				error = new SQLException("The connection to " + profile.getProfileName() + " timed out after " + timeout + " seconds.");
				return;
			}
			try
			{
				// The loop tests done again after each wakeup, so an early or spurious wakeup
				// simply waits again.
				wait(wait);
			}
			catch (InterruptedException e)
			{
				abandoned = true;
				error = new SQLException("The connection attempt was interrupted.");
				return;
			}
		}
	}

	/** The opened session; throws the error of a failed or timed out connect. */
	public synchronized DatabaseSession returnConnection() throws SQLException
	{
		// A stored error, either from the connect or from a timeout or interrupt, is thrown in
		// place of a session.
		if (error != null)
			throw error;
		return session;
	}
}
