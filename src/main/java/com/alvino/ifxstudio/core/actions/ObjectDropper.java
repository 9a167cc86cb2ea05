/*
 * Builds DROP statements from an object's type code and runs them through the object's accessor
 * after a single yes/no dialog. Both drop methods share the same confirmation path; dropping one
 * object is just an array of one.
 */
package com.alvino.ifxstudio.core.actions;

import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Drops database objects after asking the user.
 */
public class ObjectDropper {
	private ObjectDropper() {
	}

	/** Returns the DROP statement of an object, or null when its type cannot be dropped. */
	public static String getDropStatement(DatabaseObject object) {
		String kind;
		switch (object.getType()) {
		case 1:
			kind = "TABLE";
			break;
		case 2:
			kind = "ROUTINE";
			break;
		case 3:
			kind = "TRIGGER";
			break;
		case 4:
			kind = "VIEW";
			break;
		case 12:
			kind = "SYNONYM";
			break;
		case 15:
			kind = "SEQUENCE";
			break;
		case 110:
			// Database names are never qualified with an owner.
			return "DROP DATABASE " + object.getName();
		default:
			return null;
		}
		String owner = object.getOwner();
		// For example, type 1 with owner sales and name orders gives DROP TABLE sales.orders; a
		// null or empty owner leaves the name bare.
		return "DROP " + kind + " " + (owner != null && owner.length() > 0 ? owner + "." : "") + object.getName();
	}

	/** Drops one object after a confirmation; true when it was dropped. */
	public static boolean drop(DatabaseObject object) {
		return drop(new DatabaseObject[] { object }) == 1;
	}

	/** Drops the objects after one confirmation; stops at the first error. Answers the number dropped. */
	public static int drop(DatabaseObject[] objects) {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < objects.length; i++) {
			// One object without a statement cancels the whole call before any dialog.
			if (getDropStatement(objects[i]) == null)
				return 0;
			names.append(i > 0 ? ", " : "").append(objects[i].getName());
		}
		// An empty array answers 0 without asking.
		if (objects.length == 0 || JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(),
				"Drop " + names + "?", "Drop", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return 0;
		int dropped = 0;
		for (int i = 0; i < objects.length; i++) {
			try {
				objects[i].getAccessor().executeImmediate(getDropStatement(objects[i]));
				dropped++;
			}
			catch (SQLException e) {
				// Drops already done stay done, and the count returned includes only them.
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), e.getMessage());
				break;
			}
		}
		return dropped;
	}
}
