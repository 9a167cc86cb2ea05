package com.alvino.ifxstudio.informix.tableeditor;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.informix.InformixDriver;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Sessions on the stand-in server (behind the licence gate, through
 * ConnectionManager.createSession) and a runner that closes the message boxes a job opens.
 */
class TeTestSupport {
	private static JFrame frame;

	/** Opens a session on the demo database of the stand-in server of that name; answers its accessor. */
	static DatabaseAccessor connect(String server) throws Exception {
		if (frame == null) {
			System.setProperty("ifxstudio.home", Files.createTempDirectory("ifxstudio-te").toString());
			frame = new JFrame();
			ConnectionManager.registerDriver(new InformixDriver());
		}
		// a workspace whose frame is never shown (createSession sets its cursor)
		StudioApplication.setCurrentWorkspace((StudioWorkspace) Proxy.newProxyInstance(TeTestSupport.class.getClassLoader(),
				new Class[] { StudioWorkspace.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("getFrame") ? frame : null;
					}
				}));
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

	/** Runs the job on the event thread, closing the message boxes it opens; answers their texts, one per line. */
	static String runClosingDialogs(Runnable job) throws Exception {
		final StringBuffer shown = new StringBuffer();
		final boolean[] done = new boolean[1];
		final Set handled = new HashSet();
		Thread closer = new Thread(new Runnable() {
			public void run() {
				while (!done[0]) {
					Window[] w = Window.getWindows();
					for (int i = 0; i < w.length; i++) {
						if (w[i] instanceof JDialog && w[i].isShowing() && handled.add(w[i])) {
							final JDialog d = (JDialog) w[i];
							JOptionPane pane = find(d.getContentPane());
							if (pane != null) shown.append(pane.getMessage()).append('\n');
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

	private static JOptionPane find(Container c) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof JOptionPane) return (JOptionPane) c.getComponent(i);
			if (c.getComponent(i) instanceof Container) {
				JOptionPane p = find((Container) c.getComponent(i));
				if (p != null) return p;
			}
		}
		return null;
	}
}
