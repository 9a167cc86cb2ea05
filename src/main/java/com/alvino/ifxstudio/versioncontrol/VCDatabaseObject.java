package com.alvino.ifxstudio.versioncontrol;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A database object as stored in a version control snapshot.
 */
public interface VCDatabaseObject extends DatabaseObject {
	/** Returns the id of the snapshot the object belongs to. */
	int getVersionControlId();

	/** Returns the state of the server-side version control component. */
	StateDescriptor getVcStateDescriptor();

	/**
	 * Version and build of the server-side version control component.
	 */
	public interface StateDescriptor {
		/** Returns the version, e.g. "1.2". */
		String getVersion();

		/** Returns the build number. */
		int getSentinelBuild();
	}
}
