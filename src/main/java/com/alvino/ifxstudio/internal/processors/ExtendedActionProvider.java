/*
 * Offers a copy-name action for a multi-selection through a single shared instance. Enabling and
 * performing share one check, that every node is a DatabaseObject, and performing puts the joined
 * names on the clipboard.
 */
package com.alvino.ifxstudio.internal.processors;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.MultiObjectActionProcessor;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.util.ServerStudioUtils;

/**
 * Actions on several selected database objects beyond drop: copy their names.
 */
public class ExtendedActionProvider implements MultiObjectActionProcessor {
	private static final ExtendedActionProvider instance = new ExtendedActionProvider();

	public static ExtendedActionProvider getInstance() {
		return instance;
	}

	public StudioAction[] getMultiObjectActions() {
		return new StudioAction[] { ActionPool.objectCopyName };
	}

	public boolean isMultiObjectActionSupported(int code, StudioNode[] nodes) {
		// Other action codes, a null selection and an empty selection are all refused.
		if (code != ActionPool.OBJECT_COPY_NAME || nodes == null || nodes.length == 0)
			return false;
		for (int i = 0; i < nodes.length; i++) {
			// One node that is not a database object refuses the whole selection.
			if (!(nodes[i] instanceof DatabaseObject))
				return false;
		}
		return true;
	}

	public boolean isMultiObjectActionEnabled(int code, StudioNode[] nodes) {
		return isMultiObjectActionSupported(code, nodes);
	}

	/** Copies the names, comma separated, to the clipboard. */
	public int performMultiObjectAction(int code, StudioNode[] nodes) {
		if (!isMultiObjectActionSupported(code, nodes))
			return 0;
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < nodes.length; i++)
			names.append(i > 0 ? ", " : "").append(((DatabaseObject) nodes[i]).getName());
		ServerStudioUtils.copy(null, names.toString());
		// Reports every node as handled once the check has passed.
		return nodes.length;
	}
}
