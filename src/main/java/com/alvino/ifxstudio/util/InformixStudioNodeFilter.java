/*
 * Holds one node's criteria as a Vector of String[] {field, operator, value} rows and offers them
 * two ways: toSqlString builds a condition string, and accept checks a DatabaseObject in memory,
 * with LIKE and MATCHES turned into regular expressions. Every mutator ends in keep, which mirrors
 * a copy of the criteria and the disabled flag into a static table keyed by getKey when the filter
 * is persistent, or removes that entry otherwise. A new filter starts empty until initializeFilter
 * reads that entry back.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The filter of an Explorer folder: criteria (field, operator, value), all of
 * which an object must meet. toSqlString gives them as an SQL condition on the
 * folder's catalog columns; accept tests an object. A persistent filter is kept
 * for the folder's server, database and type, so a new node of the same folder
 * gets it again through initializeFilter; the others live in the node only.
 */
public class InformixStudioNodeFilter implements StudioNodeFilter {
	/** The fields a criterion may test. */
	public static final String[] FIELDS = { "Name", "Owner" };
	/** The operators a criterion may use. */
	public static final String[] OPERATORS = { "=", "<>", "LIKE", "NOT LIKE", "MATCHES", "NOT MATCHES", "<", ">" };

	/**
	 * Shared by all filters: the key comes from getKey, and the value is an Object[] {Vector of
	 * copied criteria, Boolean disabled}.
	 */
	private static final Hashtable persistentFilters = new Hashtable();

	private final StudioNode node;
	private Vector criteria = new Vector();
	/**
	 * Starts true, so a fresh filter both reads and writes the shared table until setCriteria says
	 * otherwise.
	 */
	private boolean persistent = true;
	private boolean disabled;

	public InformixStudioNodeFilter(StudioNode node) {
		this.node = node;
	}

	/** Takes the persistent filter kept for the folder (if this filter is persistent). */
	public void initializeFilter() throws Exception {
		if (!persistent)
			return;
		Object[] kept = (Object[]) persistentFilters.get(getKey());
		if (kept != null) {
			// Copied so that later edits to this filter do not change the kept rows that other
			// nodes of the folder will receive.
			criteria = copy((Vector) kept[0]);
			disabled = ((Boolean) kept[1]).booleanValue();
		}
		else {
			criteria = new Vector();
			disabled = false;
		}
	}

	/**
	 * Sets the criteria: each row a String[] {field, operator, value}. Rows with
	 * an empty value or an unknown field or operator are left out.
	 */
	public void setCriteria(Vector rows, boolean persistent) {
		Vector list = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			// Rows whose value is blank after trimming are dropped, as are fields or operators not
			// in FIELDS or OPERATORS; the value is stored trimmed, e.g. {Name, LIKE, " a% "}
			// becomes {Name, LIKE, "a%"}.
			if (row[2] == null || row[2].trim().length() == 0 || indexOf(FIELDS, row[0]) < 0
					|| indexOf(OPERATORS, row[1]) < 0)
				continue;
			list.add(new String[] { row[0], row[1], row[2].trim() });
		}
		criteria = list;
		this.persistent = persistent;
		// With persistent false this removes the folder's kept entry, so new nodes of that folder
		// no longer pick the filter up.
		keep();
	}

	/** Returns a copy of the criteria (String[] {field, operator, value}). */
	public Vector getCriteria() {
		return copy(criteria);
	}

	/** Removes all criteria. */
	public void clear() {
		criteria = new Vector();
		disabled = false;
		keep();
	}

	/** Turns the filter off (the criteria stay) or on again. */
	public void setFilterDisabled(boolean disabled) {
		this.disabled = disabled;
		keep();
	}

	public boolean isFilterDisabled() {
		return disabled;
	}

	public boolean isFilterSet() {
		// A disabled filter that still has criteria answers false here, which makes accept let
		// everything through.
		return !disabled && criteria.size() > 0;
	}

	public boolean isPersistentFilter() {
		return persistent;
	}

	/** Returns the node the filter belongs to. */
	public StudioNode getNode() {
		return node;
	}

	/** Returns the criteria as an SQL condition, e.g. (tabname LIKE 'a%') AND (owner = 'x'). */
	public String toSqlString() {
		// Ignores the disabled flag, and gives an empty string when there are no criteria.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < criteria.size(); i++) {
			String[] row = (String[]) criteria.get(i);
			if (sb.length() > 0)
				sb.append(" AND ");
			// Single quotes in the value are doubled for an SQL literal: Name LIKE O'k on a type
			// 101 folder gives (tabname LIKE 'O''k').
			sb.append('(').append(getColumn(row[0])).append(' ').append(row[1]).append(" '")
					.append(row[2].replaceAll("'", "''")).append("')");
		}
		return sb.toString();
	}

	/** Returns true if the object meets every criterion (always, when the filter is not set). */
	public boolean accept(DatabaseObject object) {
		if (!isFilterSet())
			return true;
		for (int i = 0; i < criteria.size(); i++) {
			String[] row = (String[]) criteria.get(i);
			// Any field other than Name reads the owner; a null value is compared as an empty
			// string, and values are trimmed first.
			String value = FIELDS[0].equals(row[0]) ? object.getName() : object.getOwner();
			if (!matches(value == null ? "" : value.trim(), row[1], row[2]))
				return false;
		}
		return true;
	}

	/** Returns the catalog column of a field for the folder's type. */
	String getColumn(String field) {
		if (FIELDS[1].equals(field))
			return "owner";
		// Type 101 maps to tabname and type 102 to procname; any other type, or no node at all,
		// uses name.
		switch (node != null ? node.getType() : 0) {
		case 101:
			return "tabname";
		case 102:
			return "procname";
		}
		return "name";
	}

	static boolean matches(String value, String operator, String pattern) {
		// The operator's index in OPERATORS picks the test, and an unknown operator answers false.
		int op = indexOf(OPERATORS, operator);
		switch (op) {
		case 0:
			return value.equals(pattern);
		case 1:
			return !value.equals(pattern);
		case 2:
		case 3:
			// One pattern serves both LIKE and NOT LIKE: the match result is compared with whether
			// op is the positive form, so ab against a% gives true for LIKE and false for NOT
			// LIKE.
			return toRegex(pattern, '%', '_', false).matcher(value).matches() == (op == 2);
		case 4:
		case 5:
			return toRegex(pattern, '*', '?', true).matcher(value).matches() == (op == 4);
		case 6:
			// Uses String.compareTo, so the comparison is case sensitive and by char value, e.g. Z
			// sorts before a.
			return value.compareTo(pattern) < 0;
		case 7:
			return value.compareTo(pattern) > 0;
		}
		return false;
	}

	/** Turns a LIKE (%, _) or MATCHES (*, ?, [...]) pattern into a regular expression; \ escapes. */
	private static Pattern toRegex(String pattern, char any, char one, boolean classes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A backslash makes the next character literal; a trailing backslash has nothing after
			// it and is quoted as itself.
			if (c == '\\' && i + 1 < pattern.length())
				sb.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else if (c == any)
				sb.append(".*");
			else if (c == one)
				sb.append('.');
			else if (classes && c == '[' && pattern.indexOf(']', i) > i + 1) {
				int end = pattern.indexOf(']', i);
				sb.append('[').append(pattern.substring(i + 1, end).replaceAll("[\\[\\\\&]", "\\\\$0")).append(']');
				i = end;
			}
			else
				sb.append(Pattern.quote(String.valueOf(c)));
		}
		// DOTALL lets % and * span line breaks, and matcher().matches() in matches requires the
		// whole value to fit the pattern.
		return Pattern.compile(sb.toString(), Pattern.DOTALL);
	}

	private void keep() {
		// The stored rows are copies, so edits to this filter's vector never reach the kept entry.
		String key = getKey();
		if (persistent)
			persistentFilters.put(key, new Object[] { copy(criteria), Boolean.valueOf(disabled) });
		else
			persistentFilters.remove(key);
	}

	/** Server, database and type of the folder. */
	private String getKey() {
		// A node that is not a DatabaseObject gets only its type, e.g. /101; a database node gives
		// server/database/type, leaving the server out when there is no accessor or session.
		StringBuffer sb = new StringBuffer();
		if (node instanceof DatabaseObject) {
			DatabaseObject dbo = (DatabaseObject) node;
			if (dbo.getAccessor() != null && dbo.getAccessor().getSession() != null)
				sb.append(dbo.getAccessor().getSession().getServerName());
			sb.append('/').append(dbo.getDatabase());
		}
		return sb.append('/').append(node != null ? node.getType() : 0).toString();
	}

	private static Vector copy(Vector rows) {
		// Each row array is cloned, so callers and the shared table never share a String[] with
		// this filter.
		Vector v = new Vector(rows.size());
		for (int i = 0; i < rows.size(); i++)
			v.add(((String[]) rows.get(i)).clone());
		return v;
	}

	private static int indexOf(String[] list, String s) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].equals(s))
				return i;
		}
		return -1;
	}
}
