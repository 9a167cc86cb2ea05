package com.alvino.ifxstudio.api.tableeditor;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A constraint of the table editor model. Its type is the catalog code:
 * "P" primary key, "U" unique, "R" foreign key, "C" check, "N" not null.
 */
public interface TEConstraint extends TEObject {
	/** Returns an independent copy of the constraint. */
	TEConstraint getClone();

	/** Returns the catalog id of the constraint. */
	int getId();

	/** Returns the constraint type code. */
	String getType();

	/** Returns the table the constraint belongs to. */
	DatabaseObject getTable();

	/** Returns the columns of the constraint (those of its index). */
	TEColumn[] getColumnList();

	/** Returns the index of the constraint, or null for check constraints. */
	TEIndex getIndex();

	/** Sets the index of the constraint. */
	void setIndex(TEIndex index);

	/** Returns the check expression. */
	String getExpression();

	/** Tells whether a foreign key deletes in cascade. */
	boolean getDeleteCascade();

	/** Tells whether the constraint is enabled. */
	boolean isEnabled();

	/**
	 * Returns the constraint definition in SQL, the text that follows ADD CONSTRAINT.
	 * @param options the option bits of the SQL generation
	 */
	String getSQLDescription(int options);
}
