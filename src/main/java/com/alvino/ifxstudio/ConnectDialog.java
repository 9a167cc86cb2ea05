/*
 * Opens ConnectionManagerDialog in connect mode on a profile and, once connected, switches the new
 * session to the requested database.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.Window;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The login dialog of ConnectionManager.connect: the connection manager in connect mode,
 * opened on the requested profile; the chosen database is switched to after the connect.
 */
public class ConnectDialog
{
	public static DatabaseSession invokeConectDialog(SSJEDialog parent, String profileName, String database, int flags)
	{
		// The owner is the parent's frame when it has one, else the studio's current frame.
		JFrame owner = null;
		Window w = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		if (w instanceof JFrame)
			owner = (JFrame) w;
		if (owner == null)
			owner = StudioApplication.getCurrentFrame();
		ConnectionManagerDialog d = new ConnectionManagerDialog(owner);
		// EDIT_MODE is cleared so the dialog always connects; a close without connecting answers
		// null.
		if (d.showDialog(owner, flags & ~com.alvino.ifxstudio.api.db.ConnectionManager.EDIT_MODE, profileName, null, 0, null) != 0)
			return null;
		DatabaseSession s = d.getSession();
		// A failed switch is only printed, and the session is still returned.
		if (s != null && database != null && database.length() > 0)
			try
			{
				s.switchDatabase(database);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		return s;
	}
}
