/*
 * Builds the marker file path for a guarded step from the name plus the .crash ending, inside the
 * studio root folder; for example, "startup" maps to startup.crash there.
 */
package com.alvino.ifxstudio.util;

import com.alvino.common.Folders;

import java.io.File;

/**
 * Marker files that outlive a crash: a marker found at the next start tells that the step
 * of that name crashed.
 */
public class CrashGuard {
	/** Ending of marker file names. */
	public static final String SUFFIX = ".crash";

	/** The marker file of the guarded step of that name (in the studio root). */
	public static File resolveFileName(String name) {
		return new File(Folders.getStudioRoot(), name + SUFFIX);
	}
}
