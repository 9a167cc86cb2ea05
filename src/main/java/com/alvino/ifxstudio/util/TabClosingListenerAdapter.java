/*
 * Combines a fixed list of protected titles with an optional listener: a tab whose current title
 * is in the list is refused first, and otherwise the listener decides, with no listener meaning
 * the tab may close.
 */
package com.alvino.ifxstudio.util;

import java.util.Arrays;

import javax.swing.JTabbedPane;

/**
 * Asks an SSJETabClosingListener whether a tab of a pane may close; tabs with an uncloseable title never close.
 */
public class TabClosingListenerAdapter {
	private final SSJETabClosingListener	listener;
	private final JTabbedPane				pane;
	private final String[]					uncloseableTabs;

	public TabClosingListenerAdapter(SSJETabClosingListener listener, JTabbedPane pane, String[] uncloseableTabs){
		this.listener = listener;
		this.pane = pane;
		this.uncloseableTabs = uncloseableTabs;
	}

	public boolean allowToClose(int index){
		if (uncloseableTabs != null && Arrays.asList(uncloseableTabs).contains(pane.getTitleAt(index))) return false;
		return listener == null || listener.allowToClose(pane, index);
	}
}
