/*
 * Holds a storage scheme as a strategy code plus an array of fragments, and turns it into an SQL
 * storage clause. Null fragments or type become an empty array or "", so getSQLDescription can
 * trim and loop without checking those fields. getSQLDescription picks the clause shape from the
 * type, the kind of owner and what the fragments hold, and skips null fragments throughout.
 * getClone gives the copy its own array filled with each fragment's getClone(). The status is only
 * stored and returned.
 */
package com.alvino.ifxstudio.informix.tableeditor.fragmentation;

import com.alvino.ifxstudio.api.tableeditor.StorageOptionFragment;
import com.alvino.ifxstudio.api.tableeditor.StorageOptions;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;

/**
 * The storage scheme of a table, an index or a column: a strategy and its fragments.
 * Strategies: "W" no scheme (default), "I" in one dbspace (several for a smart large object
 * column), "R" round robin, "E" by expression; a single fragment without a location holds a
 * storage clause written by hand.
 */
public class IfxFragmentation implements StorageOptions, Cloneable {
	/**
	 * Decides the clause form: a TEColumn owner always gets a column clause, whatever the type.
	 */
	private Object owner;
	private StorageOptionFragment[] fragments;
	private String type;
	private int status;

	/**
	 * @param owner the table, index or column the scheme belongs to
	 */
	public IfxFragmentation(Object owner, StorageOptionFragment[] fragments, String type) {
		this.owner = owner;
		this.fragments = fragments == null ? new StorageOptionFragment[0] : fragments;
		this.type = type == null ? "" : type;
	}

	/** Returns the table, index or column the scheme belongs to. */
	public Object getOwner() {
		return owner;
	}

	public StorageOptions getClone() {
		try {
			IfxFragmentation c = (IfxFragmentation) clone();
			// clone() copies fields only, so without a new array the copy and the original would
			// share one fragments array.
			c.fragments = new StorageOptionFragment[fragments.length];
			for (int i = 0; i < fragments.length; i++) {
				c.fragments[i] = fragments[i] == null ? null : fragments[i].getClone();
			}
			return c;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	public StorageOptionFragment[] getStorageOptionFragments() {
		return fragments;
	}

	public void setStorageOptionFragments(StorageOptionFragment[] fragments) {
		this.fragments = fragments == null ? new StorageOptionFragment[0] : fragments;
	}

	/**
	 * Returns the storage clause: "" for no scheme, IN dbs, FRAGMENT BY ROUND ROBIN IN d1, d2,
	 * FRAGMENT BY EXPRESSION e1 IN d1, REMAINDER IN d2 (PARTITION p before a fragment with a
	 * partition name), or for a smart large object column: col IN (s1, s2).
	 */
	public String getSQLDescription(int options) {
		// The type is trimmed and uppercased, so " e " is read as "E".
		String t = type.trim().toUpperCase();
		// n counts non-null fragments; a scheme with only null entries yields "".
		int n = 0;
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) n++;
		}
		if (t.startsWith("W") || t.equals("T") || n == 0) {
			return "";
		}
		// The hand-written case needs exactly one non-null fragment, held in slot 0, with a blank
		// location.
		StorageOptionFragment first = fragments[0];
		if (n == 1 && first != null && isBlank(first.getLocation())) {
			// a clause written by hand
			return first.getExpression() == null ? "" : first.getExpression().trim();
		}
		if (owner instanceof TEColumn) {
			TEColumn col = (TEColumn) owner;
			// Code 11 or 12 gives "IN s1" from the first location only; other types give e.g.
			// "photo IN (s1, s2)".
			int code = col.getColumnType() == null ? -1 : col.getColumnType().getGenericTypeCode();
			if (code == 11 || code == 12) {
				return "IN " + first.getLocation().trim();
			}
			return col.getName() + " IN (" + locations() + ")";
		}
		if (t.equals("I")) {
			// One fragment gives "IN d1"; two give "IN (d1, d2)".
			return n == 1 ? "IN " + first.getLocation().trim() : "IN (" + locations() + ")";
		}
		boolean expressions = t.equals("E");
		// When the type is neither R nor E, any remainder or non-blank expression switches to the
		// expression form.
		if (!t.equals("R") && !expressions) {
			for (int i = 0; i < fragments.length; i++) {
				if (fragments[i] != null && (fragments[i].isRemainder() || !isBlank(fragments[i].getExpression()))) {
					expressions = true;
				}
			}
		}
		// An untyped scheme with one plain fragment gives just "IN d1".
		if (!expressions && !t.equals("R") && n == 1) {
			return "IN " + first.getLocation().trim();
		}
		StringBuffer sb = new StringBuffer(expressions ? "FRAGMENT BY EXPRESSION " : "FRAGMENT BY ROUND ROBIN ");
		boolean partitions = false;
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null && fragments[i].isPartition()) partitions = true;
		}
		if (!expressions && !partitions) {
			// Round robin without partitions gives "FRAGMENT BY ROUND ROBIN IN d1, d2".
			return sb.append("IN ").append(locations()).toString();
		}
		// Example: E with (x < 10, d1) and a remainder in d2 gives "FRAGMENT BY EXPRESSION x < 10
		// IN d1, REMAINDER IN d2"; a partition p1 on the first adds "PARTITION p1 " before "x <
		// 10".
		boolean firstOut = true;
		for (int i = 0; i < fragments.length; i++) {
			StorageOptionFragment f = fragments[i];
			if (f == null) continue;
			// The separator goes before every written fragment but the first, and null entries are
			// not counted.
			if (!firstOut) sb.append(", ");
			firstOut = false;
			if (f.isPartition()) {
				sb.append("PARTITION ").append(f.getPartition().trim()).append(' ');
			}
			if (expressions) {
				sb.append(f.isRemainder() ? "REMAINDER" : (f.getExpression() == null ? "" : f.getExpression().trim()));
				sb.append(' ');
			}
			sb.append("IN ").append(f.getLocation().trim());
		}
		return sb.toString();
	}

	/**
	 * Joins the trimmed locations of non-null fragments, e.g. "d1, d2".
	 */
	private String locations() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) continue;
			if (sb.length() > 0) sb.append(", ");
			sb.append(fragments[i].getLocation().trim());
		}
		return sb.toString();
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
