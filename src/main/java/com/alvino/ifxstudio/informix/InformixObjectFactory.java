/*
 * Maps the numeric object type codes used by the accessor and session code to concrete object
 * classes. Each object gets the accessor passed in, so it reads its catalog data from the right
 * database.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.informix.dbobjects.InformixProcedure;
import com.alvino.ifxstudio.informix.dbobjects.InformixTable;
import com.alvino.ifxstudio.objects.selectors.InformixSequence;
import com.alvino.ifxstudio.objects.selectors.InformixSynonym;
import com.alvino.ifxstudio.objects.selectors.InformixTrigger;
import com.alvino.ifxstudio.objects.selectors.InformixView;

/**
 * Makes the Informix database objects by type code.
 */
public class InformixObjectFactory {
	/**
	 * Only static use; no instances are made.
	 */
	private InformixObjectFactory() {
	}

	/**
	 * Returns a new object of the type (1 table, 2 procedure, 3 trigger, 4 view,
	 * 12 synonym, 15 sequence), or null for another type. For a table extra may
	 * be an Integer of flags, for a procedure the specific name.
	 */
	public static DatabaseObject createObject(int type, DatabaseAccessor accessor, String name, String owner,
			int id, Object extra) {
		switch (type) {
		case 1:
			// An extra that is not an Integer, null included, leaves the table flags at 0.
			return new InformixTable(accessor, owner, name, id, extra instanceof Integer ? ((Integer) extra).intValue() : 0);
		case 2:
			// Without a String extra the specific name is the plain name, as happens for callers
			// that pass null.
			return new InformixProcedure(accessor, owner, name, extra instanceof String ? (String) extra : name, id, 0);
		case 3:
			return new InformixTrigger(accessor, owner, name, id, 0);
		case 4:
			return new InformixView(accessor, owner, name, id, 0);
		case 12:
			return new InformixSynonym(accessor, owner, name, id, 0);
		case 15:
			return new InformixSequence(accessor, owner, name, id);
		}
		return null;
	}
}
