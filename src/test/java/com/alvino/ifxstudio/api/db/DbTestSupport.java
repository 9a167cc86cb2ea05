package com.alvino.ifxstudio.api.db;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.core.workspace.DefaultStudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.informix.InformixDriver;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Assumptions;

/**
 * Shared set-up of the connection and profile tests: a fresh studio root, a workspace whose
 * frame is never shown, the program's driver, and a closer for message boxes. The tests are
 * skipped without a display.
 */
class DbTestSupport
{
	static File home;
	/** The texts of the message boxes answered so far. */
	static java.util.Vector seen = new java.util.Vector();

	/** Fresh studio root and configuration; a workspace with a (hidden) frame; the driver registered. */
	static void setUp() throws Exception
	{
		// the program's connect path needs a workspace frame, and the jobs show message boxes
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		home = Files.createTempDirectory("ifxstudio-db").toFile();
		System.setProperty("ifxstudio.home", home.getAbsolutePath());
		ConfigurationManager.reset();
		if (StudioApplication.getApplication() == null)
			new DefaultStudioApplication();
		final JFrame frame = new JFrame();
		StudioApplication.setCurrentWorkspace((StudioWorkspace) Proxy.newProxyInstance(DbTestSupport.class.getClassLoader(),
			new Class[] { StudioWorkspace.class }, new InvocationHandler()
			{
				public Object invoke(Object p, Method m, Object[] a)
				{
					return m.getName().equals("getFrame") ? frame : null;
				}
			}));
		ConnectionManager.registerDriver(new InformixDriver());
	}

	/** A profile for the stand-in server (user and password as the stand-in knows them by default). */
	static LoginProfile profile(String name, String server, String database, String password)
	{
		LoginProfile p = new LoginProfile(name, "");
		p.setParameterValue(LoginParameters.SERVER, server);
		p.setParameterValue(LoginParameters.HOST, "localhost");
		p.setParameterValue(LoginParameters.SERVICE, "9088");
		p.setParameterValue(LoginParameters.USER, "dbadmin");
		p.setPassword(password);
		p.setParameterValue(LoginParameters.DATABASE, database);
		return p;
	}

	/** Removes every profile (and group) left by an earlier test. */
	static void clearProfiles()
	{
		LoginProfile[] all = ProfileManager.getAllProfiles();
		for (int i = 0; i < all.length; i++)
			ProfileManager.removeProfile(all[i]);
		String[] g = ProfileManager.getServerGroups();
		for (int i = 0; g != null && i < g.length; i++)
			ProfileManager.deleteServerGroup(g[i]);
	}

	/** Answers every message box shown while it runs (with the option of the given index, or closes it); stop with cancel(). */
	static Timer answerDialogs(final int option)
	{
		Timer t = new Timer(true);
		t.schedule(new TimerTask()
		{
			public void run()
			{
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++)
					if (w[i] instanceof JDialog && w[i].isShowing())
					{
						JOptionPane pane = find(((JDialog) w[i]).getContentPane());
						Object[] options = pane == null ? null : pane.getOptions();
						if (pane != null)
							synchronized (seen)
							{
								seen.add(String.valueOf(pane.getMessage()));
							}
						if (pane != null && options != null && option >= 0 && option < options.length)
							pane.setValue(options[option]);
						w[i].dispose();
					}
			}
		}, 200, 200);
		return t;
	}

	/** Whether a message box whose text holds part was seen (by answerDialogs) within the time. */
	static boolean waitForMessage(String part, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end)
		{
			synchronized (seen)
			{
				for (int i = 0; i < seen.size(); i++)
					if (seen.get(i).toString().indexOf(part) >= 0)
						return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	private static JOptionPane find(java.awt.Container c)
	{
		if (c instanceof JOptionPane)
			return (JOptionPane) c;
		for (int i = 0; i < c.getComponentCount(); i++)
			if (c.getComponent(i) instanceof java.awt.Container)
			{
				JOptionPane p = find((java.awt.Container) c.getComponent(i));
				if (p != null)
					return p;
			}
		return null;
	}
}
