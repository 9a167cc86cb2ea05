/*
 * Starts the program in two steps. start sets up the look and feel, configuration, driver and
 * profiles on the calling thread, then builds the application and first workspace on the event
 * thread. main then shows the workspace frame, so start alone gives a workspace that is not yet
 * visible.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.core.workspace.DefaultStudioApplication;
import com.alvino.ifxstudio.informix.InformixDriver;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the program: look and feel, configuration, database driver and profiles, then the first workspace window.
 */
public class Main {
	private Main(){
	}

	public static void main(String[] args) throws Exception{
		final StudioWorkspace ws = start();
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){
				ws.getFrame().setVisible(true);
			}
		});
	}

	/** Sets everything up and makes the application and its first workspace (not shown yet). */
	public static StudioWorkspace start() throws Exception{
		try{
			// A failure here is only printed, and the program goes on with the default look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e){
			e.printStackTrace();
		}
		ConfigurationManager.loadConfiguration();
		ConnectionManager.registerDriver(new InformixDriver());
		ConnectionManager.setupProfiles();
		final StudioWorkspace[] result = new StudioWorkspace[1];
		// The application and workspace are made on the event thread; the one-element array
		// carries the workspace back to the waiting caller.
		SwingUtilities.invokeAndWait(new Runnable(){
			public void run(){
				DefaultStudioApplication app = new DefaultStudioApplication();
				result[0] = app.createNewWorkspace();
				app.runStartupChecks();
			}
		});
		return result[0];
	}
}
