/*
 * Holds a module's file path and its build data, both set once by the constructor. Either value
 * may be null, as ModuleInfoResolver and LibraryNodeAdapter show.
 */
package com.alvino.ifxstudio.core.modules;

/**
 * Where a module or build lives (its file) and its build data.
 */
public class ModuleInfo {
	/**
	 * Absolute path when ModuleInfoResolver built it; LibraryNodeAdapter passes its caller's path
	 * through as given.
	 */
	String filePath;
	Object buildData;

	public ModuleInfo(String filePath, Object buildData) {
		this.filePath = filePath;
		this.buildData = buildData;
	}

	public String getFilePath() {
		return filePath;
	}

	/** The build's descriptor data as its library gave it, or null. */
	public Object getBuildData() {
		return buildData;
	}
}
