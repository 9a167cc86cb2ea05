/*
 * Each test gets a fresh temporary studio home and a reset ConfigurationManager. It then works
 * with parameters, ConfigFiles or the manager's state. Parameters write to the profile file unless
 * made GLOBAL, and reread keeps the current value when the entry is absent or unparsable. Folder
 * parameters feed Folders. The file tests save and load ConfigFiles, including a secured one that
 * loads with its own key and throws with another. The last tests check which option groups
 * loadConfiguration registers and how the config state picks a numbered build folder.
 */
package com.alvino.ifxstudio.api.config;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.options.ExplorerOptions;
import com.alvino.ifxstudio.options.FolderOptions;
import com.alvino.ifxstudio.options.GeneralOptions;
import com.alvino.ifxstudio.options.QueryManagerOptions;
import com.alvino.ifxstudio.options.RegionalSettingOptions;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Parameters committed to and reread from the configuration files, the files' save and load,
 * and the configuration manager's groups and state.
 */
class ConfigurationTest {
	File home;

	@BeforeEach
	void freshRoot() throws Exception {
		home = Files.createTempDirectory("ifxstudio-cfg").toFile();
		System.setProperty("ifxstudio.home", home.getAbsolutePath());
		ConfigurationManager.reset();
	}

	@Test
	void parameterCommitAndRereadThroughConfigFile() {
		BooleanParameter b = new BooleanParameter("b", "Test", "flag", true);
		b.setValue(false);
		// commit writes to the profile file under section "Test", key "flag"; reread then takes
		// the stored "false" over the in-memory true.
		b.commit();
		assertEquals("false", ConfigurationManager.getProfileFile().getString("Test", "flag", null));
		b.setValue(true);
		b.reread();
		assertFalse(b.boolValue());

		StringListParameter l = new StringListParameter("l", "Test", "list", null);
		// A comma, a backslash and an empty item all come back unchanged, so the stored form must
		// keep separators, backslashes and empty items apart.
		l.setValue(new String[] {"a,b", "c\\d", ""});
		l.commit();
		l.setValue(new String[0]);
		l.reread();
		assertEquals(Arrays.asList("a,b", "c\\d", ""), Arrays.asList(l.getArray()));

		// GLOBAL scope sends the font to the global file as name,size, and nothing reaches the
		// profile file.
		FontParameter f = new FontParameter(ConfigurationParameter.GLOBAL, "Test", "font", new FontDef("Serif", 12));
		f.setValue(new FontDef("Monospaced", 16));
		f.commit();
		assertEquals("Monospaced,16", ConfigurationManager.getGlobalFile().getString("Test", "font", null));
		assertNull(ConfigurationManager.getProfileFile().getStringOrNull("Test", "font"));
	}

	@Test
	void rereadKeepsTheValueForAnAbsentOrUnreadableEntry() {
		IntegerParameter i = new IntegerParameter("i", "Test", "num", 8);
		i.setValue(4);
		// No entry was ever written, so reread keeps 4 rather than the default 8.
		i.reread();
		assertEquals(4, i.intValue());
		ConfigurationManager.getProfileFile().putValue("Test", "num", "x");
		// "x" is not a number, so reread again keeps 4.
		i.reread();
		assertEquals(4, i.intValue());
	}

	@Test
	void emptyValueIsDroppedWhenTheParameterSavesNoEmptyValue() {
		ConfigFile cf = new ConfigFile(home, "t.cfg");
		cf.putValue(FolderOptions.taskPath.getSectionName(), FolderOptions.taskPath.getKeyName(), "old");
		FolderOptions.taskPath.setValue(null);
		// taskPath saves no empty value, so committing null removes the old entry instead of
		// writing an empty one.
		FolderOptions.taskPath.commit(cf);
		assertNull(cf.getStringOrNull(FolderOptions.taskPath.getSectionName(), FolderOptions.taskPath.getKeyName()));
	}

	@Test
	void savedFileLoadsWithoutHangingAndKeepsNothingWhileTheMarkupIsHidden() throws Exception {
		final ConfigFile cf = new ConfigFile(home, "plain.cfg");
		cf.putValue("General", "csvSeparator", ";");
		cf.save();
		// The saved text holds the key followed directly by the value ';'.
		assertTrue(new String(Files.readAllBytes(cf.file.toPath())).contains("csvSeparator;"));
		final ConfigFile back = new ConfigFile(cf.getFullName());
		// Loading runs on another thread and is cut off after 5 s; the file then counts as loaded
		// but yields no sections.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> back.load());
		assertTrue(back.wasLoaded());
		assertTrue(back.getAllSections().isEmpty());
	}

	@Test
	void securedFileIsEncryptedAndNeedsItsKey() throws Exception {
		// The true flag makes the file secured, and the key set before save is needed to read it
		// back.
		ConfigFile cf = new ConfigFile(home.getAbsolutePath(), "secret.cfg", true);
		cf.setDecodingKey("k1".getBytes());
		cf.setHeader("descriptor");
		cf.putValue("S", "password", "topsecret");
		cf.save();
		byte[] raw = Files.readAllBytes(cf.file.toPath());
		// The plain value must not appear in the saved bytes.
		assertFalse(new String(raw).contains("topsecret"));
		ConfigFile ok = new ConfigFile(cf.getFullName(), true);
		ok.setDecodingKey("k1".getBytes());
		ok.load();
		assertTrue(ok.wasLoaded());
		ConfigFile wrong = new ConfigFile(cf.getFullName(), true);
		wrong.setDecodingKey("k2".getBytes());
		// Another key makes load throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> wrong.load());
	}

	@Test
	void clearedFolderSettingGivesTheDefaultFolderBack() {
		FolderParameter f = new FolderParameter("folder-test", "Folder", "A folder");
		// A set folder makes Folders.get answer its absolute form; an empty string sends it back
		// to Folders' default for that name.
		f.setValue(home.getParentFile());
		assertEquals(home.getParentFile().getAbsoluteFile(), Folders.get("folder-test"));
		f.setValue("");
		assertEquals(Folders.getDefault("folder-test"), Folders.get("folder-test"));
	}

	@Test
	void listEditorTakesANullValue() throws Exception {
		DefaultEditableAttribute a = new DefaultEditableAttribute("order", "Order");
		a.setSelectionList(new String[] {"MDY", "DMY"});
		// The editor exists before putValue, so null goes through the selection-list editor and
		// must come back as null, not a list entry.
		a.createEditor();
		a.putValue(null);
		assertNull(a.getValue());
		a.putValue("DMY");
		assertEquals("DMY", a.getValue());
	}

	@Test
	void loadConfigurationRegistersTheOptionGroupsAndSaveWritesBothFiles() {
		ConfigurationManager.loadConfiguration();
		// Called twice; found must still equal five, so each group is registered once, not again
		// per call.
		ConfigurationManager.loadConfiguration();
		Class[] expected = {ExplorerOptions.class, FolderOptions.class, GeneralOptions.class, QueryManagerOptions.class,
			RegionalSettingOptions.class};
		int found = 0;
		AbstractParameterGroup[] g = ConfigurationManager.getParameterGroups();
		for (int i = 0; i < g.length; i++) {
			if (Arrays.asList(expected).contains(g[i].getClass())) found++;
		}
		assertEquals(expected.length, found);

		GeneralOptions.csvSeparator.setValue(";");
		try {
			ConfigurationManager.saveAllParameters();
			assertEquals(";", ConfigurationManager.getProfileFile().getString("General", "csvSeparator", null));
			assertTrue(new File(home, ConfigurationManager.GLOBAL_FILE).isFile());
			assertTrue(new File(home, ConfigurationManager.PROFILE_FILE).isFile());
		}
		finally {
			// The option is static and shared with other tests, so it is reset even when an
			// assertion fails.
			GeneralOptions.csvSeparator.setValue(",");
		}
	}

	@Test
	void configStateWithoutInstalledBuildsIsBlankAndInvalid() {
		// A fresh home has no numbered build folders, so there is nothing to launch and no default
		// state; the manager's state is blank, invalid and has no modules directories.
		assertNull(ConfigState.getBuildToLaunch());
		assertNull(ConfigState.getDefaultConfigState());
		ConfigState s = ConfigurationManager.getConfigState();
		assertEquals("", s.getID());
		assertFalse(s.isValid());
		assertEquals(0, s.getModulesDirs().length);
		assertEquals(home.getAbsoluteFile(), Folders.getStudioRoot());
	}

	@Test
	void defaultConfigStateTakesTheHighestBuildFolderAndIsKeptInTheGlobalFile() {
		// Only numeric folder names count as builds, compared as numbers: 42 beats 7, which as
		// strings would sort after it, and x is ignored.
		new File(home, "7").mkdir();
		new File(home, "42").mkdir();
		new File(home, "x").mkdir();
		ConfigState s = ConfigurationManager.getConfigState();
		assertEquals("42", s.getJCoreBuild());
		assertTrue(s.isValid());
		ConfigurationManager.saveAllParameters();
		// A state read back from the global file after saving still names 42.
		ConfigState kept = ConfigState.createNewConfigState(ConfigurationManager.getGlobalFile());
		assertEquals("42", kept.getJCoreBuild());
	}
}
