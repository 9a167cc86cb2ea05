/*
 * Holds the column, index and constraint lists of a table read from a version control snapshot,
 * reusing the Informix table metadata it extends. A subclass first calls initMetaData to bind the
 * snapshot object and start empty lists, then fills those lists. The snapshot id stays with the
 * metadata for later lookups.
 */
package com.alvino.ifxstudio.versioncontrol;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEConstraint;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.informix.tableeditor.fragmentation.IfxFragmentation;

import java.sql.SQLException;

/**
 * Table metadata of a table kept in a version control snapshot. The subclasses fill it
 * from the snapshot; this class binds it to the snapshot and its table.
 */
public class VCTableMetaData extends IfxTableMetaData {
	/** The id of the snapshot the table belongs to. */
	protected int versionControlId;

	protected VCTableMetaData() {
		super();
	}

	/**
	 * Binds the metadata to the given snapshot table and starts it with empty lists.
	 */
	protected void initMetaData(VCDatabaseObject object) throws Exception {
		table = object;
		versionControlId = object.getVersionControlId();
		DatabaseAccessor accessor = object.getAccessor();
		DatabaseSession session = accessor == null ? null : accessor.getSession();
		// The server version is taken from the object's session only when there is one; otherwise
		// the inherited value stays.
		if (session != null && session.getServerVersion() != null) {
			serverVersion = session.getServerVersion();
		}
		columnList = new TEColumn[0];
		indexList = new TEIndex[0];
		constraintList = new TEConstraint[0];
		// A snapshot table is neither new nor edited, so both flags start cleared.
		isNewTable = false;
		isModified = false;
	}

	/** Returns the id of the snapshot. */
	public int getVersionControlId() {
		return versionControlId;
	}

	/**
	 * Builds the data type of an extended type of the snapshot. The type ids of a snapshot
	 * are those of its database, so the type is looked up there.
	 */
	public static DataType createTheExtdType(int type, DatabaseAccessor accessor, int length, int vcId) {
		return createTheExtdType(type, accessor, length);
	}

	/**
	 * Reads the storage of a large object column, with the table options of this table.
	 */
	public IfxFragmentation getColumnFragmentation(DatabaseAccessor accessor, TEColumn column, int tabid) throws SQLException {
		// Hands this instance's tableOptions field to the four-argument inherited call.
		return getColumnFragmentation(accessor, column, tabid, tableOptions);
	}
}
