/*
 * Drives one AutoHistoryComboBox through fourteen commits and checks both its items and the list
 * kept in storageMap under its history id. A second combo with the same id must start from that
 * stored list, and switching it to another id must leave it empty.
 */
package com.alvino.ifxstudio.options;

import static org.junit.jupiter.api.Assertions.*;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.StringListParameter;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The history combo keeps the last ten entries, newest first, through its stored list.
 */
class AutoHistoryComboBoxTest {

	@Test
	void keepsTheLastTenEntriesNewestFirstAcrossCombos() throws Exception {
		// A fresh temporary home and a reset configuration keep history stored by earlier runs out
		// of the counts.
		System.setProperty("ifxstudio.home", Files.createTempDirectory("ifxstudio-hist").toFile().getAbsolutePath());
		ConfigurationManager.reset();
		AutoHistoryComboBox a = new AutoHistoryComboBox("history-test");
		a.setEditable(true);
		for (int i = 0; i < 13; i++) {
			a.setSelectedItem("q" + i);
			a.commit();
		}
		// The thirteen commits leave q12 down to q3. Committing q5 again moves it to the top
		// instead of adding it twice, which is why q3 is still last.
		a.setSelectedItem("q5");
		a.commit();
		assertEquals(10, a.getItemCount());
		assertEquals("q5", a.getItemAt(0));
		assertEquals("q12", a.getItemAt(1));
		assertEquals("q3", a.getItemAt(9));
		String[] stored = ((StringListParameter) AutoHistoryComboBox.storageMap.get("history-test")).getArray();
		assertEquals(10, stored.length);
		assertEquals("q5", stored[0]);

		AutoHistoryComboBox b = new AutoHistoryComboBox("history-test");
		assertEquals(10, b.getItemCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(stored[i], b.getItemAt(i));
		}
		b.setHistoryID("history-other");
		assertEquals(0, b.getItemCount());

		b.setEditable(true);
		// addItem appends x0 to x11 in order. The commit puts new on top and cuts the list to ten,
		// so x8 ends up last.
		for (int i = 0; i < 12; i++) {
			b.addItem("x" + i);
		}
		b.setSelectedItem("new");
		b.commit();
		assertEquals(10, b.getItemCount());
		assertEquals("new", b.getItemAt(0));
		assertEquals("x8", b.getItemAt(9));
	}
}
