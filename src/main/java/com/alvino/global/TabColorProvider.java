/*
 * Lets a tabbed pane ask, tab by tab, for a background colour.
 */
package com.alvino.global;

import java.awt.Color;

import javax.swing.JTabbedPane;

/**
 * Gives the background colour of a tab (null for the default colour).
 */
public interface TabColorProvider {
	/**
	 * index is the tab's position within pane.
	 */
	public Color getTabColor(JTabbedPane pane, int index);
}
