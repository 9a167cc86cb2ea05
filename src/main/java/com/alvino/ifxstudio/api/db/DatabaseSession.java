/*
 * Base of driver-specific sessions. A session wraps one JDBC Connection opened from
 * LoginParameters and keeps a table of properties. It counts its users by name: addReference adds
 * one, and when release drops the last, the session goes back to ConnectionManager.recycleSession.
 * As a keep-alive subject it takes its interval from the KEEP_ALIVE parameter and calls isAlive on
 * each tick.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.global.KeepAliveSubject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An open connection to a database server made by a DatabaseDriver from login parameters.
 */
public abstract class DatabaseSession implements KeepAliveSubject
{
	/** Session property: the server version text. */
	public static final String PROPERTY_SERVER_VERSION = "serverVersion";
	/** Session property: the database server name the server reports. */
	public static final String PROPERTY_DBSERVER_NAME = "dbServerName";
	/** Session property: the host the session is connected to. */
	public static final String PROPERTY_HOST = "host";

	/** Keep-alive interval (seconds) when the parameters name none. */
	public static final int DEFAULT_KEEP_ALIVE_INTERVAL = 300;

	/**
	 * Part of the keep-alive ID, so sessions of the same profile can be told apart.
	 */
	public int sessionNumber;
	protected DatabaseDriver driver;
	protected LoginParameters parameters;
	protected Connection connection;
	protected String currentDatabase;
	/**
	 * A Hashtable takes no null values, so setProperty removes the key when the value is null.
	 */
	protected Hashtable properties = new Hashtable();
	/**
	 * User names can repeat, so each addReference needs its own release.
	 */
	protected Vector references = new Vector();

	protected DatabaseSession(DatabaseDriver driver, LoginParameters parameters, Connection connection)
	{
		this.driver = driver;
		this.parameters = parameters;
		this.connection = connection;
	}

	public Object getProperty(String key)
	{
		return key == null ? null : properties.get(key);
	}

	public void setProperty(String key, Object value)
	{
		if (key == null)
			return;
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	public boolean getBooleanProperty(String key)
	{
		Object o = getProperty(key);
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		// A value that is not a Boolean is true only if its text is "true" in any case: "TRUE"
		// gives true and "yes" gives false.
		return o != null && "true".equalsIgnoreCase(o.toString());
	}

	/** Copies the properties of this session to another one. */
	public void shareProperties(DatabaseSession other)
	{
		if (other == null || other == this)
			return;
		for (Enumeration e = properties.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			// Keys the other session already has keep their values. Missing keys get the same
			// value objects, not copies.
			if (!other.properties.containsKey(key))
				other.properties.put(key, properties.get(key));
		}
	}

	/** The database server name of the parameters. */
	public String getServerName()
	{
		// This is "" when the parameters name no server, because the one-argument
		// getParameterValue defaults to "".
		return parameters.getParameterValue(LoginParameters.SERVER);
	}

	public abstract String getServerVersion();

	public DatabaseDriver getDriver()
	{
		return driver;
	}

	/** The parameters the session was opened with. */
	public LoginParameters getLoginParameters()
	{
		return parameters;
	}

	/** The name of the profile the session belongs to. */
	public String getProfileName()
	{
		if (parameters instanceof LoginProfile)
			return ((LoginProfile) parameters).getProfileName();
		// Plain LoginParameters have no profile name, so their group name is used.
		return parameters.getName();
	}

	/** The profile of the session as ProfileManager holds it (or the session's own copy). */
	public LoginProfile getProfile()
	{
		// The copy held by ProfileManager comes first. If it has none, the session's parameters
		// are used when they are a LoginProfile, and null is returned otherwise.
		LoginProfile p = ProfileManager.getProfile(getProfileName());
		if (p == null && parameters instanceof LoginProfile)
			p = (LoginProfile) parameters;
		return p;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public boolean isConnected()
	{
		try
		{
			// A missing connection, a closed one, or an error while asking all count as not
			// connected.
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/** Whether the server still answers on this session. */
	public abstract boolean isAlive();

	public String getCurrentDatabase()
	{
		return currentDatabase;
	}

	public abstract void switchDatabase(String db) throws SQLException;

	/** An accessor for the current database. */
	public abstract DatabaseAccessor createAccessor();

	/** An accessor for the database db (refused when db is not a database name). */
	public abstract DatabaseAccessor createAccessor(String db) throws SQLException;

	public void setTransactionIsolation(int level) throws SQLException
	{
		if (connection == null)
			throw new SQLException("Not connected");
		connection.setTransactionIsolation(level);
	}

	public synchronized void disconnect() throws SQLException
	{
		// The field is cleared before close, so the session counts as disconnected even when close
		// throws.
		Connection c = connection;
		connection = null;
		if (c != null)
			c.close();
	}

	public int getReferenceCount()
	{
		return references.size();
	}

	/** Notes one more user of the session. */
	public void addReference(String user)
	{
		references.add(user);
	}

	/** Drops one use; the last one hands the session back to ConnectionManager. */
	public void release(String user)
	{
		// An unknown user changes nothing. With the users "a" and "a", one release("a") leaves one
		// use and does not recycle.
		if (!references.remove(user) || references.size() > 0)
			return;
		ConnectionManager.recycleSession(this);
	}

	public boolean isKeepAliveEnabled()
	{
		return getKeepAliveInterval() > 0;
	}

	public int getKeepAliveInterval()
	{
		try
		{
			// An unset interval gives 300, and text that is not a number also gives 300. "0" or a
			// negative number turns keep-alive off.
			return Integer.parseInt(parameters.getParameterValue(LoginParameters.KEEP_ALIVE, String.valueOf(DEFAULT_KEEP_ALIVE_INTERVAL)).trim());
		}
		catch (NumberFormatException e)
		{
			return DEFAULT_KEEP_ALIVE_INTERVAL;
		}
	}

	public String getKeepAliveID()
	{
		return "session " + sessionNumber + " " + getProfileName();
	}

	public void performKeepAliveAction()
	{
		// The answer of isAlive is ignored; the check itself is the keep-alive action.
		isAlive();
	}
}
