package com.alvino.ifxstudio;

/**
 * Decides whether an installed build may be selected. A build is enabled only when its build
 * data can be checked; this program ships no means to check build data, so no build is.
 */
public class BuildChecker {

	/**
	 * @param buildData the build's descriptor data
	 * @return true only for a build whose data was checked and found enabled (never here)
	 */
	public static boolean isBuildEnabled(Object buildData) {
		// no checker for build data ships with the program: a build that cannot be checked stays off
		return false;
	}
}
