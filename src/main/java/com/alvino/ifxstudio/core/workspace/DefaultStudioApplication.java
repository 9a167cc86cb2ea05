/*
 * Concrete StudioApplication that owns the list of workspace windows. Workspaces are created here
 * and made current. They are tiled over the screen bounds. They are removed one at a time when
 * their window closes, or all together through close(), which first asks every workspace to close
 * its documents. Emptying the list either way ends in shutdown(null).
 */
package com.alvino.ifxstudio.core.workspace;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The application: keeps the workspace windows and shuts down when the last one closes.
 */
public class DefaultStudioApplication extends StudioApplication {
	/**
	 * Workspaces in creation order; removeWorkspace falls back to the last element as the new
	 * current one.
	 */
	private final Vector	workspaces	= new Vector();

	/** Makes this the application instance. */
	public DefaultStudioApplication(){
		// Registers the instance in the static field inherited from StudioApplication, so
		// constructing a second application replaces the first.
		serverStudioApplication = this;
	}

	/** The start-up checks of the application; the warnings they may show do not stop the start. */
	public void runStartupChecks(){
		allowPrinting();
		checkJavaVersion();
		try{
			// Only this check is wrapped, so its exceptions are printed and start-up continues.
			checkFileChooserCrash();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	public StudioWorkspace[] getWorkspaces(){
		return (StudioWorkspace[]) workspaces.toArray(new StudioWorkspace[workspaces.size()]);
	}

	public StudioWorkspace createNewWorkspace(){
		DefaultStudioWorkspace ws = new DefaultStudioWorkspace(this);
		workspaces.add(ws);
		setCurrentWorkspace(ws);
		return ws;
	}

	/** Closes every workspace (a document may veto) and shuts down. */
	public void close(){
		// Works on a snapshot, because the second loop removes entries from the live list.
		StudioWorkspace[] all = getWorkspaces();
		for (int k = 0; k < all.length; k++){
			// All workspaces are asked before any window is disposed, so one veto leaves every
			// window open. Documents already closed in earlier workspaces stay closed.
			if (all[k] instanceof DefaultStudioWorkspace && !((DefaultStudioWorkspace) all[k]).closeAllDocuments()) return;
		}
		for (int k = 0; k < all.length; k++){
			workspaces.remove(all[k]);
			all[k].getFrame().dispose();
		}
		setCurrentWorkspace(null);
		shutdown(null);
	}

	/** Arranges the workspace windows over the screen. */
	public void tileWorkspaces(int tilingMetric){
		StudioWorkspace[] all = getWorkspaces();
		int n = all.length;
		if (n == 0) return;
		// Maximum window bounds leave out areas such as the taskbar.
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		for (int k = 0; k < n; k++){
			JFrame f = all[k].getFrame();
			f.setExtendedState(JFrame.NORMAL);
			switch (tilingMetric){
			case TILE_VERTICALLY:
				// For example, with 3 windows on a screen 1200 wide starting at x 0, the windows
				// get x = 0, 400 and 800, each 400 wide. Because the multiplication happens before
				// the division, the rounding does not build up across the windows.
				f.setBounds(screen.x + k * screen.width / n, screen.y, screen.width / n, screen.height);
				break;
			case TILE_HORIZONTALLY:
				f.setBounds(screen.x, screen.y + k * screen.height / n, screen.width, screen.height / n);
				break;
			case TILE_CASCADE:
				// Each window is offset 30 pixels right and down from the one before and is sized
				// to three quarters of the screen. toFront stacks them in list order, so the last
				// one ends on top.
				f.setBounds(screen.x + k * 30, screen.y + k * 30, screen.width * 3 / 4, screen.height * 3 / 4);
				f.toFront();
				break;
			}
		}
	}

	/** Removes the workspace and disposes its window; the last one shuts the application down. */
	public void removeWorkspace(StudioWorkspace workspace){
		workspaces.remove(workspace);
		workspace.getFrame().dispose();
		// The new current workspace is the most recently created window that remains.
		if (getCurrentWorkspace() == workspace) setCurrentWorkspace(workspaces.isEmpty() ? null : (StudioWorkspace) workspaces.lastElement());
		if (workspaces.isEmpty()) shutdown(null);
	}
}
