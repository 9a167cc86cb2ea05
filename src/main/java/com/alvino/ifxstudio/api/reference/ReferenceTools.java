package com.alvino.ifxstudio.api.reference;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Reference analysis utility class. Sorts database objects topologically by
 * their references.
 */

public class ReferenceTools {
	/** Operation completed normally. */
	public final static int STATUS_OK = 0;

	/** Data import flag. */
	public final static int DATA_IMPORT = 1;

	/** Data export flag. */
	public final static int DATA_EXPORT = 2;
	
	/** Data sync flag. */
	public final static int DATA_SYNC = 3;

	/** Table sort flag. */
	public final static int TABLE_SORT = 4;

	/** Test data generation flag. */
	public final static int TEST_GEN = 5;
	
	/** Sort order property key (index 0) and loop error message (index 1). */
	private static String[] messages; 

	static {
		// the strings are stored XOR-scrambled with a five-value key
		String[] scrambled = { "", "" };
		String[] decoded = new String[2];
		for (int n = 0; n < scrambled.length; n++) {
			char[] chars = scrambled[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 1;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		messages = decoded;
	}

	/**
	 * Performs a topological sort on the given object collection.
	 * 
	 * @param operation
	 *           The referential purpose (import, export, sync, etc.).
	 * @param objects
	 *           Objects to sort.
	 * @param result
	 *           Not used; the sorted order is written back into objects.
	 * @param removed
	 *           Objects that were removed from the sort operation (do not
	 *           belong to matrix).
	 * @return A status code.
	 * @throws ReferenceAnalyzerException
	 *            Broken reference trace or loop.
	 * @throws SQLException
	 *            Error with database.
	 */
	public static int toposort(int operation, DatabaseObject[] objects,
			Vector result, Vector removed) throws ReferenceAnalyzerException,
			SQLException {
		return toposort(operation, objects, result, removed, null);
	}

	/**
	 * Performs a topological sort on the given object collection.
	 * 
	 * @param operation
	 *           The referential purpose (import, export, sync, etc.).
	 * @param objects
	 *           Objects to sort.
	 * @param result
	 *           Not used; the sorted order is written back into objects.
	 * @param removed
	 *           Objects that were removed from the sort operation (do not
	 *           belong to matrix).
	 * @param listener
	 *           An optional listener which can be used to control scanning.
	 * @return A status code.
	 * @throws ReferenceAnalyzerException
	 *            Broken reference trace or loop.
	 * @throws SQLException
	 *            Error with database.
	 */

	public static int toposort(int operation, DatabaseObject[] objects,
			Vector result, Vector removed, ReferenceAnalyzerListener listener)
			throws ReferenceAnalyzerException, SQLException {
		if (objects == null || objects.length == 0)
			return STATUS_OK;
		ReferenceGraph g = null;
		DatabaseAccessor db = objects[0].getAccessor();
		List objectList = Arrays.asList(objects);
		ReferenceAnalyzer ra = ReferenceProviderRegistry.createAnalyzer(db, null);
		if (listener != null) {
			ra.addListener(listener);
			listener.referenceSearchProgress(ra, null, 0, 0);
		}
		int prog = 0;
		int depth = 1;
		if (operation == DATA_IMPORT || operation == DATA_EXPORT
				|| operation == TEST_GEN) {
			prog = 1;
			depth = -1;
		} else if (operation == DATA_SYNC) {
			prog = 0;
			depth = -1;
		}
		g = ra.buildGraph(objects, prog, depth, 28L);
		ReferenceObject[] matrix = g.getAllObjects(); // all objects in graph
		int objectCount = objects.length;
		List matrixList = Arrays.asList(matrix);
		LinkedList nodeList = new LinkedList();
		int len = matrixList.size();
		// parents
		for (int i = 0; i < len; i++) {
			ReferenceObject n = (ReferenceObject) matrixList.get(i);
			if (getIncomingLinkCount(g, n) == 0)
				nodeList.add(n);
		}
		Vector vlinks = new Vector();
		vlinks.addAll(Arrays.asList(g.getLinks()));
		Vector dellist = new Vector();
		Vector resultList = new Vector();
		while (!nodeList.isEmpty()) {
			ReferenceObject n = (ReferenceObject) nodeList.removeLast();
			if (objectList.contains(n.getObject()))
				resultList.add(0, n);
			dellist.clear();
			for (int i = 0; i < vlinks.size(); i++) {
				ReferenceLink link = (ReferenceLink) vlinks.get(i);
				if (link.getSource() == n && link.getTarget() != n)
					dellist.add(link);
			}
			Iterator it = dellist.iterator();
			while (it.hasNext()) {
				ReferenceLink link = (ReferenceLink) it.next();
				vlinks.remove(link);
				ReferenceObject m = link.getTarget();
				boolean hasIncoming = false;
				for (int k = 0; k < vlinks.size(); k++) {
					ReferenceLink linkb = (ReferenceLink) vlinks.get(k);
					if (linkb.getTarget() == m && linkb.getSource() != m) {
						hasIncoming = true;
						break;
					}
				}
				if (!hasIncoming)
					nodeList.addLast(m);
			}
		}// while (!nodeList.isEmpty())
		if (resultList.size() < objectCount)
			throw new ReferenceAnalyzerException(messages[1]);
		int ictr = 0;
		Vector added = new Vector();
		for (int i = 0; i < objectCount; i++) {
			objects[i] = ((ReferenceObject) resultList.get(i)).getObject();
			objects[i].putProperty(messages[0], new Integer(++ictr));
			added.add(objects[i]);
		}
		if (removed != null) {
			removed.clear();
			DatabaseObject node = null;
			int idx = 0;
			for (int i = 0; i < matrix.length; i++) {
				node = matrix[i].getObject();
				idx = added.indexOf(node);
				if (idx < 0)
					removed.add(node);
				else {
					Integer iobj = (Integer) ((DatabaseObject) added.get(idx))
							.getProperty(messages[0]);
					node.putProperty(messages[0], iobj);
				}
			}
		}
		return STATUS_OK;
	}// public static int toposort( ... )

	/**
	 * Performs a topological sort on the given object collection. <b>Note</b>:
	 * this operation is equivalent to calling
	 * {@link #toposort(int, DatabaseObject[], Vector, Vector)} with 0 as
	 * <i>operation</i> parameter.
	 * 
	 * @param objects
	 *           Objects to sort.
	 * @param result
	 *           Not used; the sorted order is written back into objects.
	 * @param removed
	 *           Objects that were removed from the sort operation.
	 * @throws ReferenceAnalyzerException
	 *            Broken reference trace or loop.
	 * @throws SQLException
	 *            Error with database.
	 */
	public static int toposort(DatabaseObject[] objects, Vector result,
			Vector removed) throws ReferenceAnalyzerException, SQLException {
		return toposort(STATUS_OK, objects, result, removed);
	}

	/**
	 * Returns the number of incoming links from other objects (a self-reference
	 * does not count).
	 * 
	 * @param g
	 *           Reference graph.
	 * @param n
	 *           Node to check.
	 */
	public static int getIncomingLinkCount(ReferenceGraph g, ReferenceObject n) {
		ReferenceLink[] incoming = g.getIncomingLinks(n);
		int linkCount = 0;
		for (int i = 0; incoming != null && i < incoming.length; i++)
			if (incoming[i].getSource() != n)
				linkCount++;
		return linkCount;
	}
} // public class ReferenceTools
