/*
 * Exercises InformixDriver and its session and accessor helpers without a server. It covers how
 * login parameters become a JDBC URL and how compareParameters matches two parameter sets under a
 * flag mask. It also covers which database names checkIdentifier lets into a statement and how a
 * DATETIME column length turns into its qualifier text.
 */
package com.alvino.ifxstudio.informix;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.LoginParameters;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/**
 * The connection URL, the comparison of parameters that decides on session sharing, database
 * names in DATABASE statements and the DATETIME qualifiers.
 */
class InformixDriverTest
{
	static LoginParameters params()
	{
		// No DATABASE is set here, so the first URL has no database part.
		LoginParameters p = new LoginParameters("p");
		p.setParameterValue(LoginParameters.SERVER, "ol_main");
		p.setParameterValue(LoginParameters.HOST, "db.example");
		p.setParameterValue(LoginParameters.SERVICE, "9088");
		p.setParameterValue(LoginParameters.USER, "joe");
		p.setParameterValue(LoginParameters.PASSWORD, "pw");
		return p;
	}

	@Test
	void urlCarriesHostServiceDatabaseServerAndLogin()
	{
		InformixDriver d = new InformixDriver();
		LoginParameters p = params();
		// host:service follows "//", and INFORMIXSERVER, user and password come after a colon,
		// separated by semicolons.
		assertEquals("jdbc:informix-sqli://db.example:9088:INFORMIXSERVER=ol_main;user=joe;password=pw", d.buildURL(p));
		p.setParameterValue(LoginParameters.DATABASE, "stock");
		// With a database, "/stock" goes between the service and the colon.
		assertEquals("jdbc:informix-sqli://db.example:9088/stock:INFORMIXSERVER=ol_main;user=joe;password=pw", d.buildURL(p));
	}

	@Test
	void parametersCompareOnlyOnTheFlaggedParts()
	{
		InformixDriver d = new InformixDriver();
		LoginParameters a = params(), b = params();
		// b differs from a only in the case of the host and in the database.
		b.setParameterValue(LoginParameters.HOST, "DB.EXAMPLE");
		b.setParameterValue(LoginParameters.DATABASE, "other");
		// Under mask 10092 these differences still match; COMPARE_DATABASE alone sees the
		// different database.
		assertTrue(d.compareParameters(a, b, 10092));
		assertFalse(d.compareParameters(a, b, DatabaseDriver.COMPARE_DATABASE));
		b.setParameterValue(LoginParameters.USER, "JOE");
		// A user differing only in case fails under the same mask, so the user check keeps case.
		assertFalse(d.compareParameters(a, b, 10092));
		// The host check alone still matches "DB.EXAMPLE", so it ignores case.
		assertTrue(d.compareParameters(a, b, DatabaseDriver.COMPARE_HOST));
	}

	@Test
	void databaseNamesAreCheckedBeforeTheyEnterAStatement() throws SQLException
	{
		assertEquals("stock", InformixSession.checkIdentifier("stock"));
		// A name@server form passes unchanged.
		assertEquals("stock@ol_main", InformixSession.checkIdentifier("stock@ol_main"));
		// Text carrying a statement separator and spaces is refused with SQLException rather than
		// being put into a statement.
		assertThrows(SQLException.class, () -> InformixSession.checkIdentifier("stock; DROP DATABASE x"));
		assertThrows(SQLException.class, () -> InformixSession.checkIdentifier(""));
	}

	@Test
	void dateTimeQualifiersFromColumnLength()
	{
		// In these cases, the middle multiple of 16 tracks the first field (0 YEAR, 6 HOUR, 4 DAY)
		// and the last term tracks the end field (10 SECOND, 8 MINUTE, 13 FRACTION(3)).
		assertEquals("YEAR TO SECOND", InformixAccessor.decodeDateTimeModifier(14 * 256 + 0 * 16 + 10));
		assertEquals("YEAR TO FRACTION(3)", InformixAccessor.decodeDateTimeModifier(17 * 256 + 0 * 16 + 13));
		assertEquals("HOUR TO MINUTE", InformixAccessor.decodeDateTimeModifier(4 * 256 + 6 * 16 + 8));
		// A DAY start with the larger first multiple, 11 against 8 for DAY TO SECOND, gives the
		// DAY(5) precision.
		assertEquals("DAY(5) TO SECOND", InformixAccessor.decodeDateTimeModifier(11 * 256 + 4 * 16 + 10));
	}
}
