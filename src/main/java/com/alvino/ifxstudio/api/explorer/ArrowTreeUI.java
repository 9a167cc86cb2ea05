/*
 * Gives a Swing tree arrow-shaped expand and collapse handles and a child indent that grows with
 * screen scaling. The empty line-painting overrides stop connecting lines from being drawn.
 */
package com.alvino.ifxstudio.api.explorer;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Custom UI delegate that manages tree controller icons.
 */

public class ArrowTreeUI extends BasicTreeUI {
	private Icon collapsedIcon = new ExplorerArrowIcon(false);
	private Icon expandedIcon = new ExplorerArrowIcon(true);
	/**
	 * The scale is the screen DPI divided by 96. It is read once per UI instance, so indent and
	 * icon sizes are fixed when the UI is created.
	 */
	float scale = ExplorerArrowIcon.getScaleFactor();

	/** {@inheritDoc} */
	protected void installDefaults() {
		// The superclass call comes first so that the arrow icons set next replace the
		// look-and-feel icons it installs.
		super.installDefaults();
		setCollapsedIcon(collapsedIcon);
		setExpandedIcon(expandedIcon);
		int indent = 12;
		// The indent goes up in steps with scale. For example, 120 DPI gives 1.25, which falls
		// under 1.5, so the indent is 14. At 192 DPI or more (scale 2.0 or above) the indent is
		// 20.
		if (scale < 1.2f)
			indent = 12;
		else if (scale < 1.5f)
			indent = 14;
		else if (scale < 1.75f)
			indent = 16;
		else if (scale < 2.0f)
			indent = 17;
		else
			indent = 20;
		setRightChildIndent(indent);
	}

	/** {@inheritDoc} */
	protected void paintVerticalLine(Graphics g, JComponent c, int x, int top,
			int bottom) {
	}

	/** {@inheritDoc} */
	protected void paintHorizontalLine(Graphics g, JComponent c, int y,
			int left, int right) {
	}
} // class ArrowTreeUI
