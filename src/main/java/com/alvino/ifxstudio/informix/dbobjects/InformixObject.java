/*
 * Base for the objects browsed in the explorer. It holds the owner, name, catalog id, a numeric
 * type and a description, and builds from them the qualified name, specification and tooltip shown
 * for the object. An id missing at construction is fetched once from the accessor when first asked
 * for.
 */
package com.alvino.ifxstudio.informix.dbobjects;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import java.sql.SQLException;

/**
 * Base of the Informix objects listed in the Explorer (tables, routines, triggers, ...).
 */
public abstract class InformixObject extends BasicDatabaseObject {
	/**
	 * Numeric kind set by each subclass: 1 for tables, 2 for procedures.
	 */
	private final int type;
	private final String typeDescription;
	/**
	 * Records that the lookup ran, so a failed or zero result is not requested again.
	 */
	private boolean idAsked;

	protected InformixObject(DatabaseAccessor accessor, String owner, String name, int id, int type,
			String typeDescription) {
		super(accessor, owner, name);
		this.id = id;
		this.type = type;
		this.typeDescription = typeDescription;
	}

	/** The catalog id; an object listed by its name alone asks the server for it once. */
	public int getID() {
		// Only an unknown id (0), with an accessor and a non-empty name, triggers the lookup; on
		// failure the trace is printed and id stays 0.
		if (id == 0 && !idAsked && accessor != null && name != null && name.length() > 0) {
			idAsked = true;
			try {
				id = accessor.getObjectId(this);
			}
			catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	public int getType() {
		return type;
	}

	public String getCaption() {
		return name;
	}

	public String getTypeDescription() {
		return typeDescription;
	}

	/** Returns the type description followed by owner.name. */
	public String getSpecification() {
		// For description "Table" and owner.name "informix.orders" this gives "Table
		// informix.orders".
		return typeDescription + " " + getQualifiedName();
	}

	public String getTooltip() {
		return getQualifiedName() + " (" + getDatabase() + ")";
	}

	/** Returns owner.name, or the name when there is no owner. */
	public String getQualifiedName() {
		return owner == null || owner.length() == 0 ? name : owner + "." + name;
	}

	/** Properties, drop, open, copy name and a new SQL editor. */
	public boolean isActionSupported(int action) {
		switch (action) {
		case ActionPool.OBJECT_PROPERTIES:
		case ActionPool.OBJECT_DROP:
		case ActionPool.OBJECT_OPEN:
		case ActionPool.OBJECT_COPY_NAME:
		case ActionPool.NEW_SQL_EDITOR:
			return true;
		}
		return false;
	}
}
