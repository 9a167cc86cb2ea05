/*
 * Holds one launch configuration: an id, a core build, a utilities build and a list of module
 * directories, plus a description, a timestamp, a default flag, a full version and any error
 * messages collected. The module list is kept twice, as a parsed StringListParameter and as its
 * string form. Static helpers build instances from three sources: a launcher file that names a
 * build whose XML descriptor is then parsed, a section of a ConfigFile, or a scan of the build
 * folders for the highest-numbered builds. putConfigState and saveLauncherFile write the state
 * back out. The static fields buildDirs and buildCount are shared scratch state for
 * getDefaultConfigState and scanBuildDirs, so concurrent calls would overwrite each other's
 * results.
 */
package com.alvino.ifxstudio.api.config;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.andrix.xml.AxmlDocument;
import com.andrix.xml.AxmlNode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

public class ConfigState {
	String id;
	String descr;
	String jcore;
	String utils;
	String modulesList;
	String version;
	/**
	 * Any entry here makes isValid return false.
	 */
	Vector errMsg = new Vector();
	long date;
	boolean isDefault;
	/**
	 * Parsed form of modulesList; every constructor and setModuleList set the two together so they
	 * stay in step.
	 */
	StringListParameter modulesParameter;
	
	/**
	 * Lookup table of section, key, attribute and file-name strings, used by index. It must stay
	 * declared above utilsKey, which reads entry 6, because static fields initialise in text
	 * order.
	 */
	private static String[] lookupStrings = {fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars(""))};
	
	/**
	 * modList goes into the parameter and is also stored unchanged, so modulesList keeps the
	 * caller's text rather than a normalised form.
	 */
	public ConfigState(String id, String jcore, String modList) {
		this.id = id;
		this.jcore = jcore;
		this.modulesParameter = new StringListParameter("", "", "", null);
		modulesParameter.setValue(modList);
		this.modulesList = modList;
	}
	
	public ConfigState(String id, String jcore, String modList, String descr, long date) {
		this.id = id;
		this.jcore = jcore;
		this.modulesParameter = new StringListParameter("", "", "", null);
		modulesParameter.setValue(modList);
		this.modulesList = modList;
		this.descr = descr;
		this.date = date;
	}
	
	public ConfigState(String id, String jcore, String modList, String descr, long date, boolean isDefault) {
		this.id = id;
		this.jcore = jcore;
		this.modulesParameter = new StringListParameter("", "", "", null);
		modulesParameter.setValue(modList);
		this.modulesList = modList;
		this.descr = descr;
		this.date = date;
		this.isDefault = isDefault;
	}
	
	public ConfigState(String id, String jcore, String utils, String modList, String descr, long date, boolean isDefault) {
		this.id = id;
		this.jcore = jcore;
		this.modulesParameter = new StringListParameter("", "", "", null);
		modulesParameter.setValue(modList);
		this.modulesList = modList;
		this.descr = descr;
		this.date = date;
		this.utils = utils;
		this.isDefault = isDefault;
	}
	
	/**
	 * Here modulesList is produced by convertToString, so its format is whatever
	 * StringListParameter writes.
	 */
	public ConfigState(String id, String jcore, String utils, String modList[], String descr, long date, boolean isDefault) {
		this.id = id;
		this.jcore = jcore;
		this.modulesParameter = new StringListParameter("", "", "", null);
		modulesParameter.setValue(modList);
		this.modulesList = modulesParameter.convertToString();
		this.descr = descr;
		this.date = date;
		this.utils = utils;
		this.isDefault = isDefault;
	}
	public String getID() {
		return id;
	}
	
	public Date getDate() {
		return new Date(date);
	}
	
	public String getDescription() {
		return descr;
	}
	
	/**
	 * Returns null both when there is no parameter and when getArray throws, so callers must
	 * handle null as well as an empty array.
	 */
	public String[] getModulesDirs() {
		try {
			if (modulesParameter == null) return null;
			return modulesParameter.getArray();
		}
		catch (Exception x) {
			return null;
		}
	}
	
	public String getJCoreBuild() {
		return jcore;
	}
	
	/**
	 * Never returns null, so putConfigState always has a value to write.
	 */
	public String getUtilsBuild() {
		if (utils == null) return "";
		else return utils;
	}
	
	public String getModulesList() {
		return modulesList;
	}
	
	/**
	 * The marker file is deleted before the launcher file is checked, so it is cleared even when
	 * no launch is pending or parsing fails. The launcher file holds a build name, which selects
	 * the descriptor that is read. Returns null if the launcher file is missing or on any
	 * exception, after printing the stack trace.
	 */
	public static ConfigState getBuildToLaunch() {
		File file = getLauncherFile();
		clearBuildMarker();
		try {
			if (file.isFile()) {
				String buildName = ServerStudioUtils.readString(file);
				StringListParameter par = new StringListParameter("", "", "", null);
				String jcore = null;
				String utils = null;
				String id = buildName;
				Vector modules = new Vector();
				AxmlDocument buildDoc = new AxmlDocument();
				AxmlNode moduleNode;
				String v1;
				String v2;
				String fullVersion;
				// The descriptor lives in folder derive(3, 2) and is named with entry 0 as prefix,
				// then the build name, then entry 1 as suffix.
				buildDoc.parseEx(ServerStudioUtils.readString(new File(Folders.derive(lookupStrings[3], lookupStrings[2]), lookupStrings[0] + buildName + lookupStrings[1])));
				AxmlNode rootElement = buildDoc.getRoot().getSubNode(lookupStrings[17]);
				v1 = rootElement.getAttribute(lookupStrings[21]);
				v2 = rootElement.getAttribute(lookupStrings[0]);
				fullVersion = v1 + "" + v2;
				// Walks sibling module nodes by passing the previous node back to getSubNode, and
				// stops when it returns null.
				for (moduleNode = rootElement.getSubNode(lookupStrings[19]); moduleNode != null; moduleNode = rootElement.getSubNode(lookupStrings[19], moduleNode)) {
					// A node flagged by attribute 15 supplies the core and utilities builds; if
					// several are flagged, the last one wins.
					if (moduleNode.getAttributeBool(lookupStrings[15])) {
						jcore = moduleNode.getAttribute(lookupStrings[24]);
						utils = moduleNode.getAttribute(lookupStrings[23]);
						// continue keeps the flagged node out of the module list.
						continue;
					}
					modules.add(moduleNode.getAttribute(lookupStrings[24]));
				}
				par.setValue(modules.toArray(new String[modules.size()]));
				// Built as a non-default state stamped with the current time.
				ConfigState ret = new ConfigState(id, jcore, utils, par.convertToString(), lookupStrings[25], System.currentTimeMillis(), false);
				ret.setFullVersion(fullVersion);
				return ret;
			}
			else return null;
		}
		catch (Exception x) {
			x.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The marker name is system property 9 plus suffix 11; if that property is unset, string
	 * concatenation makes the name start with "null".
	 */
	private static void clearBuildMarker() {
		String marker = System.getProperties().getProperty(lookupStrings[9]);
		File file = Folders.derive(lookupStrings[3], marker + lookupStrings[11]);
		if (file.exists()) file.delete();
	}
	
	private static File getLauncherFile() {
		String name = lookupStrings[10];
		return new File(Folders.get(lookupStrings[3]), name);
	}
	
	
	/**
	 * The section name is entry 5 plus system property 9, so each value of that property gets its
	 * own section.
	 */
	public static ConfigState createNewConfigState(ConfigFile file) {
		String conf = System.getProperties().getProperty(lookupStrings[9]);
		String id = file.getString(lookupStrings[5] + conf,lookupStrings[4], null);
		String jc = file.getString(lookupStrings[5] + conf,lookupStrings[8], null);
		String mods = file.getString(lookupStrings[5] + conf,lookupStrings[7], null);
		String utils = file.getString(lookupStrings[5] + conf,lookupStrings[6], null);
		// Returns null without an id or a core build; missing modules become an empty list, while
		// utils may stay null, which getUtilsBuild reports as "".
		if (id == null || jc == null) return null;
		if (mods == null) mods = "";
		ConfigState c = new ConfigState(id, jc, mods);
		c.utils = utils;
		return c;
	}
	
	/**
	 * Writes the same four keys createNewConfigState reads. The full version is written only when
	 * non-empty, and createNewConfigState does not read it back.
	 */
	public void putConfigState(ConfigFile file) {
		String conf = System.getProperties().getProperty(lookupStrings[9]);
		file.putValue(lookupStrings[5] + conf, lookupStrings[4], id);
		file.putValue(lookupStrings[5] + conf, lookupStrings[8], getJCoreBuild());
		file.putValue(lookupStrings[5] + conf, lookupStrings[7], getModulesList());
		file.putValue(lookupStrings[5] + conf, lookupStrings[6], getUtilsBuild());
		if (!ServerStudioUtils.isEmpty(getFullVersion())) file.putValue(lookupStrings[5] + conf, lookupStrings[21], getFullVersion());
	}
	
	public void addErrorMsg(String msg) {
		errMsg.add(msg);
	}
	
	/**
	 * Example: utils set to "  " is blank after trim, so the state is invalid even with no error
	 * messages.
	 */
	public boolean isValid() {
		if(jcore == null || jcore.trim().length() == 0) return false;
		if(utils == null || utils.trim().length() == 0) return false;
		if(errMsg.size() != 0) return false;
		return true;
	}
	
	/**
	 * Starts from the highest-numbered directories under folders 18 and 16 as core and utilities,
	 * and an id made of entry 20 plus the current time. If the newest numbered descriptor parses,
	 * its file name becomes the id, and its module nodes override core, utilities and modules as
	 * in getBuildToLaunch. Otherwise scanBuildDirs fills buildDirs from disk. Returns null only
	 * when no core build is found.
	 */
	public static ConfigState getDefaultConfigState() {
		String jcore = findHighestBuildNumber(Folders.get(ConfigState.lookupStrings[18]));
		String utils = findHighestBuildNumber(Folders.get(ConfigState.lookupStrings[16]));
		File buildFile = findNewestBuildFile(Folders.derive(ConfigState.lookupStrings[3], ConfigState.lookupStrings[2]));
		String id = ConfigState.lookupStrings[20] + System.currentTimeMillis();
		String descr = "";
		AxmlDocument buildDoc = new AxmlDocument();
		AxmlNode rootElement;
		AxmlNode moduleNode;
		String v1;
		String v2;
		boolean canParse = false;
		// Any failure to read or parse leaves canParse false, which selects the disk scan below.
		try {
			String buildData = ServerStudioUtils.readString(buildFile);
			// The id is replaced before parsing, so a descriptor that is readable but unparsable
			// still supplies its id. replaceAll treats entries 0 and 1 as regular expressions.
			id = buildFile.getName().replaceAll(lookupStrings[0], "").replaceAll(lookupStrings[1], "");
			canParse = buildDoc.parseEx(buildData);
		} catch (Exception x) {
		}
		String fullVersion = null;
		if (!canParse) scanBuildDirs(null, -1);
		else {
			rootElement = buildDoc.getRoot().getSubNode(ConfigState.lookupStrings[17]);
			v1 = rootElement.getAttribute(ConfigState.lookupStrings[21]);
			v2 = rootElement.getAttribute(ConfigState.lookupStrings[0]);
			fullVersion = v1 + "" + v2;
			// A fresh Vector keeps modules from an earlier call from leaking into this result.
			buildDirs = new Vector();
			for (moduleNode = rootElement.getSubNode(ConfigState.lookupStrings[19]); moduleNode != null; moduleNode = rootElement.getSubNode(ConfigState.lookupStrings[19], moduleNode)) {
				if (moduleNode.getAttributeBool(ConfigState.lookupStrings[15])) {
					jcore = moduleNode.getAttribute(ConfigState.lookupStrings[24]);
					utils = moduleNode.getAttribute(ConfigState.lookupStrings[23]);
					continue;
				}
				buildDirs.add(moduleNode.getAttribute(ConfigState.lookupStrings[24]));
			}
		}
		// The module list is passed in as the parameter's default and read back with
		// defaultValueAsString, not convertToString.
		StringListParameter par = new StringListParameter("", "", "", (String[])buildDirs.toArray(new String[buildDirs.size()]));
		String modules = par.defaultValueAsString();
		if (jcore == null) return null;
		ConfigState ret = new ConfigState(id, jcore, modules);
		ret.utils = utils;
		ret.isDefault = true;
		ret.date = System.currentTimeMillis();
		ret.descr = ConfigState.lookupStrings[22];
		ret.setFullVersion(fullVersion);
		return ret;
	}
	
	/**
	 * Directory name that the scan skips, taken from lookup entry 6.
	 */
	private static String utilsKey = lookupStrings[6];
	private static Vector buildDirs;
	private static int buildCount;
	private static String fallbackKey = fromXorChars(toXorChars(""));
	
	/**
	 * Depth -1 starts a scan: it resets buildCount and buildDirs, uses folder 12 when dir is null,
	 * and recurses into each subdirectory at depth 0, skipping entry 14 and utilsKey. Depth 0
	 * follows only its highest-numbered child, at depth 1. Depth 1 records its own path when it
	 * holds a file named entry 13. Depth 2 returns at once, so deeper levels are never searched.
	 * Example: root/a/3 and root/a/7 with the file in 7 add only the cut path of root/a/7.
	 */
	private static void scanBuildDirs(File dir, int depth) {
		if (depth == -1) buildCount = 0;
		if (depth == 2) return;
		if (dir == null) dir = Folders.get(lookupStrings[12]); 
		if (depth == -1) buildDirs = new Vector(10);
		else if (depth == 0) {
			String versionDir = findHighestBuildNumber(dir);
			if (versionDir == null) return;
			scanBuildDirs(new File(dir, versionDir), depth + 1);
			return;
		}
		File[] list;
		FileSystemView fsv = FileSystemView.getFileSystemView();
		if (!dir.isDirectory()) return;
		list = fsv.getFiles(dir, false);
		if (list == null) return;
		for (int n = 0; n < list.length; ++n) {
			// Matching uses lower-cased names.
			String name = list[n].getName().toLowerCase();
			if (list[n].isDirectory()) {
				if (name.equals(lookupStrings[14])) continue;
				if (name.equals(utilsKey)) continue;
				scanBuildDirs(list[n], depth + 1);
			}
			else {
				// Files directly inside the scan root are ignored.
				if (depth == -1) continue;
				if (!name.equals(lookupStrings[13])) continue;
				ConfigurationManager.getGlobalFile();
				String path = ServerStudioUtils.cutSystemPath(list[n].getParentFile().getAbsolutePath());
				buildDirs.add(path);
				buildCount++;
				// Returning ends this directory's loop, so a directory is added at most once;
				// entries listed after the match are not visited.
				return;
			}
		}
	}
	
	/**
	 * Returns "" when there is no numbered descriptor file.
	 */
	public static String getNewestBuildAvailable() {
		File buildFile = findNewestBuildFile(Folders.derive(lookupStrings[3], lookupStrings[2]));
		if (buildFile != null) return buildFile.getName().replaceAll(lookupStrings[0], "").replaceAll(lookupStrings[1], "");
		else return "";
	}
	
	/**
	 * Only subdirectory names that parse as int count. Example: "9", "12" and "old" give "12".
	 * Returns null when none parse or when every number is below zero.
	 */
	private static String findHighestBuildNumber(File dir) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		if (!dir.isDirectory()) return null;
		File[] list = fsv.getFiles(dir, false);
		if (list == null) return null;
		int num = -1;
		for (int n = 0; n < list.length; ++n) {
			if (list[n].isDirectory()) {
				String buildNumStr = list[n].getName();
				int buildNum;
				try {
					buildNum = Integer.parseInt(buildNumStr);
				}
				catch (Exception x) {
					continue;
				}
				num = Math.max(num, buildNum);
			}
		}
		if (num == -1) return null;
		return "" + num;
	}
	
	/**
	 * Strips prefix 0 and suffix 1 from each plain file name and parses the rest. The strict >
	 * keeps the first file listed when two names carry the same number.
	 */
	private static File findNewestBuildFile(File dir) {
		FileSystemView fsv = FileSystemView.getFileSystemView();
		if (!dir.isDirectory()) return null;
		File[] list = fsv.getFiles(dir, false);
		if (list == null) return null;
		int num = -1;
		File file = null;
		for (int n = 0; n < list.length; ++n) {
			if (!list[n].isDirectory()) {
				String buildNumStr = list[n].getName().replaceAll(lookupStrings[0], "").replaceAll(lookupStrings[1], "");
				int buildNum;
				try {
					buildNum = Integer.parseInt(buildNumStr);
				}
				catch (Exception x) {
					continue;
				}
				if (buildNum > num) {
					file = list[n];
					num = buildNum;
				}
			}
		}
		if (num == -1) return null;
		return file;
	}
	
	/**
	 * Overwrites the launcher file with this id, which getBuildToLaunch later reads as the build
	 * name. The finally block closes the writer even when write throws, and the exception is still
	 * passed to the caller.
	 */
	public void saveLauncherFile() throws IOException {
		File file = getLauncherFile();
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(id);
			writer.flush();
		}
		catch (IOException x) {
			throw x;
		}
		finally {
			if (writer != null) writer.close();
		}
	}
	
	/**
	 * Rebuilds the parameter from scratch and regenerates modulesList from it.
	 */
	public void setModuleList(List l) {
		modulesParameter = new StringListParameter("", "", "", null);
		modulesParameter.setValue(l);
		modulesList = modulesParameter.convertToString();
	}
	
	public String getFullVersion() {
		return version;
	}
	
	public void setFullVersion(String version) {
		this.version = version;
	}
	
	// First decoding stage: single-character strings get an extra XOR
	private static char[] toXorChars(String txt) {
		// A string of two or more characters is returned unchanged, and an empty one has nothing
		// to alter.
		char[] buf = txt.toCharArray();
		while (buf.length >= 2) {
			return buf;
		}
		if (buf.length == 0) return buf;
		buf[0] ^= 0x6e;
		return buf;
	}
	
	// Second decoding stage: XOR with a repeating five-value key
	private static String fromXorChars(char[] s) {
		for (int n = 0; n < s.length; ++n) {
			char bn = s[n];
			switch (n % 5) {
				case 0: bn ^= 0x0e; break;
				case 1: bn ^= 0x1c; break;
				case 2: bn ^= 0x79; break;
				case 3: bn ^= 0x4a; break;
				default: bn ^= 0x6e; break;
			}
			s[n] = bn;
		}
		// intern returns the shared canonical instance for equal text.
		return new String(s).intern();
	}
}
