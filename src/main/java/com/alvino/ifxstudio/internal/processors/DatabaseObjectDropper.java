/*
 * Offers one drop action for a multi-selection through a single shared instance. Both enabling and
 * performing run the same check: every node must be a DatabaseObject for which ObjectDropper has a
 * drop statement.
 */
package com.alvino.ifxstudio.internal.processors;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.core.actions.ObjectDropper;
import com.alvino.ifxstudio.util.ServerStudioUtils;

/**
 * Drops several selected database objects at once.
 */
public class DatabaseObjectDropper implements MultiObjectActionProcessor {
	private static final DatabaseObjectDropper instance = new DatabaseObjectDropper();

	public static DatabaseObjectDropper getInstance() {
		return instance;
	}

	public StudioAction[] getMultiObjectActions() {
		return new StudioAction[] { ActionPool.objectDrop };
	}

	/** Drop applies when every node is a database object that can be dropped. */
	public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) {
		// Other action codes, a null selection and an empty selection are all refused.
		if (code != ActionPool.OBJECT_DROP || nodes == null || nodes.length == 0)
			return false;
		for (int i = 0; i < nodes.length; i++) {
			// A single node without a drop statement refuses the whole selection.
			if (!(nodes[i] instanceof DatabaseObject) || ObjectDropper.getDropStatement((DatabaseObject) nodes[i]) == null)
				return false;
		}
		return true;
	}

	public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) {
		return isMultiObjectActionSupported(code, nodes);
	}

	public int performMultiObjectAction(int code, StudioNode[] nodes) {
		// Nothing is dropped and 0 is returned when the check fails; otherwise the result is
		// whatever ObjectDropper.drop reports.
		if (!isMultiObjectActionSupported(code, nodes))
			return 0;
		return ObjectDropper.drop(ServerStudioUtils.castAllToDbo(nodes));
	}
}
