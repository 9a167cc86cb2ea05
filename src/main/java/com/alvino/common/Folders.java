/*
 * Resolves the program's folders from one studio root: get answers the override stored for an id
 * or falls back to getDefault, which puts the id's sub-folder under getStudioRoot, and derive
 * builds paths inside that folder. Overrides live in a static table for the run, and key makes a
 * null id and "" share one slot. getConfigProperty reads the root's properties file once per root
 * and answers from that cache, falling back to the system properties.
 */
package com.alvino.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Registry of the program's folders by id. Each folder is the id's sub-folder of the studio
 * root (the system property "ifxstudio.home", else ~/.ifxstudio) unless the user overrides it.
 */
public class Folders {
	/** System property naming the studio root. */
	public static final String HOME_PROPERTY = "ifxstudio.home";
	/** File in the studio root holding the launcher's settings (key=value lines). */
	public static final String CONFIG_PROPERTIES = "ifxstudio.properties";

	/**
	 * Maps key(id) to an absolute File; only override and revert change it.
	 */
	private static Hashtable overrides = new Hashtable();
	/**
	 * Cached settings of configPropertiesRoot; both are replaced together when the root changes.
	 */
	private static Properties configProperties;
	private static File configPropertiesRoot;

	/** The studio root folder. */
	public static File getStudioRoot() {
		String home = System.getProperties().getProperty(HOME_PROPERTY);
		// An empty property counts as unset, so the root is then .ifxstudio in the user's home
		// folder.
		if (home == null || home.length() == 0) home = new File(System.getProperty("user.home"), ".ifxstudio").getPath();
		return new File(home).getAbsoluteFile();
	}

	/** The folder of the id: the user's override, else the default. */
	public static File get(String id) {
		File f = (File) overrides.get(key(id));
		return f != null ? f : getDefault(id);
	}

	/** The folder the id has when nobody overrides it. */
	public static File getDefault(String id) {
		return new File(getStudioRoot(), id == null ? "" : id);
	}

	/** A file or folder named name inside the folder of the id. */
	public static File derive(String id, String name) {
		return new File(get(id), name == null ? "" : name);
	}

	public static String getAbsolutePath(String id) {
		return get(id).getAbsolutePath();
	}

	/** Makes the id's folder the given one. */
	public static void override(String id, File folder) {
		// A null folder removes the override instead of storing null, so get then answers the
		// default.
		if (folder == null) revert(id);
		else overrides.put(key(id), folder.getAbsoluteFile());
	}

	/** Gives the id back its default folder. */
	public static void revert(String id) {
		overrides.remove(key(id));
	}

	/** A launcher setting from the root's properties file, else the system property of that name; null if none. */
	public static synchronized String getConfigProperty(String name) {
		if (name == null) return null;
		File root = getStudioRoot();
		// Reloads when nothing is cached yet or the root has moved since the last read, for
		// example after ifxstudio.home is set to another path.
		if (configProperties == null || !root.equals(configPropertiesRoot)) {
			configProperties = new Properties();
			configPropertiesRoot = root;
			File f = new File(root, CONFIG_PROPERTIES);
			if (f.isFile()) {
				try {
					InputStream in = new FileInputStream(f);
					try {
						configProperties.load(in);
					}
					finally {
						in.close();
					}
				}
				catch (Exception x) {
					// A missing or unreadable file leaves an empty set cached for this root, so
					// every name falls back to the system properties until the root changes.
					System.err.println("Cannot read " + f + ": " + x);
				}
			}
		}
		String v = configProperties.getProperty(name);
		return v != null ? v : System.getProperties().getProperty(name);
	}

	private static String key(String id) {
		return id == null ? "" : id;
	}
}
