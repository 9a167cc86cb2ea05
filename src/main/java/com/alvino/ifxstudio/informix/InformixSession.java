/*
 * Wraps one server connection and tracks which database it is in, because DATABASE statements
 * change that state on the connection itself. opened reads the starting state, and reconnect runs
 * it again. switchDatabase and statementExecuted keep currentDatabase in step with the statements
 * accessors run. The database list is cached until a refresh or a CREATE or DROP DATABASE clears
 * it. queryColumn and switchDatabase are both synchronized on the session, so the two never run at
 * the same time.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginParameters;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A session on a database server opened by InformixDriver; it knows the current database,
 * the databases of the server and the server's name and version.
 */
public class InformixSession extends DatabaseSession
{
	/** The server's databases. */
	public static final String SQL_DATABASES = "SELECT name FROM sysmaster:sysdatabases ORDER BY name";
	/** The server's version. */
	public static final String SQL_VERSION = "SELECT DBINFO('version', 'full') FROM sysmaster:systables WHERE tabid = 1";
	/** The server's name; also the live check. */
	public static final String SQL_SERVER_NAME = "SELECT DBSERVERNAME FROM sysmaster:systables WHERE tabid = 1";

	/** Logical character sizes by database (filled by the table metadata readers). */
	public Map sqlLogicalCharCache = Collections.synchronizedMap(new HashMap());
	/**
	 * Cached database names; null means they are read again on the next request.
	 */
	private String[] databases;

	public InformixSession(DatabaseDriver driver, LoginParameters parameters, Connection connection)
	{
		super(driver, parameters, connection);
		opened();
	}

	/** Reads the state of a freshly opened connection. */
	private void opened()
	{
		String db = parameters.getParameterValue(LoginParameters.DATABASE);
		// A blank DATABASE parameter means the connection starts in no database.
		currentDatabase = db.length() > 0 ? db : null;
		databases = null;
		setProperty(PROPERTY_HOST, parameters.getHostName());
		// A failed lookup leaves these properties null instead of failing the open.
		setProperty(PROPERTY_SERVER_VERSION, queryString(SQL_VERSION));
		setProperty(PROPERTY_DBSERVER_NAME, queryString(SQL_SERVER_NAME));
	}

	/** Takes a new connection (and parameters) in place of the old one. */
	void reconnect(LoginParameters newParameters, Connection newConnection)
	{
		try
		{
			// Errors from closing the old connection are dropped, so the new one is installed
			// anyway.
			disconnect();
		}
		catch (SQLException e)
		{
		}
		parameters = newParameters;
		connection = newConnection;
		opened();
	}

	private String queryString(String sql)
	{
		try
		{
			Vector v = queryColumn(sql);
			// First column of the first row, trimmed. Null for no rows, a NULL value or any
			// SQLException.
			return v.isEmpty() || v.get(0) == null ? null : v.get(0).toString().trim();
		}
		catch (SQLException e)
		{
			return null;
		}
	}

	private synchronized Vector queryColumn(String sql) throws SQLException
	{
		if (connection == null)
			throw new SQLException("Not connected", "08003");
		Vector v = new Vector();
		Statement st = connection.createStatement();
		try
		{
			ResultSet rs = st.executeQuery(sql);
			while (rs.next())
				v.add(rs.getString(1) == null ? null : rs.getString(1).trim());
		}
		finally
		{
			st.close();
		}
		return v;
	}

	public String getUserName()
	{
		return parameters.getParameterValue(LoginParameters.USER);
	}

	public String getServerVersion()
	{
		return (String) getProperty(PROPERTY_SERVER_VERSION);
	}

	/** The major number of the server version, 0 when unknown. */
	public int getServerMajorVersion()
	{
		String v = getServerVersion();
		int n = 0;
		// Example: "Version 12.10.FC6" skips the letters, reads 12 and stops at the dot, giving
		// 12. A dot before any digit stops the scan at 0.
		for (int i = 0; v != null && i < v.length(); i++)
		{
			char c = v.charAt(i);
			if (Character.isDigit(c))
				n = n * 10 + (c - '0');
			else if (n > 0 || c == '.')
				break;
		}
		return n;
	}

	public String[] getDatabases() throws SQLException
	{
		return getDatabases(false);
	}

	/** The databases of the server, read again when refresh is set or none were read yet. */
	public String[] getDatabases(boolean refresh) throws SQLException
	{
		if (databases == null || refresh)
			databases = (String[]) queryColumn(SQL_DATABASES).toArray(new String[0]);
		return databases;
	}

	public boolean isAlive()
	{
		try
		{
			// Any SQLException, a missing connection included, counts as dead.
			queryColumn(SQL_SERVER_NAME);
			return true;
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/** Makes db the current database (DATABASE statement); null or "" leaves it as it is. */
	public synchronized void switchDatabase(String db) throws SQLException
	{
		// The name is compared without case to the tracked one, so a statement is sent only for a
		// different name.
		if (db == null || db.length() == 0 || db.equalsIgnoreCase(currentDatabase))
			return;
		if (connection == null)
			throw new SQLException("Not connected", "08003");
		Statement st = connection.createStatement();
		try
		{
			// The name is spliced into the statement text, so it goes through checkIdentifier
			// first.
			st.execute("DATABASE " + checkIdentifier(db));
		}
		finally
		{
			st.close();
		}
		// Set only after the statement succeeds; a failure keeps the old name.
		currentDatabase = db;
	}

	/** Notes a statement that changes the current database (DATABASE, CREATE DATABASE, CLOSE DATABASE). */
	void statementExecuted(String sql)
	{
		// Words are split on whitespace. "create database sales with log" sets currentDatabase to
		// "sales" and clears the cache. DROP DATABASE clears the cache but keeps the current name.
		String[] w = sql.trim().split("\\s+");
		if (w.length >= 2 && w[0].equalsIgnoreCase("DATABASE"))
			currentDatabase = w[1];
		else if (w.length >= 3 && w[0].equalsIgnoreCase("CREATE") && w[1].equalsIgnoreCase("DATABASE"))
		{
			currentDatabase = w[2];
			databases = null;
		}
		else if (w.length >= 2 && w[0].equalsIgnoreCase("CLOSE") && w[1].equalsIgnoreCase("DATABASE"))
			currentDatabase = null;
		else if (w.length >= 3 && w[0].equalsIgnoreCase("DROP") && w[1].equalsIgnoreCase("DATABASE"))
			databases = null;
	}

	/** A database name as it may stand in a DATABASE statement (name or name@server), else an SQLException. */
	public static String checkIdentifier(String name) throws SQLException
	{
		// "stores" and "stores@srv" pass, while "my-db" or a name with spaces fails with SQLSTATE
		// 42602.
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$]*(@[A-Za-z_][A-Za-z0-9_$]*)?"))
			throw new SQLException("Not a valid database name: " + name, "42602");
		return name;
	}

	public DatabaseAccessor createAccessor()
	{
		return new InformixAccessor(this, currentDatabase);
	}

	public DatabaseAccessor createAccessor(String db) throws SQLException
	{
		// A blank db is let through and gives an accessor that never switches.
		if (db != null && db.length() > 0)
			checkIdentifier(db);
		return new InformixAccessor(this, db);
	}
}
