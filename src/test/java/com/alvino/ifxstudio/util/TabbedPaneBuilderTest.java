/*
 * Builds a closable pane with a listener whose answer the test flips through an array, then closes
 * tabs through BuiltPane.closeTab. A vetoed close keeps the tab, the tab titled Fixed survives
 * even an allowed close, and an allowed close removes only the tab asked for.
 */
package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class TabbedPaneBuilderTest {

	@Test
	void closingAsksTheListenerAndSparesUncloseableTabs(){
		TabbedPaneBuilder builder = new TabbedPaneBuilder();
		builder.setTabsClosable(true);
		builder.setCloseButtonsVisible(true);
		final JTabbedPane pane = builder.getTabbedPane();
		// A one-element array lets the anonymous listener read a value the test changes later.
		final boolean[] allow = {false};
		builder.setTabClosingListener(new TabClosingListenerAdapter(new SSJETabClosingListener(){
			public boolean allowToClose(JTabbedPane p, int index){
				return allow[0];
			}
		}, pane, new String[]{"Fixed"}));
		builder.setUncloseableTabs(new String[]{"Fixed"});
		pane.addTab("Fixed", new JLabel());
		pane.addTab("Doc", new JLabel());
		TabbedPaneBuilder.BuiltPane built = (TabbedPaneBuilder.BuiltPane) pane;
		built.closeTab(1);
		assertEquals(2, pane.getTabCount(), "vetoed");
		allow[0] = true;
		built.closeTab(0);
		assertEquals(2, pane.getTabCount(), "uncloseable title");
		built.closeTab(1);
		assertEquals(1, pane.getTabCount());
		assertEquals("Fixed", pane.getTitleAt(0));
	}
}
