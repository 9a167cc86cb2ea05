/*
 * Drives ConnectionManager end to end with InformixDriver sessions built from TestSupport
 * profiles. One ConnectionListener, registered for the whole class, records each event's action
 * code in the shared events vector. Each test uses its own profile and server name. tearDown
 * disconnects every session and clears events, so checks on events and on getAnySession see only
 * what the current test did. The tests cover opening and switching databases, refused logins,
 * session sharing, reconnect events and their hold flag, closing everything at once, and the
 * licence check inside connect.
 */
package com.alvino.ifxstudio.api.db;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.informix.InformixSession;
import com.alvino.ifxstudio.options.RegionalSettingOptions;

import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sessions opened behind the licence gate (ConnectionManager.createSession and the calls after
 * it) against the stand-in server; the gate itself refusing connect.
 */
class ConnectionManagerTest
{
	/**
	 * Raw Vector of Integer action codes, filled by the class-wide listener and emptied after each
	 * test; Vector's synchronized methods let the listener add from whichever thread fires the
	 * event.
	 */
	static Vector events = new Vector();

	@BeforeAll
	static void setUp() throws Exception
	{
		// the program's connect path needs a workspace frame, and the jobs show message boxes
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		TestSupport.setUp();
		// Closes anything left open before the listener exists, so those disconnect events are
		// never recorded.
		ConnectionManager.disconnectAllSessions();
		// The listener is added once and this class never removes it.
		ConnectionManager.addConnectionListener(new ConnectionListener()
		{
			public void connectionActionPerformed(ConnectionEvent e)
			{
				events.add(Integer.valueOf(e.getActionCode()));
			}
		});
	}

	@AfterEach
	void tearDown() throws Exception
	{
		ConnectionManager.disconnectAllSessions();
		events.clear();
	}

	@Test
	void sessionOpensSwitchesAndRunsStatements() throws Exception
	{
		LoginProfile p = TestSupport.profile("cm1", "srv_cm1", "demo", "secret");
		// The third argument true asks for a shared session; sharedSessionIsReusedAndUnsharedIsNew
		// shows that a second shared request with the same profile returns this same object.
		DatabaseSession s = ConnectionManager.createSession(InformixDriver.class, p, true);
		assertTrue(s.isConnected() && s.isAlive());
		assertEquals("demo", s.getCurrentDatabase());
		assertEquals("srv_cm1", s.getProperty(DatabaseSession.PROPERTY_DBSERVER_NAME));
		assertEquals(14, ((InformixSession) s).getServerMajorVersion());
		// On a fresh server getDatabases(true) must list exactly demo and sysmaster, in that
		// order.
		assertEquals(Arrays.asList(new String[] { "demo", "sysmaster" }), Arrays.asList(((InformixSession) s).getDatabases(true)));

		DatabaseAccessor acc = s.createAccessor();
		// Creating a database makes it the session's current one, as the next assertion checks.
		acc.executeImmediate("CREATE DATABASE sales");
		assertEquals("sales", s.getCurrentDatabase());
		assertTrue(Arrays.asList(acc.getDatabases()).contains("sales"));
		acc.executeImmediate("CREATE TABLE t (a INT)");
		acc.executeImmediate("INSERT INTO t VALUES (7)");

		// an accessor of another database switches the shared session before its statement
		DatabaseAccessor demo = s.createAccessor("demo");
		demo.executeImmediate("CREATE TABLE u (b INT)");
		assertEquals("demo", s.getCurrentDatabase());
		// A statement run through acc moves the shared session back to sales, so the current
		// database follows whichever accessor ran last.
		ResultSet rs = acc.executeResults("SELECT a FROM t");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		// The statement behind the result set is closed here, and the session stays on sales after
		// that.
		rs.getStatement().close();
		assertEquals("sales", s.getCurrentDatabase());
	}

	@Test
	void wrongPasswordIsRefusedAndNoSessionIsKept() throws Exception
	{
		LoginProfile p = TestSupport.profile("cm2", "srv_cm2", "demo", "wrong");
		// The wrong password makes createSession throw instead of returning a session, and the
		// error code -951 is checked next.
		SQLException e = assertThrows(SQLException.class, () -> ConnectionManager.createSession(InformixDriver.class, p, true));
		assertEquals(-951, e.getErrorCode());
		// A failed login must leave no session registered with ConnectionManager.
		assertNull(ConnectionManager.getAnySession());
	}

	@Test
	void unknownDatabaseAndBadDatabaseNameAreRefused() throws Exception
	{
		LoginProfile p = TestSupport.profile("cm3", "srv_cm3", "nosuchdb", "secret");
		// A profile naming a database the server lacks is refused with error code -329.
		assertEquals(-329, assertThrows(SQLException.class, () -> ConnectionManager.createSession(InformixDriver.class, p, true)).getErrorCode());
		// With the database parameter set empty, the login succeeds and the session has no current
		// database.
		p.setParameterValue(LoginParameters.DATABASE, "");
		DatabaseSession s = ConnectionManager.createSession(InformixDriver.class, p, true);
		assertNull(s.getCurrentDatabase());
		// A name carrying a semicolon and a second statement is rejected, while the plain name
		// then switches normally.
		assertThrows(SQLException.class, () -> s.switchDatabase("demo; DROP TABLE x"));
		s.switchDatabase("demo");
		assertEquals("demo", s.getCurrentDatabase());
	}

	@Test
	void sharedSessionIsReusedAndUnsharedIsNew() throws Exception
	{
		LoginProfile p = TestSupport.profile("cm4", "srv_cm4", "demo", "secret");
		DatabaseSession a = ConnectionManager.createSession(InformixDriver.class, p, true);
		// A second shared request returns the same session, an unshared request builds a new one,
		// and findSession with false still returns the first.
		assertSame(a, ConnectionManager.createSession(InformixDriver.class, p, true));
		assertNotSame(a, ConnectionManager.createSession(InformixDriver.class, p, false));
		assertSame(a, ConnectionManager.findSession(p, false));
	}

	@Test
	void reconnectFiresEventUnlessHeld() throws Exception
	{
		LoginProfile p = TestSupport.profile("cm5", "srv_cm5", "demo", "secret");
		DatabaseSession s = ConnectionManager.createSession(InformixDriver.class, p, true);
		// The old JDBC connection is kept so the test can show that reconnectSession puts a new
		// connection into the same session object and closes the old one.
		java.sql.Connection old = s.getConnection();
		assertSame(s, ConnectionManager.reconnectSession(p, s));
		assertNotSame(old, s.getConnection());
		assertTrue(old.isClosed() && s.isAlive());
		// The reconnect records exactly one event, with action code 1003.
		assertEquals(Arrays.asList(new Integer[] { Integer.valueOf(1003) }), events);

		events.clear();
		// With the hold flag set as a runtime property of the profile, the next reconnect fires no
		// event.
		p.setRuntimeProperty(ConnectionManager.PROPERTY_HOLD_CONNECTION_EVENTS, Boolean.TRUE);
		ConnectionManager.reconnectSession(p, s);
		assertTrue(events.isEmpty());
	}

	@Test
	void reconnectWithTheDateFormatOptionOn() throws Exception
	{
		// the DBDATE default and the hold flag share the blank runtime key
		RegionalSettingOptions.useDateFormat.setValue(Boolean.TRUE);
		// The finally block switches the option off again, so later tests reconnect without it.
		try
		{
			LoginProfile p = TestSupport.profile("cm9", "srv_cm9", "demo", "secret");
			DatabaseSession s = ConnectionManager.createSession(InformixDriver.class, p, true);
			assertSame(s, ConnectionManager.reconnectSession(p, s));
			assertTrue(s.isAlive());
		}
		finally
		{
			RegionalSettingOptions.useDateFormat.setValue(Boolean.FALSE);
		}
	}

	@Test
	void disconnectAllClosesEverySession() throws Exception
	{
		DatabaseSession a = ConnectionManager.createSession(InformixDriver.class, TestSupport.profile("cm6", "srv_cm6", "demo", "secret"), true);
		DatabaseSession b = ConnectionManager.createSession(InformixDriver.class, TestSupport.profile("cm7", "srv_cm7", "demo", "secret"), true);
		// disconnectAllSessions returns how many sessions it closed and fires one event per
		// session, so two sessions give 2 here and two recorded events.
		assertEquals(2, ConnectionManager.disconnectAllSessions());
		assertFalse(a.isConnected() || b.isConnected());
		assertEquals(2, events.size());
		assertNull(ConnectionManager.getAnySession());
	}

	@Test
	void connectIsRefusedByTheLicenceCheck() throws Exception
	{
		ProfileManager.addProfile(TestSupport.profile("cm8", "srv_cm8", "demo", "secret"));
		// AVOID_DIALOG and SILENT_MODE are bit flags joined with OR; with both set, connect
		// returns null without opening a session or firing an event.
		assertNull(ConnectionManager.connect("cm8", null, ConnectionManager.AVOID_DIALOG | ConnectionManager.SILENT_MODE));
		assertNull(ConnectionManager.getAnySession());
		assertTrue(events.isEmpty());

		// without SILENT_MODE the refusal is shown to the user
		java.util.Timer closer = TestSupport.answerDialogs(-1);
		try
		{
			assertNull(ConnectionManager.connect("cm8", null, ConnectionManager.AVOID_DIALOG));
			// The test passes only if waitForMessage reports the text refused within 5000
			// milliseconds.
			assertTrue(TestSupport.waitForMessage("refused", 5000));
		}
		finally
		{
			closer.cancel();
		}
	}
}
