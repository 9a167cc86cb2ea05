/*
 * Answers feature checks from the session's boolean properties and warns about one fix pack level.
 * The warning is given once per server name, and the set that records this is shared by every
 * session in the process.
 */
package com.alvino.ifxstudio.informix;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;

import java.util.HashSet;
import java.util.Set;

/**
 * Server features and known faults of server versions.
 */
public class InformixFeatures
{
	/**
	 * Server names already warned about; every access synchronizes on the set itself.
	 */
	private static final Set warned = new HashSet();

	/** Whether the session of the accessor has the named feature (a session property set to true). */
	public static boolean isFeatureSupported(DatabaseAccessor accessor, String feature)
	{
		if (accessor == null || accessor.getSession() == null)
			return false;
		return accessor.getSession().getBooleanProperty(feature);
	}

	/** Warns once per server when the server runs a fix pack 6 (FC6) level. */
	public static void warnFC6Bug(DatabaseAccessor accessor)
	{
		DatabaseSession s = accessor.getSession();
		String version = s.getServerVersion();
		if (version == null || !version.trim().toUpperCase().endsWith("FC6"))
			return;
		synchronized (warned)
		{
			// add answers false for a name already present, so only the first caller per server
			// prints. The print runs outside the lock.
			if (!warned.add(s.getServerName()))
				return;
		}
		System.err.println("Warning: server " + s.getServerName() + " runs version " + version.trim()
			+ "; this fix pack level has known faults, an update of the server is advised.");
	}
}
