/*
 * Turns an array of database objects into a ReferenceGraph. Every object becomes a node first.
 * Then, for each object, the imported keys that JDBC metadata reports are matched back to the
 * given objects and added as links from the referencing table to the referenced one. Listeners may
 * stop the search before each object. The constructor is package-private, so code outside the
 * package obtains an analyzer through ReferenceProviderRegistry.
 */
package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Finds the references between database objects: the foreign keys between the
 * given tables, read from the connection's DatabaseMetaData (imported keys).
 */
public class ReferenceAnalyzer {

	private DatabaseAccessor accessor;

	/**
	 * Listeners are asked in the order they were added.
	 */
	private Vector listeners = new Vector();

	ReferenceAnalyzer(DatabaseAccessor accessor) {
		this.accessor = accessor;
	}

	/** Adds a listener told of each object searched. */
	public void addListener(ReferenceAnalyzerListener listener) {
		listeners.add(listener);
	}

	/**
	 * Builds the graph of the given objects and the foreign keys between them.
	 *
	 * @param objects the objects
	 * @param prog non-zero to tell the listeners of each object searched
	 * @param depth the levels of references followed: 0 none, otherwise those
	 *        between the given objects
	 * @param flags the kinds of references asked for; this analyzer knows foreign keys only
	 * @throws ReferenceAnalyzerException if a listener stops the search
	 */
	public ReferenceGraph buildGraph(DatabaseObject[] objects, int prog, int depth, long flags)
			throws ReferenceAnalyzerException, SQLException {
		ReferenceGraph g = new ReferenceGraph();
		// nodes keeps the same indexes as objects, so nodes[i] is the node of objects[i].
		ReferenceObject[] nodes = new ReferenceObject[objects.length];
		for (int i = 0; i < objects.length; i++) {
			nodes[i] = new ReferenceObject(objects[i]);
			g.addObject(nodes[i]);
		}
		// Any non-zero depth gives the same single pass, which finds only the keys between the
		// given objects.
		if (depth == 0)
			return g;
		DatabaseMetaData md = accessor.getConnection().getMetaData();
		for (int i = 0; i < objects.length; i++) {
			if (prog != 0) {
				for (int k = 0; k < listeners.size(); k++) {
					// The first listener to answer false ends the search and the partly built
					// graph is discarded; done is the zero-based index, so the second of five
					// objects reports 1 and 5.
					if (!((ReferenceAnalyzerListener) listeners.get(k)).referenceSearchProgress(this, objects[i], i, objects.length))
						throw new ReferenceAnalyzerException("Reference search stopped");
				}
			}
			String name = objects[i].getName();
			// The name is converted to the case the database stores identifiers in, so that
			// getImportedKeys finds the table; a mixed-case store keeps the name as given.
			if (md.storesUpperCaseIdentifiers())
				name = name.toUpperCase();
			else if (md.storesLowerCaseIdentifiers())
				name = name.toLowerCase();
			// A null catalog and schema ask for the keys of tables with this name in any schema.
			ResultSet rs = md.getImportedKeys(null, null, name);
			try {
				while (rs.next()) {
					// Keys that point to tables outside the array give null and are dropped; a key
					// with several columns gives one row per column, which addLink merges into one
					// link.
					ReferenceObject target = find(nodes, rs.getString("PKTABLE_NAME"), rs.getString("PKTABLE_SCHEM"));
					if (target != null)
						g.addLink(nodes[i], target);
				}
			} finally {
				// The result set is closed even if matching throws.
				rs.close();
			}
		}
		return g;
	}

	/** Finds the given object of a name, preferring the one of the owner. */
	private static ReferenceObject find(ReferenceObject[] nodes, String name, String owner) {
		ReferenceObject found = null;
		for (int i = 0; i < nodes.length; i++) {
			DatabaseObject o = nodes[i].getObject();
			if (o.getName().equalsIgnoreCase(name)) {
				// The first object with the name is kept unless a later one's owner matches the
				// key's schema; with a.orders and b.orders and schema "b", b.orders is chosen.
				if (found == null || (owner != null && owner.equalsIgnoreCase(o.getOwner())))
					found = nodes[i];
			}
		}
		return found;
	}
}
