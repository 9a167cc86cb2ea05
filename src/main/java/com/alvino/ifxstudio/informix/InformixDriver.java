/*
 * Turns LoginParameters into a jdbc:informix-sqli URL, opens it through DriverManager and wraps
 * the connection in an InformixSession. Reconnection gives an existing session a fresh connection
 * the same way. Sessions always receive a duplicate of the parameters passed in. compareParameters
 * uses flag bits to choose which fields decide whether two parameter sets mean the same login.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.DefaultQueryManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.informix.env.CustomVariableList;
import com.alvino.ifxstudio.informix.env.Environment;
import com.alvino.ifxstudio.informix.env.EnvironmentVariable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The driver of the program's database server: it opens a java.sql.Connection through
 * DriverManager with a jdbc:informix-sqli URL made from the login parameters.
 */
public class InformixDriver implements DatabaseDriver
{
	public static final String URL_PREFIX = "jdbc:informix-sqli://";

	/** The document class that edits SQL for this driver's objects. */
	public static Class getQueryManagerClass()
	{
		return DefaultQueryManager.class;
	}

	/** The short name: the blank default driver name of ConnectionManager, so profiles without a driver get this one. */
	public String getShortDriverName()
	{
		return "";
	}

	public String getInternalName()
	{
		return getClass().getName();
	}

	public boolean isSupported(DatabaseAccessor accessor)
	{
		return accessor instanceof InformixAccessor;
	}

	/** The URL for the parameters: host, service, database, server, user, password and the environment settings that are set. */
	public String buildURL(LoginParameters p)
	{
		StringBuffer sb = new StringBuffer(URL_PREFIX);
		sb.append(p.getParameterValue(LoginParameters.HOST).trim()).append(':').append(p.getParameterValue(LoginParameters.SERVICE).trim());
		String db = p.getParameterValue(LoginParameters.DATABASE).trim();
		if (db.length() > 0)
			sb.append('/').append(db);
		sb.append(":INFORMIXSERVER=").append(p.getParameterValue(LoginParameters.SERVER).trim());
		sb.append(";user=").append(p.getParameterValue(LoginParameters.USER));
		sb.append(";password=").append(p.getParameterValue(LoginParameters.PASSWORD));
		// Built-in environment variables come first, then the custom ones. Each adds ";NAME=value"
		// only when it has a value.
		for (int i = 0; i < Environment.variables.length; i++)
			appendVariable(sb, p, Environment.variables[i]);
		EnvironmentVariable[] custom = CustomVariableList.getVariables();
		for (int i = 0; i < custom.length; i++)
			appendVariable(sb, p, custom[i]);
		return sb.toString();
	}

	private static void appendVariable(StringBuffer sb, LoginParameters p, EnvironmentVariable v)
	{
		String name = v.getName();
		if (name == null || name.length() == 0)
			return;
		// The login parameter wins. An empty one falls back on the runtime property of the same
		// key, and a value that is still empty adds nothing.
		String value = p.getParameterValue(v.getParameterName(), null);
		if (value == null || value.length() == 0)
		{
			Object rt = p.getRuntimeProperty(v.getParameterName());
			value = rt == null ? null : rt.toString();
		}
		if (value != null && value.length() > 0)
			sb.append(';').append(name).append('=').append(value);
	}

	protected Connection open(LoginParameters p) throws SQLException
	{
		return DriverManager.getConnection(buildURL(p));
	}

	public DatabaseSession createSession(LoginParameters parameters) throws SQLException
	{
		LoginParameters p = parameters.duplicate();
		return new InformixSession(this, p, open(p));
	}

	public DatabaseSession reconnectSession(LoginParameters parameters, DatabaseSession session) throws SQLException
	{
		LoginParameters p = parameters.duplicate();
		// The new connection is opened before the session is touched, so when opening fails the
		// session keeps its old connection.
		Connection c = open(p);
		((InformixSession) session).reconnect(p, c);
		return session;
	}

	public boolean compareParameters(LoginParameters p1, LoginParameters p2, int flags)
	{
		// Two nulls count as equal; a single null never matches.
		if (p1 == null || p2 == null)
			return p1 == p2;
		// Each field is compared only when its flag bit is set, after trimming. Server, host,
		// service and database ignore case, while user and password must match exactly.
		return same(p1, p2, LoginParameters.SERVER, flags & COMPARE_SERVER, true)
			&& same(p1, p2, LoginParameters.HOST, flags & COMPARE_HOST, true)
			&& same(p1, p2, LoginParameters.SERVICE, flags & COMPARE_SERVICE, true)
			&& same(p1, p2, LoginParameters.USER, flags & COMPARE_USER, false)
			&& same(p1, p2, LoginParameters.PASSWORD, flags & COMPARE_PASSWORD, false)
			&& same(p1, p2, LoginParameters.DATABASE, flags & COMPARE_DATABASE, true)
			&& ((flags & COMPARE_ENVIRONMENT) == 0 || sameEnvironment(p1, p2));
	}

	private static boolean same(LoginParameters p1, LoginParameters p2, String key, int flag, boolean ignoreCase)
	{
		if (flag == 0)
			return true;
		String a = p1.getParameterValue(key).trim();
		String b = p2.getParameterValue(key).trim();
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	private static boolean sameEnvironment(LoginParameters p1, LoginParameters p2)
	{
		// Only the built-in variables are compared, exactly and untrimmed; custom variables never
		// make two parameter sets differ.
		for (int i = 0; i < Environment.variables.length; i++)
		{
			String key = Environment.variables[i].getParameterName();
			if (!p1.getParameterValue(key).equals(p2.getParameterValue(key)))
				return false;
		}
		return true;
	}

	public String toString()
	{
		return "jdbc:informix-sqli";
	}
}
