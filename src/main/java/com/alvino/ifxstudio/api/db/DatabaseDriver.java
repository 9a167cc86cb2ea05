package com.alvino.ifxstudio.api.db;

import java.sql.SQLException;

/**
 * A database driver known to ConnectionManager: it opens sessions from login parameters.
 */
public interface DatabaseDriver
{
	/** compareParameters flag: compare the database server name. */
	public static final int COMPARE_SERVER = 0x04;
	/** compareParameters flag: compare the host. */
	public static final int COMPARE_HOST = 0x08;
	/** compareParameters flag: compare the service (port). */
	public static final int COMPARE_SERVICE = 0x20;
	/** compareParameters flag: compare the user. */
	public static final int COMPARE_USER = 0x40;
	/** compareParameters flag: compare the password. */
	public static final int COMPARE_PASSWORD = 0x100;
	/** compareParameters flag: compare the database. */
	public static final int COMPARE_DATABASE = 0x10;
	/** compareParameters flag: compare the environment settings. */
	public static final int COMPARE_ENVIRONMENT = 0x400;

	/** The short name profiles store to pick this driver. */
	public String getShortDriverName();

	/** An internal name of the driver. */
	public String getInternalName();

	/** Whether this driver can serve the given accessor. */
	public boolean isSupported(DatabaseAccessor accessor);

	/** Opens a new session. */
	public DatabaseSession createSession(LoginParameters parameters) throws SQLException;

	/** Opens the connection of an existing session again with the given parameters. */
	public DatabaseSession reconnectSession(LoginParameters parameters, DatabaseSession session) throws SQLException;

	/** Whether two parameter sets lead to the same connection, comparing the parts named by the COMPARE_ flags. */
	public boolean compareParameters(LoginParameters p1, LoginParameters p2, int flags);
}
