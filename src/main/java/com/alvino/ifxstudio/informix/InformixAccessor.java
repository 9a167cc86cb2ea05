/*
 * Gives the program one server database to work in over a shared InformixSession. Every call that
 * needs the connection goes through getConnection, which first moves the session to this
 * accessor's database, so several accessors on one session can take turns on different databases.
 * After each statement run here, the accessor takes on the database the session ended in.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Runs statements of an InformixSession in one database of the server; the session is
 * switched to that database before each statement when it is elsewhere.
 */
public class InformixAccessor implements DatabaseAccessor
{
	/**
	 * Indexed by field code; the codes step by two, so the odd slots stay empty.
	 */
	private static final String[] QUALIFIERS = { "YEAR", "", "MONTH", "", "DAY", "", "HOUR", "", "MINUTE", "", "SECOND" };

	protected InformixSession session;
	/**
	 * Null or blank means the session is used in whatever database it is already in.
	 */
	protected String database;

	public InformixAccessor(InformixSession session, String database)
	{
		this.session = session;
		this.database = database;
	}

	public DatabaseSession getSession()
	{
		return session;
	}

	public String getDatabase()
	{
		return database;
	}

	/** Switches the session to this accessor's database and answers its connection. */
	public Connection getConnection() throws SQLException
	{
		// The check ignores case, as switchDatabase does. Because the session is shared, an
		// accessor on another database switches it back on its own next call.
		if (database != null && database.length() > 0 && !database.equalsIgnoreCase(session.getCurrentDatabase()))
			session.switchDatabase(database);
		Connection c = session.getConnection();
		if (c == null)
			throw new SQLException("Not connected", "08003");
		return c;
	}

	public ResultSet executeResults(String sql) throws SQLException
	{
		return getConnection().createStatement().executeQuery(sql);
	}

	public int executeImmediate(String sql) throws SQLException
	{
		Statement st = getConnection().createStatement();
		try
		{
			st.execute(sql);
			// Runs only after a successful execute, so a DATABASE or CREATE DATABASE in sql moves
			// this accessor along with the session. After CLOSE DATABASE the session is at null
			// and the accessor keeps its old name.
			session.statementExecuted(sql);
			if (session.getCurrentDatabase() != null)
				database = session.getCurrentDatabase();
			// Per JDBC this is -1 when the statement produced a result set rather than a count.
			return st.getUpdateCount();
		}
		finally
		{
			st.close();
		}
	}

	public PreparedStatement prepare(String sql) throws SQLException
	{
		return getConnection().prepareStatement(sql);
	}

	public String[] getDatabases() throws SQLException
	{
		return session.getDatabases(true);
	}

	public void switchDatabase(String db) throws SQLException
	{
		session.switchDatabase(db);
		database = db;
	}

	public DatabaseObject synthesizeObject(int type, String name, String owner, String db)
	{
		DatabaseAccessor acc = this;
		if (db != null && db.length() > 0 && !db.equalsIgnoreCase(database))
			acc = new InformixAccessor(session, db);
		// With id 0 and no extra, a table gets flags 0 and a procedure uses its name as its
		// specific name.
		return InformixObjectFactory.createObject(type, acc, name, owner, 0, null);
	}

	/** Warnings and rows locked by others (-107, -244) while reading may be passed over. */
	public boolean canIgnoreException(SQLException e)
	{
		if (e instanceof SQLWarning)
			return true;
		int code = e.getErrorCode();
		return code == -107 || code == -244;
	}

	/** The catalog id of a table, view, synonym, sequence, procedure or trigger; 0 when not found. */
	public int getObjectId(DatabaseObject object) throws SQLException
	{
		String sql;
		switch (object.getType())
		{
			case 2:
				sql = "SELECT procid FROM sysprocedures WHERE procname = ?";
				break;
			case 3:
				sql = "SELECT trigid FROM systriggers WHERE trigname = ?";
				break;
			case 1:
			case 4:
			case 12:
			case 15:
				sql = "SELECT tabid FROM systables WHERE tabname = ?";
				break;
			default:
				return 0;
		}
		String owner = object.getOwner();
		// A blank owner drops the owner filter, and only the first row is read, so a name with
		// several owners answers whichever row comes first.
		boolean byOwner = owner != null && owner.trim().length() > 0;
		if (byOwner)
			sql += " AND owner = ?";
		DatabaseAccessor acc = this;
		if (object.getDatabase() != null && object.getDatabase().length() > 0 && !object.getDatabase().equalsIgnoreCase(database))
			acc = new InformixAccessor(session, object.getDatabase());
		// Preparing on the other accessor switches the shared session to the object's database;
		// this accessor moves it back on its next getConnection.
		PreparedStatement ps = acc.prepare(sql);
		try
		{
			ps.setString(1, object.getName());
			if (byOwner)
				ps.setString(2, owner.trim());
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		}
		finally
		{
			ps.close();
		}
	}

	public void commit() throws SQLException
	{
		getConnection().commit();
	}

	public void rollback() throws SQLException
	{
		getConnection().rollback();
	}

	/**
	 * The qualifier of a DATETIME or INTERVAL column from its catalog length
	 * (length * 256 + first field * 16 + last field), e.g. "YEAR TO SECOND" or "DAY(5) TO FRACTION(3)".
	 */
	public static String decodeDateTimeModifier(int collength)
	{
		// Example for DAY(5) TO FRACTION(3): 3661 = 14*256 + 4*16 + 13, so length 14, first 4,
		// last 13. DAY, HOUR, MINUTE and SECOND count 2 each (8) and the fraction adds 3, so
		// digits is 11. DAY defaults to 2, so firstDigits = 14 - (11 - 2) = 5 and "(5)" is
		// printed.
		int length = (collength >> 8) & 0xff;
		int first = (collength >> 4) & 0xf;
		int last = collength & 0xf;
		int digits = 0;
		for (int f = first; f <= last && f <= 10; f += 2)
			digits += f == 0 ? 4 : 2;
		if (last > 10)
			digits += last - 10;
		int firstDefault = first == 0 ? 4 : first > 10 ? first - 10 : 2;
		int firstDigits = length - (digits - firstDefault);
		StringBuffer sb = new StringBuffer(name(first));
		if (first <= 10 && firstDigits != firstDefault && firstDigits > 0)
			sb.append('(').append(firstDigits).append(')');
		sb.append(" TO ").append(name(last));
		return sb.toString();
	}

	private static String name(int field)
	{
		// Codes above 10 are FRACTION with code - 10 digits, so 13 gives FRACTION(3). Codes
		// outside the table give an empty name.
		if (field > 10)
			return "FRACTION(" + (field - 10) + ")";
		return field >= 0 && field < QUALIFIERS.length ? QUALIFIERS[field] : "";
	}
}
