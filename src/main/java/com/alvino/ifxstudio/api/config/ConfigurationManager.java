/*
 * The central static store of settings: registered parameters and groups, the two ConfigFile
 * objects in the studio root, and the build state of this run, all behind the class lock.
 * loadConfiguration registers the built-in option groups, opens both files, pushes the stored text
 * into every parameter, then tells the groups that loading is done. saveAllParameters does the
 * reverse: it commits every value into the in-memory files, then writes them to disk. Files open
 * lazily on first use, and reset drops them so the next access reads them again.
 */
package com.alvino.ifxstudio.api.config;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.options.ExplorerOptions;
import com.alvino.ifxstudio.options.FolderOptions;
import com.alvino.ifxstudio.options.GeneralOptions;
import com.alvino.ifxstudio.options.QueryManagerOptions;
import com.alvino.ifxstudio.options.RegionalSettingOptions;

import java.util.Vector;

/**
 * Keeps the program's settings: the registered parameters and parameter groups, the global
 * file and the profile file in the studio root, and the configuration state of this run.
 */
public class ConfigurationManager {
	/** Name of the global file (GLOBAL settings and the configuration state) in the studio root. */
	public static final String GLOBAL_FILE = "global.cfg";
	/** Name of the profile file (USER and PROFILE settings, login profiles) in the studio root. */
	public static final String PROFILE_FILE = "profile.cfg";

	/**
	 * Parameters registered one by one, each at most once.
	 */
	private static Vector parameters = new Vector();
	private static Vector groups = new Vector();
	private static ConfigFile globalFile;
	private static ConfigFile profileFile;
	private static ConfigState configState;

	public static synchronized void addParameter(ConfigurationParameter p) {
		if (p != null && !parameters.contains(p)) parameters.add(p);
	}

	public static synchronized void addParameterGroup(AbstractParameterGroup g) {
		if (g != null && !groups.contains(g)) groups.add(g);
	}

	public static synchronized void removeParameterGroup(AbstractParameterGroup g) {
		groups.remove(g);
	}

	public static synchronized AbstractParameterGroup[] getParameterGroups() {
		return (AbstractParameterGroup[]) groups.toArray(new AbstractParameterGroup[groups.size()]);
	}

	/** The registered group of the given class, or null. */
	public static synchronized AbstractParameterGroup getParameterGroup(Class c) {
		for (int i = 0; i < groups.size(); i++) {
			// isInstance also matches subclasses, and the first registered match wins.
			if (c.isInstance(groups.get(i))) return (AbstractParameterGroup) groups.get(i);
		}
		return null;
	}

	public static synchronized ConfigFile getGlobalFile() {
		// The file opens on first request, so a caller that comes before loadConfiguration still
		// gets a file read from disk.
		if (globalFile == null) globalFile = openFile(GLOBAL_FILE);
		return globalFile;
	}

	public static synchronized ConfigFile getProfileFile() {
		if (profileFile == null) profileFile = openFile(PROFILE_FILE);
		return profileFile;
	}

	private static ConfigFile openFile(String name) {
		ConfigFile f = new ConfigFile(Folders.getStudioRoot(), name);
		// A missing file gives an empty ConfigFile that can still be filled and saved. A read
		// failure is reported, and the object is returned anyway.
		if (f.file.isFile()) {
			try {
				f.load();
			}
			catch (Exception x) {
				System.err.println("Cannot read " + f.getFullName() + ": " + x);
			}
		}
		return f;
	}

	/**
	 * The build configuration of this run: the build named by the launcher file, else the one
	 * kept in the global file, else the newest installed build, else a blank (invalid) state.
	 */
	public static synchronized ConfigState getConfigState() {
		if (configState == null) {
			// Each source is tried only when the one before it gave null. The blank state ends the
			// chain, so callers never get null.
			ConfigState s = ConfigState.getBuildToLaunch();
			if (s == null) s = ConfigState.createNewConfigState(getGlobalFile());
			if (s == null) s = ConfigState.getDefaultConfigState();
			if (s == null) s = new ConfigState("", "", "");
			// Cached for the run until reset clears it.
			configState = s;
		}
		return configState;
	}

	/**
	 * Reads the files, registers the program's option groups and rereads every registered
	 * parameter and group. Called once by the start.
	 */
	public static void loadConfiguration() {
		AbstractParameterGroup[] options = {new ExplorerOptions(), new FolderOptions(), new GeneralOptions(),
			new QueryManagerOptions(), new RegionalSettingOptions()};
		Object[] params;
		AbstractParameterGroup[] all;
		synchronized (ConfigurationManager.class) {
			for (int i = 0; i < options.length; i++) {
				// Skips a built-in group when a group of its class or a subclass is already
				// registered, so a second call adds no duplicates.
				if (getParameterGroup(options[i].getClass()) == null) addParameterGroup(options[i]);
			}
			// Opened anew even if already open, which replaces any files opened lazily before this
			// call.
			globalFile = openFile(GLOBAL_FILE);
			profileFile = openFile(PROFILE_FILE);
			// Snapshots are taken under the lock and worked through after it, so the listeners
			// that setValue fires run without holding the class lock.
			params = parameters.toArray();
			all = getParameterGroups();
		}
		// The order is: single parameters, then group items, then configurationLoaded on every
		// group. That way a group sees all values already read when it reacts.
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof AbstractParameter) ((AbstractParameter) params[i]).reread();
		}
		for (int i = 0; i < all.length; i++) {
			all[i].reread();
		}
		for (int i = 0; i < all.length; i++) {
			all[i].configurationLoaded();
		}
		// Fixes the build state for the run now rather than on first use.
		getConfigState();
	}

	/** Commits every registered parameter and group and saves both files. */
	public static void saveAllParameters() {
		Object[] params;
		AbstractParameterGroup[] all;
		synchronized (ConfigurationManager.class) {
			params = parameters.toArray();
			all = getParameterGroups();
		}
		for (int i = 0; i < params.length; i++) {
			// Values go into the in-memory files first; nothing reaches disk until the saves
			// below.
			if (params[i] instanceof AbstractParameter) ((AbstractParameter) params[i]).commit();
		}
		for (int i = 0; i < all.length; i++) {
			all[i].commit();
		}
		// A missing or invalid state is not written, so the global file keeps whatever state it
		// held before.
		if (configState != null && configState.isValid()) configState.putConfigState(getGlobalFile());
		ConfigFile[] files = {getGlobalFile(), getProfileFile()};
		for (int i = 0; i < files.length; i++) {
			// Each file is saved on its own, so a failure with one file still lets the other be
			// saved.
			try {
				files[i].save();
			}
			catch (Exception x) {
				System.err.println("Cannot save " + files[i].getFullName() + ": " + x);
			}
		}
	}

	/** Forgets the files and the configuration state so that they are read again (the studio root may have changed). */
	public static synchronized void reset() {
		// The next getter call reopens the files from the current studio root and works out the
		// state again.
		globalFile = null;
		profileFile = null;
		configState = null;
	}
}
