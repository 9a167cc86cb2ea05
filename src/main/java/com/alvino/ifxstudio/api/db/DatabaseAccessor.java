/*
 * Lets code work in one database of a DatabaseSession. getConnection hands out the session's
 * connection switched to this accessor's database, so statements run there. The accessor also
 * turns names into DatabaseObject instances, finds catalog ids and decides which SQL errors may be
 * passed over.
 */
package com.alvino.ifxstudio.api.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Access to one database of a session: statements run in that database.
 */
public interface DatabaseAccessor
{
	/**
	 * The session whose connection this accessor uses.
	 */
	public DatabaseSession getSession();

	/** The database this accessor works in (null for none). */
	public String getDatabase();

	/** The session's connection, switched to this accessor's database. */
	public Connection getConnection() throws SQLException;

	/**
	 * Runs a query in this accessor's database and returns its rows.
	 */
	public ResultSet executeResults(String sql) throws SQLException;

	public int executeImmediate(String sql) throws SQLException;

	public PreparedStatement prepare(String sql) throws SQLException;

	/** The databases of the server. */
	public String[] getDatabases() throws SQLException;

	/** Makes db the database of this accessor. */
	public void switchDatabase(String db) throws SQLException;

	/** Makes a database object of the given type for a name. */
	public DatabaseObject synthesizeObject(int type, String name, String owner, String database);

	/** Whether the error may be passed over (e.g. an object that is already gone). */
	public boolean canIgnoreException(SQLException e);

	/** The catalog id of a database object, 0 when not found. */
	public int getObjectId(DatabaseObject object) throws SQLException;

	public void commit() throws SQLException;

	public void rollback() throws SQLException;
}
