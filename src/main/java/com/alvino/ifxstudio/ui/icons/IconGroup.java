/*
 * Animates by choosing a frame from the current time on each paint, so it changes only when the
 * component is repainted; its size is the largest frame's size.
 */
package com.alvino.ifxstudio.ui.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon made of a group of icons shown in turn, one every delay milliseconds.
 */
public class IconGroup implements Icon {
	private final Icon[] icons;
	private final int delay;
	private final String name;

	public IconGroup(Icon[] icons, int delay, String name) {
		// A null array becomes empty and a non-positive delay becomes 100 milliseconds.
		this.icons = icons != null ? icons : new Icon[0];
		this.delay = delay > 0 ? delay : 100;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Returns the icon shown at the given time (null when the group has none). */
	public Icon getIconAt(long time) {
		if (icons.length == 0)
			return null;
		// With a delay of 100 and three icons, time 1250 gives 12 % 3 = 0, the first icon, and
		// 1350 gives the second.
		return icons[(int) ((time / delay) % icons.length)];
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Icon icon = getIconAt(System.currentTimeMillis());
		if (icon != null)
			icon.paintIcon(c, g, x, y);
	}

	public int getIconWidth() {
		// Null entries are skipped; with no icons the width is 0.
		int w = 0;
		for (int i = 0; i < icons.length; i++)
			if (icons[i] != null)
				w = Math.max(w, icons[i].getIconWidth());
		return w;
	}

	public int getIconHeight() {
		int h = 0;
		for (int i = 0; i < icons.length; i++)
			if (icons[i] != null)
				h = Math.max(h, icons[i].getIconHeight());
		return h;
	}
}
