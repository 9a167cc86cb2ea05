/*
 * Explorer nodes for one database. DatabaseNode is named after the accessor's database; it creates
 * its four folder children on first request and caches them until a refresh. TableFolder reads the
 * tables through TableSelector and removes system objects unless the option asks for them. It then
 * keeps only the rows its InformixStudioNodeFilter accepts and caches the result. A non-persistent
 * filter makes the next read go to the database again, and read errors are shown in a dialog and
 * give null children.
 */
package com.alvino.ifxstudio.gui.dbnodes;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNodeFilter;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.dbnodes.DatabaseObjectsNode;
import com.alvino.ifxstudio.dbnodes.ObjectFolderNode;
import com.alvino.ifxstudio.dbnodes.ProcedureFolder;
import com.alvino.ifxstudio.objects.selectors.TableSelector;
import com.alvino.ifxstudio.options.ExplorerOptions;
import com.alvino.ifxstudio.util.InformixStudioNodeFilter;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.util.Vector;

/**
 * A database of a server (type 110). Its children are the object folders:
 * tables, procedures, objects and database items; Refresh makes them anew.
 */
public class DatabaseNode extends BasicDatabaseObject {
	/**
	 * Cached folder nodes; null until the first getChildren call.
	 */
	private StudioNode[] folders;

	public DatabaseNode(DatabaseAccessor accessor) {
		super(accessor, null, accessor.getDatabase());
	}

	public int getType() {
		return 110;
	}

	public String getCaption() {
		return name;
	}

	public String getTypeDescription() {
		return "Database";
	}

	public String getSpecification() {
		return "Database " + name;
	}

	public String getTooltip() {
		return name + " on " + accessor.getSession().getServerName();
	}

	public boolean allowsChildren() {
		return true;
	}

	public StudioNode[] getChildren(boolean refresh) {
		// A refresh replaces all four folders with new instances, so whatever they cached, such as
		// a table list, is dropped too.
		if (folders == null || refresh)
			folders = new StudioNode[] { new TableFolder(accessor), new ProcedureFolder(accessor),
					new ObjectFolderNode(accessor), new DatabaseObjectsNode(accessor) };
		return folders;
	}

	public StudioNode[] refresh(StudioNode[] children, int flags) {
		// The passed children and flags are ignored; a refresh always rebuilds the folders.
		return getChildren(true);
	}

	/** Refresh, properties, drop, copy name and a new SQL editor. */
	public boolean isActionSupported(int action) {
		switch (action) {
		case ActionPool.OBJECT_REFRESH:
		case ActionPool.OBJECT_PROPERTIES:
		case ActionPool.OBJECT_DROP:
		case ActionPool.OBJECT_COPY_NAME:
		case ActionPool.NEW_SQL_EDITOR:
			return true;
		}
		return false;
	}

	/**
	 * The tables folder (type 101): the tables of the database through the
	 * catalog of the connection (TableSelector), system tables as
	 * ExplorerOptions say, the folder's filter applied.
	 */
	public static class TableFolder extends BasicDatabaseObject {
		private StudioNode[] children;

		public TableFolder(DatabaseAccessor accessor) {
			super(accessor, null, "Tables");
			// The filter is created and initialized at construction so getFilter has one before
			// the first listing. An initialization failure is only printed, and the folder is
			// still built.
			filter = new InformixStudioNodeFilter(this);
			try {
				filter.initializeFilter();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public int getType() {
			return 101;
		}

		public String getCaption() {
			return name;
		}

		public String getTypeDescription() {
			return "Tables";
		}

		public String getSpecification() {
			return "Tables of " + getDatabase();
		}

		public boolean allowsChildren() {
			return true;
		}

		public StudioNodeFilter getFilter() {
			return filter;
		}

		/** Reads the tables (from the cache unless refresh is set or a passing filter was used). */
		public StudioNode[] getChildren(boolean refresh) {
			// The cache is used only when refresh is false and the last read had no non-persistent
			// filter, so a listing made under such a filter is never reused.
			if (children != null && !refresh && !nonpersistentFilterApplied)
				return children;
			try {
				// Initialized again before every read, not only in the constructor.
				filter.initializeFilter();
				// The option is read on each listing, so changing it takes effect at the next
				// read.
				boolean system = ExplorerOptions.showSystemTables.boolValue();
				DatabaseObject[] tables = new TableSelector(accessor, system).getObjects();
				// When the option is off, system objects are also removed from what the selector
				// returned.
				if (!system)
					tables = ServerStudioUtils.filterOutSystemObjects(tables);
				Vector list = new Vector(tables.length);
				for (int i = 0; i < tables.length; i++) {
					// Tables the filter rejects are left out; the others keep the selector's
					// order.
					if (((InformixStudioNodeFilter) filter).accept(tables[i]))
						list.add(tables[i]);
				}
				// Remembered for the next call: true only when a filter is set and it is not
				// persistent.
				nonpersistentFilterApplied = isFilterSet() && !filter.isPersistentFilter();
				children = (StudioNode[]) list.toArray(new StudioNode[list.size()]);
				return children;
			}
			catch (Exception ex) {
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
						ex.getMessage() != null ? ex.getMessage() : ex.toString());
				// On failure null is returned, not an empty array, and the previous cache is left
				// as it was.
				return null;
			}
		}

		/**
		 * Replaces the cache directly. A later non-refresh getChildren returns these unless a
		 * non-persistent filter was used.
		 */
		public void setChildren(StudioNode[] children) {
			this.children = children;
		}

		public StudioNode[] refresh(StudioNode[] nodes, int flags) {
			return getChildren(true);
		}

		public boolean isActionSupported(int action) {
			switch (action) {
			case ActionPool.OBJECT_REFRESH:
			case DatabaseObject.CREATE_NEW_DATABASE_OBJECT:
			case ActionPool.OBJECT_PROPERTIES:
			case ActionPool.OBJECT_SET_FILTER:
			case ActionPool.OBJECT_RESET_FILTER:
			case ActionPool.OBJECT_DISABLE_FILTER:
			case ActionPool.NEW_SQL_EDITOR:
				return true;
			}
			return false;
		}

		/** 131 (create new) opens the editor of a new table. */
		public int performCustomAction(CustomActionEvent event) {
			if (event.getActionCode() != DatabaseObject.CREATE_NEW_DATABASE_OBJECT)
				return 0;
			// Opens the object editor on a blank object of kind 1 with empty names in this
			// database. It returns 1 when the action was handled, and 0 for any other action code.
			event.getWorkspace().invokeObjectEditor(accessor.synthesizeObject(1, "", "", accessor.getDatabase()), 0);
			return 1;
		}
	}
}
