/*
 * Shared set-up for tests. setUp points ifxstudio.home at a fresh temporary folder, resets the
 * configuration, makes sure an application exists, installs a proxy workspace as the current one
 * and registers the Informix driver. connect builds on setUp to open a session through
 * ConnectionManager. flush and finish wait for queued Swing work and running statements.
 * runClosingDialogs and answerDialogs dismiss dialogs from another thread while recording their
 * texts, and waitForMessage polls what answerDialogs recorded. The static messages list is shared
 * by every caller of answerDialogs and is never cleared here.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.sqleditor.QueryManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.core.workspace.DefaultStudioApplication;
import com.alvino.ifxstudio.informix.InformixDriver;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shared test set-up: profiles and sessions of the stand-in server (those of the program's own
 * connect path behind the licence gate, through ConnectionManager.createSession), a fresh studio
 * root, a workspace whose frame is never shown, and the closers of the message boxes a job opens.
 */
public class TestSupport {
	/** The texts of the message boxes answered by answerDialogs so far. */
	public static final Vector messages = new Vector();

	/** A profile of the stand-in server (user and password as the stand-in knows them by default). */
	public static LoginProfile profile(String name, String server, String database, String password) {
		// Name and server may differ, as in session where the name is "lib"; host, service and
		// user are fixed at localhost, 9088 and dbadmin.
		LoginProfile p = new LoginProfile(name, "");
		p.setParameterValue(LoginParameters.SERVER, server);
		p.setParameterValue(LoginParameters.HOST, "localhost");
		p.setParameterValue(LoginParameters.SERVICE, "9088");
		p.setParameterValue(LoginParameters.USER, "dbadmin");
		p.setPassword(password);
		p.setParameterValue(LoginParameters.DATABASE, database);
		return p;
	}

	/** A session on a database of the stand-in server, opened by the driver alone (no workspace needed). */
	public static DatabaseSession session(String server, String database) throws SQLException {
		// Goes straight to the driver, so no driver registration or workspace is needed.
		return new InformixDriver().createSession(profile("lib", server, database, "secret"));
	}

	/**
	 * A fresh studio root and configuration, an application with a workspace whose frame is never
	 * shown (the connect path sets its cursor), and the program's driver; answers the root.
	 */
	public static File setUp() throws Exception {
		File home = Files.createTempDirectory("ifxstudio").toFile();
		System.setProperty("ifxstudio.home", home.getAbsolutePath());
		ConfigurationManager.reset();
		// A later setUp in the same JVM keeps the existing application and only replaces the
		// workspace.
		if (StudioApplication.getApplication() == null)
			new DefaultStudioApplication();
		final JFrame frame = new JFrame();
		// The proxy answers getFrame with a frame that is never shown and null for every other
		// method; a method returning a primitive would throw NullPointerException on that null, so
		// only object-returning calls can be used.
		StudioApplication.setCurrentWorkspace((StudioWorkspace) Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
				new Class[] { StudioWorkspace.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("getFrame") ? frame : null;
					}
				}));
		ConnectionManager.registerDriver(new InformixDriver());
		return home;
	}

	/** After setUp, opens a session on the demo database of the stand-in server of that name; answers its accessor. */
	public static DatabaseAccessor connect(String server) throws Exception {
		setUp();
		// Profile name and server are both the given name, and the accessor works in demo, the
		// database named in the profile.
		DatabaseSession session = ConnectionManager.createSession(InformixDriver.class, profile(server, server, "demo", "secret"), false);
		return session.createAccessor("demo");
	}

	/** Runs what is queued on the event thread (three times: queued work may queue more). */
	public static void flush() throws Exception {
		// Each empty invokeAndWait waits for everything queued before it; work queued by that work
		// is caught by the next round, up to two levels deep.
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/** Waits until the statements the query manager runs are done, then flushes the event thread. */
	public static void finish(QueryManager qm) throws Exception {
		// Waits in 10 ms steps with no timeout, so a manager that keeps executing holds the test.
		while (qm.isExecuting())
			Thread.sleep(10);
		flush();
	}

	/** The option pane in the container, or null. */
	public static JOptionPane findPane(Container c) {
		// Depth-first, with the container itself checked first; answers the first option pane
		// found.
		if (c instanceof JOptionPane)
			return (JOptionPane) c;
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof Container) {
				JOptionPane p = findPane((Container) c.getComponent(i));
				if (p != null)
					return p;
			}
		}
		return null;
	}

	/**
	 * Runs the job on the event thread, closing the message boxes it opens; answers their texts,
	 * one per line.
	 */
	public static String runClosingDialogs(Runnable job) throws Exception {
		final StringBuffer shown = new StringBuffer();
		final boolean[] done = new boolean[1];
		final Set handled = new HashSet();
		// The closer scans all windows every 50 ms and handles each showing dialog once, tracked
		// in handled. It records the dialog's pane message and disposes the dialog on the event
		// thread. Because the job runs through invokeAndWait meanwhile, a modal dialog it opens is
		// closed and the job continues.
		Thread closer = new Thread(new Runnable() {
			public void run() {
				while (!done[0]) {
					Window[] w = Window.getWindows();
					for (int i = 0; i < w.length; i++) {
						if (w[i] instanceof JDialog && w[i].isShowing() && handled.add(w[i])) {
							final JDialog d = (JDialog) w[i];
							JOptionPane pane = findPane(d.getContentPane());
							if (pane != null)
								shown.append(pane.getMessage()).append('\n');
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									d.dispose();
								}
							});
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		closer.start();
		try {
			SwingUtilities.invokeAndWait(job);
		} finally {
			// After the job, done ends the closer's loop, and join waits for it so shown holds
			// every text recorded before returning.
			done[0] = true;
			closer.join();
		}
		return shown.toString();
	}

	/**
	 * Answers every message box shown while it runs (with the option of the given index, or
	 * closes it) and keeps its text in messages; stop it with cancel().
	 */
	public static Timer answerDialogs(final int option) {
		// A daemon timer, so one left running does not keep the JVM alive; the first check comes
		// after 100 ms and then every 100 ms.
		Timer t = new Timer(true);
		t.schedule(new TimerTask() {
			public void run() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++) {
					JOptionPane pane = w[i] instanceof JDialog && w[i].isShowing() ? findPane(((JDialog) w[i]).getContentPane()) : null;
					if (pane == null)
						continue;
					messages.add(String.valueOf(pane.getMessage()));
					Object[] options = pane.getOptions();
					// getOptions is null for panes without custom options, and an out-of-range or
					// negative option sets nothing; those dialogs are only disposed.
					if (options != null && option >= 0 && option < options.length)
						pane.setValue(options[option]);
					w[i].dispose();
				}
			}
		}, 100, 100);
		return t;
	}

	/** Whether a message box whose text holds part was answered (by answerDialogs) within the time. */
	public static boolean waitForMessage(String part, long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
			// Holding the lock on messages keeps the timer from adding to it during the scan.
			synchronized (messages) {
				for (int i = 0; i < messages.size(); i++)
					if (messages.get(i).toString().indexOf(part) >= 0)
						return true;
			}
		}
		return false;
	}
}
