package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.core.workspace.DefaultStudioApplication;
import com.alvino.ifxstudio.informix.InformixDriver;

import java.awt.Window;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Connections to the stand-in server (behind the licence gate, through
 * ConnectionManager.createSession) and small Swing helpers for the SQL editor tests.
 */
public class SqlTestSupport {

	/**
	 * Opens a session on the demo database of a fresh stand-in server and answers its
	 * accessor; the application has a workspace whose frame is never shown.
	 */
	public static DatabaseAccessor connect(String server) throws Exception {
		System.setProperty("ifxstudio.home", Files.createTempDirectory("ifxstudio").toString());
		ConfigurationManager.reset();
		if (StudioApplication.getApplication() == null)
			new DefaultStudioApplication();
		final JFrame frame = new JFrame();
		StudioApplication.setCurrentWorkspace((StudioWorkspace) Proxy.newProxyInstance(SqlTestSupport.class.getClassLoader(),
				new Class[] { StudioWorkspace.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("getFrame") ? frame : null;
					}
				}));
		ConnectionManager.registerDriver(new InformixDriver());
		LoginProfile p = new LoginProfile(server, InformixDriver.class.getName());
		p.setParameterValue(LoginParameters.HOST, "localhost");
		p.setParameterValue(LoginParameters.SERVICE, "9088");
		p.setParameterValue(LoginParameters.SERVER, server);
		p.setParameterValue(LoginParameters.USER, "dbadmin");
		p.setParameterValue(LoginParameters.PASSWORD, "secret");
		p.setParameterValue(LoginParameters.DATABASE, "demo");
		DatabaseSession session = ConnectionManager.createSession(InformixDriver.class, p, false);
		return session.createAccessor("demo");
	}

	/** Runs what is queued on the event thread (twice: queued work may queue more). */
	public static void flush() throws Exception {
		for (int i = 0; i < 3; i++) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/**
	 * Runs the job on the event thread, closing the message dialogs it opens; answers the
	 * messages shown, one per line.
	 */
	public static String runClosingDialogs(final Runnable job) throws Exception {
		final StringBuffer shown = new StringBuffer();
		final boolean[] done = new boolean[1];
		final java.util.Set handled = new java.util.HashSet();
		Thread closer = new Thread(new Runnable() {
			public void run() {
				while (!done[0]) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++) {
						if (windows[i] instanceof JDialog && windows[i].isShowing() && handled.add(windows[i])) {
							final JDialog d = (JDialog) windows[i];
							JOptionPane pane = (JOptionPane) findPane(d.getContentPane());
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
			done[0] = true;
			closer.join();
		}
		return shown.toString();
	}

	private static Object findPane(java.awt.Container c) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof JOptionPane)
				return c.getComponent(i);
			if (c.getComponent(i) instanceof java.awt.Container) {
				Object p = findPane((java.awt.Container) c.getComponent(i));
				if (p != null)
					return p;
			}
		}
		return null;
	}
}
