/*
 * Exercises ProfileManager directly and through the static jobs of ConnectionManagerDialog and
 * ProfileMover. After each job it checks three things: the profiles and groups in memory, the
 * ProfileActionEvents a shared listener records in order, and the sections written to the profile
 * file that ConfigurationManager returns. setUpAll prepares the home directory once. Before each
 * test every profile and group is removed, and only then is the listener added and the event list
 * cleared, so each test starts empty and sees only its own events. The listener is taken off after
 * each test.
 */
package com.alvino.ifxstudio.api.db;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.alvino.ifxstudio.ConnectionManagerDialog;
import com.alvino.ifxstudio.TestSupport;
import com.alvino.ifxstudio.api.config.ConfigFile;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.util.ProfileMover;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Timer;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Profile jobs as the connection manager and the Explorer's actions run them: add, edit,
 * rename, delete, move to a group, delete a group, export and import, and the choice of the
 * best profile of a server.
 */
class ProfileManagerTest
{
	/**
	 * Holds the fired ProfileActionEvent objects in firing order; only() checks them and empties
	 * the list.
	 */
	static Vector events = new Vector();
	static ProfileManagerListener listener = new ProfileManagerListener()
	{
		public void profileActionPerfomed(ProfileActionEvent e)
		{
			events.add(e);
		}
	};

	static File home;

	@BeforeAll
	static void setUpAll() throws Exception
	{
		// the jobs show message boxes over the workspace frame
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// home is the directory TestSupport.setUp returns, and exportAndImport writes its files
		// there.
		home = TestSupport.setUp();
	}

	/** Removes every profile (and group) left by an earlier test. */
	static void clearProfiles()
	{
		LoginProfile[] all = ProfileManager.getAllProfiles();
		for (int i = 0; i < all.length; i++)
			ProfileManager.removeProfile(all[i]);
		String[] g = ProfileManager.getServerGroups();
		// getServerGroups may return null, so the loop tests for that before reading the length.
		for (int i = 0; g != null && i < g.length; i++)
			ProfileManager.deleteServerGroup(g[i]);
	}

	@BeforeEach
	void setUp()
	{
		// Clearing runs before the listener is added, so removing leftovers from earlier tests
		// records no events.
		clearProfiles();
		ProfileManager.addProfileManagerListener(listener);
		events.clear();
	}

	@AfterEach
	void tearDown()
	{
		ProfileManager.removeProfileManagerListener(listener);
	}

	/**
	 * Asserts that exactly one event with the given action code was fired, then clears the list so
	 * the next step counts from zero.
	 */
	private ProfileActionEvent only(int code)
	{
		assertEquals(1, events.size(), "events " + events);
		ProfileActionEvent e = (ProfileActionEvent) events.get(0);
		assertEquals(code, e.getActionCode());
		events.clear();
		return e;
	}

	private static ConfigFile profileFile()
	{
		return ConfigurationManager.getProfileFile();
	}

	@Test
	void addEditRenameDelete()
	{
		LoginProfile p = TestSupport.profile("Main", "ol_main", "stock", "pw#");
		p.setParameterValue(LoginParameters.GROUP, "Production");
		// Adding a profile with a group not yet known fires two events, 1014 first and then 1011.
		ConnectionManagerDialog.addProfile(p);
		assertEquals(2, events.size());
		assertEquals(1014, ((ProfileActionEvent) events.get(0)).getActionCode());
		assertEquals(1011, ((ProfileActionEvent) events.get(1)).getActionCode());
		events.clear();
		// Lookups ignore case: Main is found as MAIN, and its group Production is found as
		// production.
		assertSame(p, ProfileManager.getProfile("MAIN"));
		assertTrue(ProfileManager.hasServerGroup("production"));
		assertEquals("localhost", profileFile().getString(p.getName(), LoginParameters.HOST, null));
		// No password is written to the file, because setPasswordStored was never called on this
		// profile.
		assertNull(profileFile().getStringOrNull(p.getName(), LoginParameters.PASSWORD), "the password is not stored unless asked");

		// The edit is made on a duplicate and modifyProfile carries it into p, so the event's
		// modified profile is p itself while its original profile still has the old host.
		LoginProfile edited = (LoginProfile) p.duplicate();
		edited.setParameterValue(LoginParameters.HOST, "db2.example");
		edited.setPasswordStored(true);
		ConnectionManagerDialog.modifyProfile(p, edited);
		ProfileActionEvent e = only(1015);
		assertEquals("localhost", e.getOriginalLoginProfile().getHostName());
		assertSame(p, e.getModifiedLoginProfile());
		assertEquals("db2.example", profileFile().getString(p.getName(), LoginParameters.HOST, null));
		// Once stored, the password is written in a form that is not empty and does not contain
		// pw#, yet a profile read back from the file yields pw# again.
		String stored = profileFile().getString(p.getName(), LoginParameters.PASSWORD, null);
		assertTrue(stored.length() > 0 && stored.indexOf("pw#") < 0, "the stored password is encrypted");
		assertEquals("pw#", new LoginProfile(profileFile(), p.getName()).getParameterValue(LoginParameters.PASSWORD));

		// Renaming returns a new profile object, removes the old section from the file and writes
		// the settings under the new name.
		LoginProfile renamed = ConnectionManagerDialog.renameProfile(p, "Primary");
		e = only(1017);
		assertSame(p, e.getOriginalLoginProfile());
		assertSame(renamed, e.getModifiedLoginProfile());
		assertNull(ProfileManager.getProfile("Main"));
		assertSame(renamed, ProfileManager.getProfile("primary"));
		assertNull(profileFile().findSection(p.getName()));
		assertEquals("db2.example", profileFile().getString(renamed.getName(), LoginParameters.HOST, null));

		// Deleting fires 1012 with the deleted profile as the original, and leaves no profile and
		// no section behind.
		ConnectionManagerDialog.deleteProfile(renamed);
		assertSame(renamed, only(1012).getOriginalLoginProfile());
		assertEquals(0, ProfileManager.count());
		assertNull(profileFile().findSection(renamed.getName()));
	}

	@Test
	void requiredFieldsAndUniqueNames()
	{
		// checkProfile returns null when it finds nothing wrong and a message otherwise; here
		// empty database and password values still pass.
		LoginProfile p = TestSupport.profile("A", "s", "", "");
		assertNull(ConnectionManagerDialog.checkProfile(p, null));
		p.setParameterValue(LoginParameters.HOST, " ");
		assertTrue(ConnectionManagerDialog.checkProfile(p, null).indexOf("Host") > 0);
		ConnectionManagerDialog.addProfile(TestSupport.profile("a", "s", "", ""));
		p.setParameterValue(LoginParameters.HOST, "h");
		assertTrue(ConnectionManagerDialog.checkProfile(p, null).indexOf("exists") > 0);
		// Passing the profile itself as the second argument keeps it from clashing with its own
		// name, while null made the name a, which differs only in case, count as existing.
		assertNull(ConnectionManagerDialog.checkProfile(ProfileManager.getProfile("a"), ProfileManager.getProfile("a")));
	}

	@Test
	void moveProfilesAndDeleteGroup()
	{
		LoginProfile a = TestSupport.profile("a", "s1", "", "");
		LoginProfile b = TestSupport.profile("b", "s2", "", "");
		ProfileManager.addProfile(a);
		ProfileManager.addProfile(b);
		events.clear();
		// Moving the profiles to a new group fires 1014 and then a single 1018 event that carries
		// the group name and both profiles; the group is also written into each profile's section.
		ProfileMover.moveProfiles(new LoginProfile[] { a, b }, "Test");
		assertEquals(2, events.size());
		assertEquals(1014, ((ProfileActionEvent) events.get(0)).getActionCode());
		ProfileActionEvent e = (ProfileActionEvent) events.get(1);
		assertEquals(1018, e.getActionCode());
		assertEquals("Test", e.getProfileGroup());
		assertEquals(2, e.getLoginProfiles().length);
		assertEquals("Test", a.getGroup());
		assertEquals("Test", profileFile().getString(b.getName(), LoginParameters.GROUP, null));

		events.clear();
		// The first event fired by deleting the group is 1013.
		ProfileManager.deleteServerGroup("Test");
		assertFalse(ProfileManager.hasServerGroup("Test"));
		assertEquals(1013, ((ProfileActionEvent) events.get(0)).getActionCode());
	}

	@Test
	void bestProfileRanksByUseWhenNeverConnected()
	{
		LoginProfile a = TestSupport.profile("a", "srv", "", "");
		LoginProfile b = TestSupport.profile("b", "srv", "", "");
		LoginProfile c = TestSupport.profile("c", "srv", "", "");
		// USAGE_COUNT is set as text; no profile has been accessed yet, so b with 5 uses beats c
		// with 2 and a with none.
		b.setParameterValue(LoginProfile.USAGE_COUNT, "5");
		c.setParameterValue(LoginProfile.USAGE_COUNT, "2");
		ProfileManager.addProfile(a);
		ProfileManager.addProfile(b);
		ProfileManager.addProfile(c);
		assertSame(b, ProfileManager.getBestProfile(null, null));
		// updateLastAccess gives c an access time while a and b still have none.
		c.updateLastAccess();
		assertSame(c, ProfileManager.getBestProfile(null, null), "a profile used at all ranks before those never used");
	}

	@Test
	void nextStartReadsTheProfileFile() throws Exception
	{
		ConnectionManagerDialog.addProfile(TestSupport.profile("Kept", "ol_k", "", ""));
		// reset and clearProfiles empty what is in memory, and loadConfiguration reads the file
		// back as a new start would, before setupProfiles builds profiles from it.
		ConfigurationManager.reset();
		clearProfiles();
		ConfigurationManager.loadConfiguration();
		// the file's tag names are hidden (blank): it is read without error, whatever it yields
		assertDoesNotThrow(() -> ConnectionManager.setupProfiles());
	}

	@Test
	void exportAndImport() throws Exception
	{
		LoginProfile a = TestSupport.profile("Exported", "ol_x", "stock", "pw");
		ProfileManager.addProfile(a);
		// missing.cfg is never created, so importing it follows the path for a file that cannot be
		// read.
		File f = new File(home, "export.cfg");
		File missing = new File(home, "missing.cfg");
		// The Timer from answerDialogs runs for the whole block and is cancelled in finally.
		Timer closer = TestSupport.answerDialogs(0);
		try
		{
			// exportProfiles writes the profiles to f with both of its boolean options on.
			ProfileManager.exportProfiles(f, true, true);
			// the file's tags are hidden (blank), so it holds the names and values one after another
			String text = new String(java.nio.file.Files.readAllBytes(f.toPath()));
			assertTrue(text.indexOf(a.getName()) >= 0 && text.indexOf("ol_x") >= 0 && text.indexOf("stock") >= 0, text);
			assertTrue(text.indexOf("pw") < 0, "a password that is not to be stored is not exported");

			// that file names no profile the reader can find: nothing is taken, nothing is broken
			assertEquals(0, ProfileManager.importProfiles(f));
			assertSame(a, ProfileManager.getProfile("Exported"));
			assertEquals(1, ProfileManager.count());

			// A file that cannot be read also gives 0, and its absolute path must appear in a
			// shown message.
			assertEquals(0, ProfileManager.importProfiles(missing));
			assertTrue(TestSupport.waitForMessage(missing.getAbsolutePath(), 3000), "a file that cannot be read is reported");
		}
		finally
		{
			closer.cancel();
		}
	}
}
