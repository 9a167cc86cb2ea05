/*
 * Exercises the option groups' editor pages and the options dialog through their Swing components:
 * it types into text fields, check boxes and combos picked by position, commits or cancels, and
 * then reads the groups' static parameters. Every test starts from a fresh temporary home and a
 * reset ConfigurationManager. The after-each step puts the shared static parameters back, so
 * values committed in one test never reach another. The dialog test needs a display and is skipped
 * when headless.
 */
package com.alvino.ifxstudio.options;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The option groups' editor pages: OK sets the typed values, a wrong value is refused as the
 * page's checks say, Cancel drops the typed values; the options dialog's pages and its OK.
 */
class OptionsEditorsTest {
	/**
	 * The temporary folder set as the program's home for the current test; the dialog test looks
	 * for the saved profile file in it.
	 */
	File home;

	@BeforeEach
	void freshRoot() throws Exception {
		home = Files.createTempDirectory("ifxstudio-opt").toFile();
		System.setProperty("ifxstudio.home", home.getAbsolutePath());
		ConfigurationManager.reset();
	}

	/**
	 * The option parameters are static, so without these resets a committed value would carry into
	 * later tests. The folder override is undone through Folders by the parameter's id.
	 */
	@AfterEach
	void defaults() {
		GeneralOptions.csvSeparator.setValue(",");
		QueryManagerOptions.tabWidth.setValue(8);
		ExplorerOptions.showSystemTables.setValue(true);
		RegionalSettingOptions.useDateFormat.setValue(false);
		Folders.revert(FolderOptions.diagramPath.getID());
	}

	/**
	 * Builds the page for a group and binds it to that same group; the tests pass null as
	 * createEditor's argument.
	 */
	static ParameterGroupEditor editor(AbstractParameterGroup g) {
		ParameterGroupEditor ed = g.createEditor(null);
		ed.setGroup(g);
		return ed;
	}

	/**
	 * Collects the components of one type in depth-first order of the container tree, and the
	 * tests pick fields by index in that order. A component that matches is not searched further.
	 * Combo boxes are never searched, so whatever sits inside a combo, such as its editor, is
	 * never counted.
	 */
	static Vector fields(Container c, Class type, Vector into) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component k = c.getComponent(i);
			if (type.isInstance(k)) into.add(k);
			else if (k instanceof Container && !(k instanceof JComboBox)) fields((Container) k, type, into);
		}
		return into;
	}

	/**
	 * The n-th text field of the page, counted from zero in the order fields() gives.
	 */
	static JTextField field(ParameterGroupEditor ed, int n) {
		return (JTextField) fields(ed, JTextField.class, new Vector()).get(n);
	}

	@Test
	void generalAndEditorPagesTakeGoodValuesAndRefuseWrongOnes() {
		ParameterGroupEditor general = editor(new GeneralOptions());
		JTextField csv = field(general, 1);
		csv.setText(";");
		assertTrue(general.commitChanges());
		assertEquals(";", GeneralOptions.csvSeparator.getString());
		// Two characters are refused. The error names the one-character rule, and the separator
		// keeps the last committed value.
		csv.setText(";;");
		assertFalse(general.commitChanges());
		assertTrue(general.getLastError().contains("one character"));
		assertEquals(";", GeneralOptions.csvSeparator.getString());
		// Cancel reloads the field from the parameter, so it shows the committed ; and not the
		// refused ;;.
		general.cancelChanges();
		assertEquals(";", csv.getText());

		ParameterGroupEditor sql = editor(new QueryManagerOptions());
		JTextField width = field(sql, 0);
		// abc fails as not a whole number before any other check is made.
		width.setText("abc");
		assertFalse(sql.commitChanges());
		assertTrue(sql.getLastError().contains("not a whole number"));
		// A whole number can still be refused: 40 fails and 4 passes, so the page also checks a
		// range.
		width.setText("40");
		assertFalse(sql.commitChanges());
		width.setText("4");
		assertTrue(sql.commitChanges());
		assertEquals(4, QueryManagerOptions.tabWidth.intValue());
		// A refused value in the second field fails the whole commit, even though the tab width
		// field holds a good value.
		field(sql, 1).setText("Serif");
		assertFalse(sql.commitChanges());
	}

	@Test
	void explorerPageSetsItsSwitchesAndChecksTheVersion() {
		ParameterGroupEditor ed = editor(new ExplorerOptions());
		JCheckBox box = (JCheckBox) fields(ed, JCheckBox.class, new Vector()).get(0);
		box.setSelected(false);
		JTextField version = field(ed, 0);
		// new is refused, and the unchecked box is not stored either (showSystemTables stays
		// true), so a failed commit sets none of the page's values.
		version.setText("new");
		assertFalse(ed.commitChanges());
		assertTrue(ExplorerOptions.showSystemTables.boolValue());
		version.setText("12.10");
		assertTrue(ed.commitChanges());
		assertFalse(ExplorerOptions.showSystemTables.boolValue());
		assertEquals("12.10", GeneralOptions.fastChunkTablesIDSVersion.getString());
		// The version parameter belongs to GeneralOptions and is not in the after-each reset, so
		// it is put back here.
		GeneralOptions.fastChunkTablesIDSVersion.setValue("11.70");
	}

	@Test
	void folderPageOverridesTheChangedFolderRefusesAFileAndRevertsOnBlank() throws Exception {
		ParameterGroupEditor ed = editor(new FolderOptions());
		File dir = Files.createTempDirectory("ifxstudio-diagrams").toFile();
		File file = File.createTempFile("ifxstudio", ".txt");
		String id = FolderOptions.diagramPath.getID();
		// The second field sets the diagram folder, and a path to a plain file is refused.
		field(ed, 1).setText(file.getAbsolutePath());
		assertFalse(ed.commitChanges());
		assertTrue(ed.getLastError().contains("is not a folder"));
		field(ed, 1).setText(dir.getAbsolutePath());
		assertTrue(ed.commitChanges());
		assertEquals(dir.getAbsoluteFile(), Folders.get(id));
		assertEquals(dir.getAbsolutePath(), field(ed, 0).getText());
		// A blank entry drops the override, so Folders gives the default folder again.
		field(ed, 1).setText("");
		assertTrue(ed.commitChanges());
		assertEquals(Folders.getDefault(id), Folders.get(id));
	}

	@Test
	void regionalDateFormatFollowsTheOptions() {
		// No format is given while the use-date-format option is off.
		assertNull(RegionalSettingOptions.getIfxDBDateFormat());
		ParameterGroupEditor ed = editor(new RegionalSettingOptions());
		((JCheckBox) fields(ed, JCheckBox.class, new Vector()).get(0)).setSelected(true);
		JComboBox order = (JComboBox) fields(ed, JComboBox.class, new Vector()).get(0);
		// DDY is refused as an order. The accepted DMY and the separator . then produce DMY4.,
		// with the order first and the separator last.
		order.setSelectedItem("DDY");
		assertFalse(ed.commitChanges());
		order.setSelectedItem("DMY");
		((JComboBox) fields(ed, JComboBox.class, new Vector()).get(1)).setSelectedItem(".");
		assertTrue(ed.commitChanges());
		assertEquals("DMY4.", RegionalSettingOptions.getIfxDBDateFormat());
		// Order and separator are not in the after-each reset, so they are restored to MDY and /
		// here.
		RegionalSettingOptions.dateOrder.setValue("MDY");
		RegionalSettingOptions.dateSeparator.setValue("/");
	}

	@Test
	void optionsDialogHasAPagePerGroupWithAnEditorAndOkSaves() {
		// The dialog is a real window, so the test runs only with a display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		ConfigurationManager.loadConfiguration();
		// A group with no items and no editor of its own; the page check below expects the dialog
		// to give it no page.
		AbstractParameterGroup noEditor = new AbstractParameterGroup() {
			public String getName() {
				return "none";
			}

			public ConfigurationParameter[] getItems() {
				return new ConfigurationParameter[0];
			}
		};
		ConfigurationManager.addParameterGroup(noEditor);
		try {
			OptionsDialog d = new OptionsDialog(null);
			// Exactly one tab per editor, so a group without an editor gets no tab.
			assertEquals(d.editors.size(), d.tabs.getTabCount());
			ParameterGroupEditor general = null;
			Vector pages = new Vector();
			for (int i = 0; i < d.editors.size(); i++) {
				ParameterGroupEditor ed = (ParameterGroupEditor) d.editors.get(i);
				pages.add(ed.getGroup().getClass());
				if (ed.getGroup() instanceof GeneralOptions) general = ed;
			}
			assertTrue(pages.containsAll(Arrays.asList(ExplorerOptions.class, FolderOptions.class, GeneralOptions.class,
				QueryManagerOptions.class, RegionalSettingOptions.class)));
			assertFalse(pages.contains(noEditor.getClass()));
			field(general, 1).setText("|");
			// Cancel restores the committed comma into the general page's field.
			d.cancel();
			assertEquals(",", field(general, 1).getText());
			field(general, 1).setText("|");
			// The commit sets the typed separator and writes the profile file into the temporary
			// home.
			assertTrue(d.commit());
			assertEquals("|", GeneralOptions.csvSeparator.getString());
			assertTrue(new File(home, ConfigurationManager.PROFILE_FILE).isFile());
			d.dispose();
		}
		finally {
			// Removing the extra group in finally keeps it out of the global group list even when
			// an assertion fails.
			ConfigurationManager.removeParameterGroup(noEditor);
		}
	}
}
