/*
 * Before each test, a query manager runs three one-row selects. That gives four tabs in
 * resultTabs, messages at index 0 and then one per result, and three results in the decorator.
 * Tests then pin, remove and stack those results, checking tab counts, which results remain and
 * that messages stay at index 0. Tab selection goes through invokeAndWait, and TestSupport.flush
 * lets queued tab changes land before counting.
 */
package com.alvino.ifxstudio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of the result tabs: pinned results stay when the unpinned ones are removed, the
 * current result is removed and released, the messages stay, and the single-pane mode stacks
 * all results in one tab and gives them back.
 */
public class QueryManagerResultTabSinglePanelDecoratorTest {

	static DatabaseAccessor accessor;

	DefaultQueryManager qm;

	QueryManagerResultTabSinglePanelDecorator decorator;

	JTabbedPane tabs;

	@BeforeAll
	static void connect() throws Exception {
		accessor = TestSupport.connect("sqltabs");
	}

	@BeforeEach
	void threeResults() throws Exception {
		qm = new DefaultQueryManager(accessor);
		qm.executeSQL("select 1 as a; select 2 as b; select 3 as c");
		TestSupport.finish(qm);
		decorator = qm.decorator;
		tabs = qm.resultTabs;
		assertEquals(4, tabs.getTabCount());
		assertEquals(3, decorator.getTabCount());
	}

	private void select(final int index) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(index);
			}
		});
	}

	@Test
	void pinnedResultsStayWhenTheUnpinnedAreRemoved() throws Exception {
		// Index 2 is the second result, since index 0 holds the messages.
		select(2);
		ResultPanel pinned = (ResultPanel) tabs.getComponentAt(2);
		decorator.pinCurrentComponent(true);
		assertTrue(decorator.isCurrentComponentPinned());
		assertTrue(pinned.getButtonPanel().isPinned());

		decorator.removeAllUnpinnedComponents();
		TestSupport.flush();
		// Only the pinned result remains.
		assertEquals(1, decorator.getTabCount());
		assertSame(pinned, decorator.getResultSets().iterator().next());
		assertSame(qm.messages, tabs.getComponentAt(0));

		// The pinned result is now at index 1 and can be unpinned again.
		select(1);
		decorator.pinCurrentComponent(false);
		assertFalse(decorator.isCurrentComponentPinned());
	}

	@Test
	void removingTheCurrentResultReleasesIt() throws Exception {
		select(1);
		ResultPanel first = (ResultPanel) tabs.getComponentAt(1);
		decorator.removeCurrentComponent();
		assertEquals(3, tabs.getTabCount());
		assertEquals(2, decorator.getTabCount());
		// The removed panel's model is emptied, so its rows were released.
		assertEquals(0, first.getTableModel().getRowCount());

		select(0);
		// With messages selected, removeCurrentResult leaves the tabs unchanged: the messages tab
		// is never removed.
		qm.removeCurrentResult();
		assertEquals(3, tabs.getTabCount());
		qm.removeAllResults();
		assertEquals(1, tabs.getTabCount());
		assertSame(qm.messages, tabs.getComponentAt(0));
	}

	@Test
	void singlePaneStacksTheResultsInOneTab() throws Exception {
		qm.setSinglePane(true);
		TestSupport.flush();
		// Messages plus one tab stacking all three results, while the decorator still counts
		// three.
		assertEquals(2, tabs.getTabCount());
		assertEquals(3, decorator.getTabCount());
		String refresh = decorator.getRefreshSQL();
		// Same length and containing each part: the refresh SQL is the three statements, each
		// ended by ';', joined with nothing between.
		assertEquals("select 1 as a;select 2 as b;select 3 as c;".length(), refresh.length(), refresh);
		assertTrue(refresh.contains("select 1 as a;") && refresh.contains("select 2 as b;") && refresh.contains("select 3 as c;"), refresh);

		qm.executeSQL("select 4 as d");
		TestSupport.finish(qm);
		assertEquals(2, tabs.getTabCount());
		// A new result joins the stacked tab in single-pane mode.
		assertEquals(4, decorator.getTabCount());

		qm.setSinglePane(false);
		TestSupport.flush();
		// Leaving single pane gives each of the four results its own tab again, plus messages:
		// five.
		assertEquals(5, tabs.getTabCount());
		assertEquals(4, decorator.getTabCount());
	}
}
