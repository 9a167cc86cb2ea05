/*
 * Base of the Explorer nodes that stand for database objects and folders. It holds the accessor,
 * owner, name, id, flags, enabled state and an optional filter. It takes the database from the
 * accessor, keeps the Explorer from the ATTACHED node event, and enables the filter actions from
 * the filter's state.
 */
package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;

import java.util.HashMap;

/**
 * Base of the database objects and folders of the Explorer.
 */
public abstract class BasicDatabaseObject extends AbstractStudioNode implements DatabaseObject {
	protected DatabaseAccessor accessor;
	protected String owner;
	protected String name;
	protected int id;
	protected int flags;
	protected boolean enabled = true;
	protected StudioNodeFilter filter;
	protected boolean nonpersistentFilterApplied;
	protected StudioExplorer explorer;

	public BasicDatabaseObject(DatabaseAccessor accessor, String owner, String name) {
		this.accessor = accessor;
		this.owner = owner;
		this.name = name;
		// properties is an inherited field; it is given an empty map here.
		properties = new HashMap();
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}

	/** Returns the database of the accessor. */
	public String getDatabase() {
		// There is no stored database; a node without an accessor answers null.
		return accessor != null ? accessor.getDatabase() : null;
	}

	public int getID() {
		return id;
	}

	public DatabaseAccessor getAccessor() {
		return accessor;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public StudioNodeFilter getFilter() {
		return filter;
	}

	public boolean isFilterSet() {
		// A filter must both exist and report itself set.
		return filter != null && filter.isFilterSet();
	}

	/** Keeps the Explorer the node was attached to. */
	public int processEvent(NodeEvent event) throws Exception {
		if (event.getEventType() == NodeEvent.ATTACHED)
			explorer = event.getExplorer();
		return super.processEvent(event);
	}

	/** Filter actions are enabled as far as the node has a filter. */
	public boolean isActionEnabled(int action) {
		switch (action) {
		case ActionPool.OBJECT_SET_FILTER:
			// Setting a filter is allowed whenever the node has a filter object. Reset and disable
			// need that filter to be active.
			return filter != null;
		case ActionPool.OBJECT_RESET_FILTER:
		case ActionPool.OBJECT_DISABLE_FILTER:
			return isFilterSet();
		}
		// Any other action is decided by the base class.
		return super.isActionEnabled(action);
	}

	public String toString() {
		return getCaption();
	}
}
