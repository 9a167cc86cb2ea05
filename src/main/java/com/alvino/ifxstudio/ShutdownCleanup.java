package com.alvino.ifxstudio;

import com.alvino.ifxstudio.util.CrashGuard;

import java.io.File;
import java.util.Vector;

/**
 * Removes, at a clean shutdown, the files registered for removal and the crash markers that
 * are still set (a clean shutdown is no crash).
 */
public class ShutdownCleanup {
	private static Vector files = new Vector();

	/** Registers a file or folder to delete at shutdown. */
	public static synchronized void deleteOnShutdown(File f) {
		if (f != null && !files.contains(f)) files.add(f);
	}

	public static synchronized void run() {
		for (int i = 0; i < files.size(); i++) {
			delete((File) files.get(i));
		}
		files.clear();
		CrashGuard.clearAll();
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
