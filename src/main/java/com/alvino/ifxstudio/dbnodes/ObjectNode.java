/*
 * Wraps a trigger, index or constraint as a tree object whose enabled state is toggled with an SQL
 * SET statement. getSetKeyword drives everything. A type without a keyword offers no enable or
 * disable action, reports them unsupported and ignores them in performCustomAction. On success the
 * enabled flag is updated and the tree repainted.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.informix.dbobjects.InformixObject;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.sql.SQLException;

/**
 * An object of the objects folder (trigger 3, index 22, constraint 23) that can be enabled or disabled.
 */
public class ObjectNode extends InformixObject {
	private final int subtype;

	public ObjectNode(DatabaseAccessor accessor, String name, String owner, int type, int subtype) {
		// The type also picks the description passed to InformixObject; any other type gets
		// "Object".
		super(accessor, owner, name, 0, type, type == 3 ? "Trigger" : type == 22 ? "Index" : type == 23 ? "Constraint" : "Object");
		this.subtype = subtype;
	}

	public int getSubtype() {
		return subtype;
	}

	/** Returns the SET keyword of the object kind, or null. */
	String getSetKeyword() {
		switch (getType()) {
		case 3:
			return "TRIGGERS";
		case 22:
			return "INDEXES";
		case 23:
			return "CONSTRAINTS";
		}
		return null;
	}

	/** Enable and disable. */
	public StudioAction[] getCustomActions() {
		return getSetKeyword() != null ? new StudioAction[] { ActionPool.objectEnable, ActionPool.objectDisable } : null;
	}

	public boolean isActionSupported(int action) {
		switch (action) {
		case ActionPool.OBJECT_PROPERTIES:
		case ActionPool.OBJECT_COPY_NAME:
			return true;
		case ActionPool.OBJECT_ENABLE:
		case ActionPool.OBJECT_DISABLE:
			return getSetKeyword() != null;
		}
		return false;
	}

	public boolean isActionEnabled(int action) {
		// Enable is offered only while disabled and disable only while enabled, so exactly one of
		// the two is enabled at a time.
		if (action == ActionPool.OBJECT_ENABLE)
			return !isEnabled();
		if (action == ActionPool.OBJECT_DISABLE)
			return isEnabled();
		return super.isActionEnabled(action);
	}

	/** 138 enables, 139 disables the object (SET ... ENABLED/DISABLED). */
	public int performCustomAction(CustomActionEvent event) {
		int code = event.getActionCode();
		// Codes other than the two toggles, and types without a keyword, return 0 untouched.
		if ((code != 138 && code != 139) || getSetKeyword() == null)
			return 0;
		boolean enable = code == ActionPool.OBJECT_ENABLE;
		try {
			// For example, disabling an index builds "SET INDEXES " plus the qualified name plus "
			// DISABLED".
			accessor.executeImmediate("SET " + getSetKeyword() + " " + getQualifiedName() + (enable ? " ENABLED" : " DISABLED"));
			// The flag changes only after the statement succeeded; a failure leaves it as it was
			// and skips the repaint.
			setEnabled(enable);
			if (event.getSource() != null && event.getSource().getTree() != null)
				event.getSource().getTree().repaint();
		}
		catch (SQLException e) {
			NarrowOptionPane.showErrorDialog(null, e.getMessage());
		}
		// 1 is returned even after a failed statement, once the error has been shown.
		return 1;
	}
}
