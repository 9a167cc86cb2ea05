/*
 * Drives the connection manager dialog as a user would, on a temporary studio home with the
 * Informix driver registered. The dialog call runs on its own thread so the test can act on the
 * dialog meanwhile. The test finds the dialog's window by polling Window.getWindows. Buttons are
 * clicked through invokeLater plus a short sleep, and fields are filled by their order in the
 * component tree. Saving with an empty host must show a message and store nothing; saving again
 * with a host must store the profile, and the dialog thread must end after Close.
 */
package com.alvino.ifxstudio;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.LoginParameters;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.informix.InformixDriver;
import com.alvino.ifxstudio.util.GrayOutTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The connection manager dialog filled in as a new user would: a profile with an empty
 * required field is refused with a message, the completed one is added.
 */
class ConnectionManagerDialogTest
{
	/**
	 * Depth-first walk that adds every component of the given type, parents before children, in
	 * container order; click and the field indexes below rely on this order.
	 */
	static void collect(Container c, Class type, Vector out)
	{
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			Component k = c.getComponent(i);
			if (type.isInstance(k))
				out.add(k);
			if (k instanceof Container)
				collect((Container) k, type, out);
		}
	}

	/**
	 * Polls every 50 ms until the deadline for a showing window of the type other than not, and
	 * answers null on timeout; not keeps the dialog itself from being taken for the message box it
	 * opens.
	 */
	static Window showing(Class type, Window not, long millis) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
		{
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++)
				if (type.isInstance(w[i]) && w[i].isShowing() && w[i] != not)
					return w[i];
		}
		return null;
	}

	/**
	 * Clicks the first button whose text equals text exactly, and fails the test if none matches.
	 * The click runs on the event thread and the 300 ms sleep gives it time to act. A modal
	 * message box opened by the click therefore blocks the event thread, not the test thread.
	 */
	static void click(final Container c, final String text) throws Exception
	{
		Vector b = new Vector();
		collect(c, AbstractButton.class, b);
		for (int i = 0; i < b.size(); i++)
			if (text.equals(((AbstractButton) b.get(i)).getText()))
			{
				final AbstractButton button = (AbstractButton) b.get(i);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						button.doClick();
					}
				});
				Thread.sleep(300);
				return;
			}
		fail("no button " + text);
	}

	@Test
	void newProfileWithEmptyHostIsRefusedThenAdded() throws Exception
	{
		Assumptions.assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "needs a display");
		System.setProperty("ifxstudio.home", Files.createTempDirectory("ifxstudio-dlg").toString());
		ConfigurationManager.reset();
		ConnectionManager.registerDriver(new InformixDriver());
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				ConnectionManager.invokeConnectionManagerDialog(null, null, 0);
			}
		});
		t.start();
		Window dlg = showing(ConnectionManagerDialog.class, null, 5000);
		assertNotNull(dlg);
		click(dlg, "New");
		Vector fields = new Vector();
		collect(dlg, GrayOutTextField.class, fields);
		// Values go in field order; the third, left empty, is the host, as the later setText on
		// index 2 and the HOST check show.
		String[] values = { "Test server", "ol_test", "", "9088", "dbadmin", "demo" };
		for (int i = 0; i < values.length; i++)
			((GrayOutTextField) fields.get(i)).setText(values[i]);
		Vector pw = new Vector();
		collect(dlg, JPasswordField.class, pw);
		((JPasswordField) pw.get(0)).setText("secret");
		click(dlg, "Save");

		JDialog msg = (JDialog) showing(JDialog.class, dlg, 3000);
		assertNotNull(msg, "the empty host is refused with a message");
		Vector panes = new Vector();
		collect(msg.getContentPane(), JOptionPane.class, panes);
		// indexOf > 0 needs "Host" somewhere after the first character of the message.
		assertTrue(((JOptionPane) panes.get(0)).getMessage().toString().indexOf("Host") > 0);
		click(msg, "OK");
		// The refused save must not have stored the profile.
		assertNull(ProfileManager.getProfile("Test server"));

		((GrayOutTextField) fields.get(2)).setText("localhost");
		click(dlg, "Save");
		LoginProfile p = ProfileManager.getProfile("Test server");
		assertNotNull(p);
		assertEquals("localhost", p.getParameterValue(LoginParameters.HOST));
		assertEquals("secret", p.getParameterValue(LoginParameters.PASSWORD));
		click(dlg, "Close");
		// Waits up to 5 s for the dialog call to return after Close.
		t.join(5000);
		assertFalse(t.isAlive());
	}
}
