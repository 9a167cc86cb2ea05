/*
 * Starts a new process from a fixed command line that shares this process's standard streams, then
 * by default ends this process.
 */
package com.alvino.ifxstudio;

import java.io.IOException;

/**
 * Starts a new process (the restarted program) and then ends this one.
 */
public class ProcessLauncher {
	String[] commandLine;

	public ProcessLauncher(String[] commandLine) {
		this.commandLine = commandLine;
	}

	/**
	 * Starts the command with this process's output streams. Unless disableSuicide is set,
	 * this process then exits with code 0.
	 *
	 * @param lock held while the process starts, so that two launches do not overlap
	 */
	public void launch(Object lock, boolean disableSuicide) throws IOException {
		// Without a lock, the launcher itself is the monitor, so only launches through the same
		// instance are serialized.
		synchronized (lock == null ? this : lock) {
			ProcessBuilder pb = new ProcessBuilder(commandLine);
			pb.inheritIO();
			pb.start();
		}
		if (!disableSuicide) System.exit(0);
	}
}
