/*
 * Tests StudioApplication's static version and help calls, its listener list, and its shutdown.
 * Shutdown ends the JVM, so runMain starts ShutdownMain in a child process with this run's class
 * path. It collects the child's merged output lines and appends the exit status as a last line.
 * The tests then check the order of the printed lines and, for a restart, that the command written
 * to the marker ran and that the marker is gone.
 */
package com.alvino.ifxstudio.api.workspace;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Release and version info, application listeners, help without a help set, and shutdown
 * (its order and the restart), the last in a separate process since shutdown exits.
 */
class StudioApplicationTest {

	/** An application without windows. */
	static class TestApplication extends StudioApplication {
		TestApplication() {
			// getApplication returns serverStudioApplication, so each new TestApplication becomes
			// the current application.
			serverStudioApplication = this;
		}

		public StudioWorkspace[] getWorkspaces() {
			return new StudioWorkspace[0];
		}

		public void close() {
		}

		public StudioWorkspace createNewWorkspace() {
			return null;
		}

		public void tileWorkspaces(int tilingMetric) {
		}

		public void removeWorkspace(StudioWorkspace workspace) {
		}
	}

	@Test
	void versionsOfTheBlankReleaseNameAndHelpWithoutAHelpSet() {
		assertEquals(7, StudioApplication.getMajorVersion());
		assertEquals(0, StudioApplication.getMinorVersion());
		StudioApplication.setMainHelpFile("main");
		StudioApplication.addHelpSet("more");
		// With no help set loaded, getHelpBroker is null, and the help calls below must still run
		// without throwing.
		assertNull(StudioApplication.getHelpBroker());
		assertNotNull(StudioApplication.createHelpEventListener());
		StudioApplication.enableContextSensitiveHelp(new JPanel());
		StudioApplication.assignHelpTopicID(new JPanel(), "topic");
	}

	@Test
	void listenersRegisterFireAndLeave() throws Exception {
		// The current application is saved because the constructor replaces it, and it is put back
		// before the assertion, so a failure leaves nothing changed.
		StudioApplication previous = StudioApplication.getApplication();
		StudioApplication app = new TestApplication();
		final Vector got = new Vector();
		ApplicationListener l = new ApplicationListener() {
			public void applicationEventPerformed(StudioApplicationEvent e) {
				got.add(Integer.valueOf(e.getID()));
			}
		};
		app.addApplicationListener(l);
		app.fireStudioApplicationEvent(new StudioApplicationEvent(app, StudioApplicationEvent.OPTIONS_CHANGED));
		app.removeApplicationListener(l);
		app.fireStudioApplicationEvent(new StudioApplicationEvent(app, StudioApplicationEvent.OPTIONS_CHANGED));
		StudioApplication.serverStudioApplication = previous;
		// Only one event arrives, because the second fire came after the listener was removed.
		assertEquals(1, got.size());
	}

	/** The class path of this test run (a launcher may load the tests through its own class loader). */
	static String classPath() throws Exception {
		// Starts from java.class.path and adds every URL of a URLClassLoader, going through toURI
		// so that escaped characters in the paths are decoded.
		StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
		ClassLoader l = StudioApplicationTest.class.getClassLoader();
		if (l instanceof URLClassLoader) {
			URL[] urls = ((URLClassLoader) l).getURLs();
			for (int i = 0; i < urls.length; i++) {
				cp.append(File.pathSeparator).append(new File(urls[i].toURI()).getPath());
			}
		}
		return cp.toString();
	}

	static Vector runMain(String... args) throws Exception {
		String java = new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
		Vector cmd = new Vector();
		cmd.add(java);
		cmd.add("-cp");
		cmd.add(classPath());
		cmd.add(ShutdownMain.class.getName());
		for (int i = 0; i < args.length; i++) {
			cmd.add(args[i]);
		}
		// Error output is merged into the same stream so one loop drains it, and reading to the
		// end before waitFor keeps the child from blocking on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		Vector lines = new Vector();
		BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String s; (s = r.readLine()) != null;) {
			lines.add(s);
		}
		// Waits at most 60 seconds; exit and the status are appended last so the tests can check
		// them with lastElement.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		lines.add("exit " + p.exitValue());
		return lines;
	}

	@Test
	void shutdownSavesDisconnectsTellsListenersRunsProcessesAndExitsZero() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		File home = Files.createTempDirectory("ifxstudio-shut").toFile();
		Vector out = runMain(home.getAbsolutePath(), "order");
		// indexOf gives -1 for a missing line, so the chain save >= 0, listener > save, process >
		// listener proves that all three lines were printed, and in that order.
		int save = out.indexOf("save");
		int listener = out.indexOf("listener 2 disconnected=true saved=true");
		int process = out.indexOf("process");
		assertTrue(save >= 0 && listener > save && process > listener, out.toString());
		assertEquals("exit 0", out.lastElement(), out.toString());
	}

	@Test
	void shutdownWithARestartRequestStartsTheGivenCommand() throws Exception {
		File home = Files.createTempDirectory("ifxstudio-restart").toFile();
		File marker = new File(home, "restarted");
		Vector out = runMain(home.getAbsolutePath(), "restart", marker.getAbsolutePath());
		assertEquals("exit 0", out.lastElement(), out.toString());
		// The restart command may still be running after the child exits, so the marker is checked
		// every 100 milliseconds for up to 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!marker.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(marker.exists(), out.toString());
		// The restart.marker file in home must be gone once the restart has run.
		assertFalse(new File(home, "restart.marker").exists());
	}
}
