/*
 * Opens a session on the given server's demo database, creates and fills the names table through
 * an accessor, and hands back that table as a database object.
 */
package com.alvino.datamasking;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A table "names" (id, first, last) with three rows in database demo of a stand-in server.
 */
class MaskingTestSupport {

	static DatabaseObject namesTable(String server) throws Exception {
		DatabaseAccessor acc = TestSupport.session(server, "demo").createAccessor();
		acc.executeImmediate("CREATE TABLE names (id INT, first VARCHAR(20), last VARCHAR(20))");
		acc.executeImmediate("INSERT INTO names VALUES (1, 'Ann', 'Avery'), (2, 'Bob', 'Brown'), (3, 'Cy', 'Cole')");
		return acc.synthesizeObject(1, "names", "dbadmin", "demo");
	}
}
