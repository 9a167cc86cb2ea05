package com.alvino.ifxstudio.api.explorer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * An icon drawn by the Explorer for tree controller widgets. It is drawn as
 * a dark open arrow pointing down next to an expanded tree item, and a gray
 * open arrow pointing right next to items that are collapsed.
 */

class ExplorerArrowIcon implements Icon {
	/** Arrow expanded state flag. */
	private boolean expanded;

	/** The size of the arrow. */
	private int size = 6;

	/** Arrow line stroke width. */
	private int strokeWidth = 1;

	/** The color of the arrow. */
	private Color arrowColor = new Color(48, 48, 48);

	/**
	 * Creates a new icon.
	 * 
	 * @param expanded
	 *           Expanded flag.
	 */

	public ExplorerArrowIcon(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Returns the current screen resolution scaling factor. This is used to
	 * draw icons properly on hi-res displays.
	 * 
	 * @return The screen resolution divided by 96.
	 */
	public static float getScaleFactor() {
		int screenResolution = 96; // 96 DPI is assumed as default screen
												// resolution
		try {
			screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (Throwable err) {
		}
		return screenResolution / 96f;
	}

	/** {@inheritDoc} */
	public int getIconWidth() {
		return Math.round(size * getScaleFactor());
	}

	/** {@inheritDoc} */
	public int getIconHeight() {
		return Math.round(size * getScaleFactor());
	}

	/** {@inheritDoc} */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		float scaleFactor = getScaleFactor();
		int w = Math.round(size * scaleFactor) + 2;
		int h = Math.round(size * scaleFactor);
		int offsetValX = 3;
		int offsetValY = 5;
		if (scaleFactor < 1.2f) {
			w = 8;
			h = 6;
			offsetValX = 3;
			offsetValY = 5;
		} else if (scaleFactor < 1.5f) {
			w = 10;
			h = 8;
			offsetValX = 4;
			offsetValY = 6;
		} else if (scaleFactor < 1.75f) {
			w = 12; 
			h = 10;
			offsetValX = 6;
			offsetValY = 9;
		} else if (scaleFactor < 2.0f) {
			w = 12; 
			h = 10;
			offsetValX = 6;
			offsetValY = 9;
		} else {
			w = 16; 
			h = 14;
			offsetValX = 7;
			offsetValY = 10;
		}
		
		int ypos = y; 
		// center item vertically if we know the height of tree row item
		if (c instanceof JTree) {
			int rowHeight = ((JTree) c).getRowHeight();
			if (rowHeight <= 0)
				rowHeight = 20;
			ypos = y + (rowHeight - h) / 2;
		}
		
		int cts = ypos - Math.round(offsetValY); // collapsed y offset
		if (expanded) {
			cts = ypos - Math.round(offsetValX); // expanded y offset
		} 
		int ctsx = x;
		if (!expanded)
			ctsx += Math.round(2 * scaleFactor);

		// draw arrow	
		Graphics2D g2 = (Graphics2D) g.create();
		if (expanded)
			g2.setColor(arrowColor);
		else
			g2.setColor(Color.gray);
		g2.setStroke(new BasicStroke(Math.max(1.f, strokeWidth * scaleFactor),
				BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		int myX = ctsx;
		int myY = cts;
		Polygon arrow = new Polygon();
		if (expanded) {
			arrow.addPoint(myX, myY);                      
			arrow.addPoint(myX + (w - 2) / 2, myY + h/2);
			arrow.addPoint(myX + (w - 2), myY);
		} else {
			arrow.addPoint(myX, myY);
			arrow.addPoint(myX + w / 2, myY + h/2);
			arrow.addPoint(myX, myY + h);
		}

		g2.drawPolyline(arrow.xpoints, arrow.ypoints, arrow.npoints);
		g2.dispose();
	} // public void paintIcon(Component c, Graphics g, int x, int y)
}// class ExplorerArrowIcon implements Icon
