/*
 * Stands in for a table that exists only in the editor. It copies accessor, owner, name, database
 * and login profile from the object it is built from, and the name can be changed afterwards. The
 * specification is built from these fields: database db1, owner own and name t give db1:own.t.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A table that is not (yet) in the database: it takes accessor, database, owner and name
 * from the given object and has no id, so a table editor model built on it starts as a
 * new table and reads nothing from the catalog.
 */
public class IfxTable extends BasicDatabaseObject {
	private String database;

	public IfxTable(DatabaseObject source) {
		super(source.getAccessor(), source.getOwner(), source.getName());
		database = source.getDatabase();
		loginProfile = source.getLoginProfile();
	}

	public String getDatabase() {
		return database;
	}

	/** Names the new table (the editor's name field). */
	public void setName(String name) {
		this.name = name;
	}

	/** Always 1, a table. */
	public int getType() {
		return 1;
	}

	public String getTypeDescription() {
		return "Table";
	}

	public String getCaption() {
		return name;
	}

	public String getSpecification() {
		return database + ":" + owner + "." + name;
	}
}
