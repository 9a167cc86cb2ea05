/*
 * Registers two columns of the names table and reads values by column name and row number,
 * including out of order and past the last row. Then checks that nothing is answered once the
 * reader is closed.
 */
package com.alvino.datamasking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import org.junit.jupiter.api.Test;

/**
 * DBOReaderUtils reading a table's columns row by row through SelectStm on the stand-in server.
 */
class DBOReaderUtilsTest {

	@Test
	void getValueReadsTheColumnsOfEachRow() throws Exception {
		DatabaseObject names = MaskingTestSupport.namesTable("srv_lib_dbo");
		DBOReaderUtils.addColumn(names, "first");
		DBOReaderUtils.addColumn(names, "last");
		try {
			assertEquals("Ann", DBOReaderUtils.getValue(names, "first", 0));
			assertEquals("Avery", DBOReaderUtils.getValue(names, "last", 0));
			assertEquals("Cole", DBOReaderUtils.getValue(names, "last", 2));
			// an earlier row reads the table again
			assertEquals("Bob", DBOReaderUtils.getValue(names, "first", 1));
			// Row 3 is past the three rows, so null comes back.
			assertNull(DBOReaderUtils.getValue(names, "first", 3));
		} finally {
			DBOReaderUtils.close(names);
		}
		assertNull(DBOReaderUtils.getValue(names, "first", 0));
	}
}
