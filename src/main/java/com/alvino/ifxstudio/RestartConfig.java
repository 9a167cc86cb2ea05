/*
 * Works out the command line for a restart from a marker file in the studio root. When the marker
 * holds no usable lines, it falls back to relaunching the running program with its own command
 * line. Reading the marker also deletes it, so each restart request is used once.
 */
package com.alvino.ifxstudio;

import com.alvino.common.Folders;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

/**
 * The restart request: a marker file in the studio root. Its lines, if any, are the command
 * line of the program to start at shutdown; an empty marker restarts this program as it runs.
 */
public class RestartConfig {
	/** Name of the marker file in the studio root. */
	public static final String MARKER_FILE = "restart.marker";

	public static String getMarkerFilePath() {
		return new File(Folders.getStudioRoot(), MARKER_FILE).getAbsolutePath();
	}

	/**
	 * The command line to restart with: the marker's lines, else the command line of this
	 * program (java, its class path and main class, and the arguments). Removes the marker.
	 */
	public static String[] getCommandLine() {
		File f = new File(getMarkerFilePath());
		Vector cmd = new Vector();
		// A missing marker, or a directory of that name, goes straight to the fallback below.
		if (f.isFile()) {
			try {
				List lines = Files.readAllLines(f.toPath());
				for (int i = 0; i < lines.size(); i++) {
					// Blank lines are dropped, so a marker that holds only empty lines counts as
					// empty.
					if (((String) lines.get(i)).length() > 0) cmd.add(lines.get(i));
				}
			}
			catch (IOException x) {
				x.printStackTrace();
			}
			// The marker is deleted even when reading it failed, so the same request is not read
			// again.
			f.delete();
		}
		// Reached when there was no marker or it gave no lines, including when it could not be
		// read. Rebuilds the command as java, the home property if it is set, the class path, then
		// the launch command's words.
		if (cmd.size() == 0) {
			cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getAbsolutePath());
			String home = System.getProperties().getProperty(Folders.HOME_PROPERTY);
			if (home != null) cmd.add("-D" + Folders.HOME_PROPERTY + "=" + home);
			cmd.add("-cp");
			cmd.add(System.getProperty("java.class.path"));
			String command = System.getProperties().getProperty("sun.java.command", "");
			// An absent launch property splits into one empty part, and the length check below
			// skips it.
			String[] parts = command.trim().split("\\s+");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].length() > 0) cmd.add(parts[i]);
			}
		}
		return (String[]) cmd.toArray(new String[cmd.size()]);
	}
}
