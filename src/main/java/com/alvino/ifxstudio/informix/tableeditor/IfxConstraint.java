/*
 * Models one table constraint and renders it as SQL. Key constraints (P, U, R) take their column
 * list from the attached index, and check constraints (C) use the expression; a foreign key also
 * reads the referenced constraint's table and columns. getSQLDescription uses IfxIndex's static
 * qualify and columnNames helpers, so index and constraint SQL quote and join names the same way.
 * getClone copies the index and the property table, so an edited copy can be compared with the
 * original or put in its place.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;

import java.util.Hashtable;

/**
 * A constraint of an Informix table in the table editor model. Primary key, unique and
 * foreign key constraints take their columns from their index; check constraints carry
 * an expression.
 */
public class IfxConstraint implements TEConstraint, Cloneable {
	private String name;
	private String owner;
	private String type;
	private DatabaseObject table;
	private int id;
	private TEIndex index;
	private String expression = "";
	private boolean enabled = true;
	private TEConstraint refConstraint;
	private String deleteRule;
	private Hashtable properties = new Hashtable();
	private int status;

	public IfxConstraint(String name, String owner, String type, DatabaseObject table, int id) {
		this.name = name;
		this.owner = owner;
		// The type is trimmed, so " P" still matches "P". A null type becomes empty and then
		// matches no branch in getSQLDescription.
		this.type = type == null ? "" : type.trim();
		this.table = table;
		this.id = id;
	}

	public TEConstraint getClone() {
		try {
			// This is a shallow copy first: table and refConstraint stay shared, while the index
			// and properties are copied below.
			IfxConstraint c = (IfxConstraint) clone();
			if (index != null) {
				c.index = index.getClone();
			}
			c.properties = (Hashtable) properties.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	/** Renames the constraint. */
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the owner of the constraint. */
	public String getOwner() {
		return owner;
	}

	public int getId() {
		return id;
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

	public DatabaseObject getTable() {
		return table;
	}

	public TEColumn[] getColumnList() {
		// A constraint without an index, such as a check, answers an empty array rather than null.
		return index == null ? new TEColumn[0] : index.getColumnList();
	}

	public TEIndex getIndex() {
		return index;
	}

	public void setIndex(TEIndex index) {
		this.index = index;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRefConstraint(TEConstraint refConstraint) {
		this.refConstraint = refConstraint;
	}

	public void setDeleteRule(String deleteRule) {
		this.deleteRule = deleteRule;
	}

	public boolean getDeleteCascade() {
		// Only the rule C counts, in either case and with padding trimmed; a null rule means no
		// cascade.
		return deleteRule != null && deleteRule.trim().equalsIgnoreCase("C");
	}

	/** Returns a free-form property. */
	public Object getProperty(Object key) {
		return properties.get(key);
	}

	/** Sets a free-form property; a null value removes it. */
	public void setProperty(Object key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	/**
	 * Returns e.g. PRIMARY KEY (a, b) CONSTRAINT 'own'.pk1, or
	 * FOREIGN KEY (a) REFERENCES 'own'.tab (x) ON DELETE CASCADE CONSTRAINT 'own'.fk1.
	 * Option bit 1 leaves out the owner prefixes.
	 */
	public String getSQLDescription(int options) {
		StringBuffer sb = new StringBuffer();
		// Key clauses list plain names, so DESC is never added here.
		String cols = IfxIndex.columnNames(getColumnList(), false);
		if (type.equals("P")) {
			sb.append("PRIMARY KEY (").append(cols).append(')');
		} else if (type.equals("U")) {
			sb.append("UNIQUE (").append(cols).append(')');
		} else if (type.equals("R")) {
			sb.append("FOREIGN KEY (").append(cols).append(')');
			if (refConstraint != null) {
				DatabaseObject ref = refConstraint.getTable();
				sb.append(" REFERENCES ");
				if (ref != null) {
					sb.append(IfxIndex.qualify(ref.getOwner(), ref.getName(), 1, ref, options));
				}
				// The referenced columns come from the referenced constraint's own index.
				sb.append(" (").append(IfxIndex.columnNames(refConstraint.getColumnList(), false)).append(')');
			}
			if (getDeleteCascade()) {
				sb.append(" ON DELETE CASCADE");
			}
		} else if (type.equals("C")) {
			sb.append("CHECK (").append(expression == null ? "" : expression.trim()).append(')');
		}
		// The CONSTRAINT clause is always added. For example, type P with columns a and b, name
		// pk1 and option 1 gives PRIMARY KEY (a, b) CONSTRAINT pk1, provided quotedNames leaves
		// pk1 unquoted.
		sb.append(" CONSTRAINT ").append(IfxIndex.qualify(owner, name, 23, table, options));
		if (!enabled) {
			sb.append(" DISABLED");
		}
		// The trim removes the leading space left when no type branch matched, so the result then
		// starts with CONSTRAINT.
		return sb.toString().trim();
	}

	public String toString() {
		return name;
	}
}
