/*
 * Checks that provideDriver finds no driver pack under the studio home and fails with error code
 * 120101 and the root folder as its message, with and without a version. Also checks that
 * getDriverVersion joins a driver's major and minor numbers.
 */
package com.alvino.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JdbcDrivers. Hidden strings: the driver folder's id (so the studio root itself is scanned),
 * the pack's indicator file (so no folder is a pack), the driver's version method and the
 * version's separators.
 */
class JdbcDriversTest {

	@TempDir
	File home;

	@Test
	void provideDriverFindsNoPackInTheDriverFolder() throws Exception {
		String old = System.setProperty("ifxstudio.home", home.getPath());
		try {
			check(Folders.get(""));
		} finally {
			// Puts back an earlier home so that later tests see it.
			if (old != null)
				System.setProperty("ifxstudio.home", old);
		}
	}

	private static void check(File root) throws Exception {
		File pack = new File(root, "ifxjdbc-4.50");
		pack.mkdirs();
		new File(pack, "ifxjdbc.jar").createNewFile();
		String[] versions = { null, "4.50" };
		for (int i = 0; i < versions.length; i++) {
			try {
				JdbcDrivers.provideDriver("informix", versions[i]);
				fail("driver given");
			} catch (SQLException e) {
				assertEquals(120101, e.getErrorCode());
				assertEquals(root.toString(), e.getMessage());
			}
		}
	}

	@Test
	void getDriverVersionJoinsMajorAndMinorVersion() throws Exception {
		// Needs a registered driver that accepts this URL; otherwise DriverManager.getDriver
		// throws SQLException.
		Driver d = DriverManager.getDriver("jdbc:informix-sqli://localhost:9088:INFORMIXSERVER=srv_lib");
		// The leading "" makes + join text: major 4 and minor 50 give "450", not 54.
		assertEquals("" + d.getMajorVersion() + d.getMinorVersion(), JdbcDrivers.getDriverVersion(d));
	}
}
