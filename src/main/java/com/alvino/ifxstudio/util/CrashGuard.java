package com.alvino.ifxstudio.util;

import com.alvino.common.Folders;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Marker files that outlive a crash: set before a step that may crash the program, cleared
 * after it. A marker found at the next start tells that the step crashed.
 */
public class CrashGuard {
	/** Ending of marker file names. */
	public static final String SUFFIX = ".crash";

	private static Vector set = new Vector();

	/** The marker file of the guarded step of that name (in the studio root). */
	public static File resolveFileName(String name) {
		return new File(Folders.getStudioRoot(), name + SUFFIX);
	}

	/** Sets the marker before the step. */
	public static synchronized void enter(String name) {
		File f = resolveFileName(name);
		try {
			f.getParentFile().mkdirs();
			f.createNewFile();
			if (!set.contains(f)) set.add(f);
		}
		catch (IOException x) {
			x.printStackTrace();
		}
	}

	/** Clears the marker after the step. */
	public static synchronized void leave(String name) {
		File f = resolveFileName(name);
		f.delete();
		set.remove(f);
	}

	/** Clears every marker this run set. */
	public static synchronized void clearAll() {
		for (int i = 0; i < set.size(); i++) {
			((File) set.get(i)).delete();
		}
		set.clear();
	}
}
