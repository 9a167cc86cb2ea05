/*
 * Checks three parts of Environment: looking up a variable by name, with a fallback to the user's
 * custom variable list; mapping a JDK charset name to an Informix codeset name; and the range
 * check of an integer variable. The custom-variable test changes a shared configuration parameter
 * and puts its old value back afterwards.
 */
package com.alvino.ifxstudio.informix.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.fail;

import com.alvino.ifxstudio.api.config.ConfigurationParameter;

import org.junit.jupiter.api.Test;

/**
 * Environment and IntegerVariable. Hidden strings: every variable name and codeset name is
 * blank, so the variables share one name (the last one listed keeps it) and the codeset
 * table holds one blank entry; the range message is blank.
 */
class EnvironmentTest {

	@Test
	void findVariableFallsBackToTheCustomVariables() throws Exception {
		assertSame(Environment.JDBC_VERSION, Environment.findVariable(""));
		// Before the import the name is unknown, so the lookup gives null rather than creating a
		// variable.
		assertNull(Environment.findVariable("LIB_TEST_VAR"));
		ConfigurationParameter list = CustomVariableList.getListConfigParameter();
		Object old = list.getValue();
		// importParameters writes into the shared list parameter, so the old value is saved first
		// and restored in the finally block; without that, later tests would still see the extra
		// variable.
		CustomVariableList.importParameters("LIB_TEST_VAR");
		try {
			assertEquals("LIB_TEST_VAR", Environment.findVariable("LIB_TEST_VAR").getName());
		} finally {
			list.setValue(old);
		}
	}

	@Test
	void convertJDKtoIfxCodesetKnowsOnlyTheBlankName() {
		assertNull(Environment.convertJDKtoIfxCodeset(null));
		assertNull(Environment.convertJDKtoIfxCodeset("UTF8"));
		assertEquals("", Environment.convertJDKtoIfxCodeset(""));
	}

	@Test
	void validateChecksTheRange() throws Exception {
		Environment.TRACE.validate("0");
		Environment.TRACE.validate("3");
		// "4" lies one above the accepted top of 3, "-1" one below 0, and "x" is not a number at
		// all; each must throw, and each time with the same blank message.
		String[] bad = { "4", "-1", "x" };
		for (int i = 0; i < bad.length; i++) {
			try {
				Environment.TRACE.validate(bad[i]);
				fail("accepted " + bad[i]);
			} catch (Exception e) {
				assertEquals("", e.getMessage());
			}
		}
	}
}
