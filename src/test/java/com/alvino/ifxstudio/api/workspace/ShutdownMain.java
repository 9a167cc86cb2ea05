/*
 * Entry point of a child JVM started by StudioApplicationTest; args[0] is the home directory and
 * args[1] picks the mode. In restart mode it writes the restart marker, whose lines form a command
 * that runs this class again in touch mode, and then calls shutdown. Touch mode only creates the
 * file named by args[2]. In order mode it registers a parameter, a workspace proxy, a session, a
 * listener and a shutdown process, each of which prints a line, so the parent can read from the
 * output the order in which shutdown reaches them.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.RestartConfig;
import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.config.BooleanParameter;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.informix.InformixDriver;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JFrame;

/**
 * Run by StudioApplicationTest in its own process: "order" (home) opens a session on the
 * stand-in server (with a workspace whose frame is never shown) and shuts down, printing what each step sees; "restart" (home, file) asks
 * for a restart with a command that creates the file, and shuts down.
 */
public class ShutdownMain {

	public static void main(String[] args) throws Exception {
		final File home = new File(args[0]);
		// The home property is set before any other program class runs, so the program's files go
		// into the test's temporary directory.
		System.setProperty("ifxstudio.home", home.getAbsolutePath());
		// The TestApplication constructor makes this object the current application.
		StudioApplication app = new StudioApplicationTest.TestApplication();
		if (args[1].equals("restart")) {
			// the restart marker's lines are the command line to start
			Files.write(Paths.get(RestartConfig.getMarkerFilePath()), Arrays.asList(new String[] {
				new File(new File(System.getProperty("java.home"), "bin"), "java").getPath(),
				"-cp", System.getProperty("java.class.path"), ShutdownMain.class.getName(), args[0], "touch", args[2]}));
			StudioApplication.shutdown(null);
			return;
		}
		if (args[1].equals("touch")) {
			// Touch mode is reached only through the restart command, and the file it creates
			// shows the parent that the command ran.
			new File(args[2]).createNewFile();
			return;
		}
		// Prints save when the configuration commits this parameter, which marks that step in the
		// output.
		ConfigurationManager.addParameter(new BooleanParameter("p", "Test", "p", true) {
			public void commit() {
				System.out.println("save");
				super.commit();
			}
		});
		final JFrame frame = new JFrame();
		// A dynamic proxy implements StudioWorkspace: getFrame returns the frame, which is never
		// shown, and every other method returns null.
		StudioApplication.setCurrentWorkspace((StudioWorkspace) Proxy.newProxyInstance(ShutdownMain.class.getClassLoader(),
			new Class[] {StudioWorkspace.class}, new InvocationHandler() {
				public Object invoke(Object proxy, Method m, Object[] a) {
					return m.getName().equals("getFrame") ? frame : null;
				}
			}));
		ConnectionManager.registerDriver(new InformixDriver());
		final DatabaseSession s = ConnectionManager.createSession(InformixDriver.class,
			TestSupport.profile("shut", "srv_shut", "demo", "secret"), true);
		System.out.println("connected=" + s.isConnected());
		app.addApplicationListener(new ApplicationListener() {
			public void applicationEventPerformed(StudioApplicationEvent e) {
				// Prints the event id, whether the session is already closed and whether the
				// profile file exists, all on one line that the parent matches exactly.
				System.out.println("listener " + e.getID() + " disconnected=" + !s.isConnected() + " saved="
					+ new File(home, ConfigurationManager.PROFILE_FILE).isFile());
			}
		});
		app.registerShutDownProcess(new ApplicationShutDownProcess() {
			public void processShutDown() {
				System.out.println("process");
			}
		});
		// The parent expects shutdown to end this process with exit status 0.
		StudioApplication.shutdown(null);
	}
}
