/*
 * Checks ReferenceTools.toposort against tables created once in connect. They form a chain
 * customer, orders, items, two self-references on items and employee, and a loop between a and b
 * that is closed with ALTER TABLE once both tables exist. The sort reorders the given array in
 * place so that referenced tables come first, numbers each object's position, and reports progress
 * to a listener that can stop it by returning false. A loop or a stop ends in
 * ReferenceAnalyzerException.
 */
package com.alvino.ifxstudio.api.reference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ReferenceTools.toposort over the foreign keys of tables on the stand-in server. The order
 * property's key and the loop message are hidden (blank).
 */
class ReferenceToolsTest {

	static DatabaseAccessor acc;

	@BeforeAll
	static void connect() throws Exception {
		acc = TestSupport.session("srv_lib_ref", "demo").createAccessor();
		String[] ddl = { "CREATE TABLE customer (id INT PRIMARY KEY)",
				"CREATE TABLE orders (id INT PRIMARY KEY, cust INT REFERENCES customer(id))",
				"CREATE TABLE items (id INT PRIMARY KEY, ord INT REFERENCES orders(id), part_of INT REFERENCES items(id))",
				"CREATE TABLE employee (id INT PRIMARY KEY, boss INT REFERENCES employee(id))",
				"CREATE TABLE a (id INT PRIMARY KEY, b INT)", "CREATE TABLE b (id INT PRIMARY KEY, a INT REFERENCES a(id))",
				"ALTER TABLE a ADD FOREIGN KEY (b) REFERENCES b(id)" };
		for (int i = 0; i < ddl.length; i++)
			acc.executeImmediate(ddl[i]);
	}

	private static DatabaseObject table(String name) {
		// Builds the DatabaseObject for a table from its name, with owner dbadmin in database
		// demo.
		return acc.synthesizeObject(1, name, "dbadmin", "demo");
	}

	@Test
	void toposortPutsReferencedTablesFirst() throws Exception {
		DatabaseObject items = table("items"), orders = table("orders"), employee = table("employee"), customer = table("customer");
		DatabaseObject[] objects = { items, orders, employee, customer };
		final Vector calls = new Vector();
		Vector removed = new Vector();
		// removed starts with one entry so the test can show that toposort empties it.
		removed.add("old");
		assertEquals(ReferenceTools.STATUS_OK, ReferenceTools.toposort(ReferenceTools.DATA_IMPORT, objects, null, removed,
				new ReferenceAnalyzerListener() {
					public boolean referenceSearchProgress(ReferenceAnalyzer a, Object o, int done, int total) {
						calls.add(o);
						return true;
					}
				}));
		// Arrays.asList is a view over the same array, so the order checked is the one toposort
		// left in objects.
		List order = Arrays.asList(objects);
		assertTrue(order.indexOf(customer) < order.indexOf(orders) && order.indexOf(orders) < order.indexOf(items), order.toString());
		// the self-referencing employee is sorted too
		assertTrue(order.contains(employee));
		for (int i = 0; i < objects.length; i++)
			assertEquals(Integer.valueOf(i + 1), objects[i].getProperty(""));
		assertTrue(removed.isEmpty());
		// The first progress call passes null as the object, and four tables lead to five calls in
		// all.
		assertNull(calls.get(0));
		assertEquals(5, calls.size());
	}

	@Test
	void toposortRejectsALoop() throws Exception {
		try {
			// a and b reference each other, so no order exists for them, even though customer
			// alone could be sorted.
			ReferenceTools.toposort(new DatabaseObject[] { table("a"), table("b"), table("customer") }, null, null);
			fail("loop sorted");
		} catch (ReferenceAnalyzerException e) {
			assertEquals("", e.getMessage());
		}
		try {
			ReferenceTools.toposort(ReferenceTools.DATA_EXPORT, new DatabaseObject[] { table("customer") }, null, null,
					new ReferenceAnalyzerListener() {
						public boolean referenceSearchProgress(ReferenceAnalyzer a, Object o, int done, int total) {
							// Returning o == null lets the opening null call through and stops at
							// the first real object, which toposort reports by throwing.
							return o == null;
						}
					});
			fail("search not stopped");
		} catch (ReferenceAnalyzerException e) {
		}
	}
}
