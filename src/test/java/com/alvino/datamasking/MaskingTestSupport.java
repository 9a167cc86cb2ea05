package com.alvino.datamasking;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.informix.InformixDriver;

/**
 * A table "names" (id, first, last) with three rows in database demo of a stand-in server.
 */
class MaskingTestSupport {

	static DatabaseObject namesTable(String server) throws Exception {
		LoginParameters p = new LoginParameters("lib");
		p.setParameterValue(LoginParameters.SERVER, server);
		p.setParameterValue(LoginParameters.HOST, "localhost");
		p.setParameterValue(LoginParameters.SERVICE, "9088");
		p.setParameterValue(LoginParameters.USER, "dbadmin");
		p.setParameterValue(LoginParameters.PASSWORD, "secret");
		p.setParameterValue(LoginParameters.DATABASE, "demo");
		DatabaseAccessor acc = new InformixDriver().createSession(p).createAccessor();
		acc.executeImmediate("CREATE TABLE names (id INT, first VARCHAR(20), last VARCHAR(20))");
		acc.executeImmediate("INSERT INTO names VALUES (1, 'Ann', 'Avery'), (2, 'Bob', 'Brown'), (3, 'Cy', 'Cole')");
		return acc.synthesizeObject(1, "names", "dbadmin", "demo");
	}
}
