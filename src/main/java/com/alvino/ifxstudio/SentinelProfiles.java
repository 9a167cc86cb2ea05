/*
 * Keeps login profiles in memory, grouped into named lists inside one static table. Every public
 * method locks the class, so lookups, replacements and snapshots do not interleave across threads.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.db.LoginProfile;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Login profiles kept apart from ProfileManager, in named collections (null is the default
 * collection); ConnectionManager uses them in its sentinel mode.
 */
public class SentinelProfiles
{
	/**
	 * Maps a collection key to a Vector of LoginProfile. A list, once created, stays here even
	 * after it is emptied.
	 */
	private static Hashtable collections = new Hashtable();

	private static Vector collection(Object key, boolean create)
	{
		// Hashtable takes no null key, so the default collection is filed under the empty string.
		// As a result, null and "" name the same collection.
		Object k = key == null ? "" : key;
		Vector v = (Vector) collections.get(k);
		if (v == null && create)
			collections.put(k, v = new Vector());
		return v;
	}

	/** The profile of that name (case ignored) in the collection, or null. */
	public static synchronized LoginProfile getProfile(Object collectionKey, String name)
	{
		Vector v = collection(collectionKey, false);
		// A null name, or a collection that does not exist, gives null.
		for (int i = 0; v != null && name != null && i < v.size(); i++)
			if (((LoginProfile) v.get(i)).getProfileName().equalsIgnoreCase(name))
				return (LoginProfile) v.get(i);
		return null;
	}

	/** Adds a profile to the collection, in place of one with the same name. */
	public static synchronized void addProfile(Object collectionKey, LoginProfile profile)
	{
		Vector v = collection(collectionKey, true);
		// Removes any profile whose name matches ignoring case, so names stay unique within a
		// collection. The new profile goes to the end.
		v.remove(getProfile(collectionKey, profile.getProfileName()));
		v.add(profile);
	}

	public static synchronized void removeProfile(Object collectionKey, LoginProfile profile)
	{
		Vector v = collection(collectionKey, false);
		if (v != null)
			v.remove(profile);
	}

	public static synchronized LoginProfile[] getProfiles(Object collectionKey)
	{
		Vector v = collection(collectionKey, false);
		// Answers a copy of the list. An unknown collection gives an empty array, never null.
		return v == null ? new LoginProfile[0] : (LoginProfile[]) v.toArray(new LoginProfile[0]);
	}
}
