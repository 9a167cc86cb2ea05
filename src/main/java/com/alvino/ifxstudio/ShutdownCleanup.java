/*
 * Deletes every file in the studio root whose name ends with the crash-guard suffix; subfolders
 * are not searched.
 */
package com.alvino.ifxstudio;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.util.CrashGuard;

import java.io.File;

/**
 * The clean-up step of a clean shutdown (StudioApplication.shutdown): the program ends without a
 * crash, so the crash markers left in the studio root are removed.
 */
public class ShutdownCleanup {
	public static void run() {
		File[] files = Folders.getStudioRoot().listFiles();
		// listFiles answers null when the root cannot be listed, and the loop then does nothing.
		// Failed deletions are ignored.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(CrashGuard.SUFFIX))
				files[i].delete();
		}
	}
}
