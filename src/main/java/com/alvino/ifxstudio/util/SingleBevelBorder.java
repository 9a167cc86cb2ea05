/*
 * Paints a one-pixel frame derived from the component's own background: darker on top and left and
 * brighter on bottom and right when lowered, the reverse when raised. Instances come only from the
 * two factory methods, and both insets methods report 1 on every side to match the painted line.
 */
package com.alvino.ifxstudio.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * A bevel border one pixel wide, lowered or raised.
 */
public class SingleBevelBorder extends AbstractBorder {
	private final boolean	lowered;

	private SingleBevelBorder(boolean lowered){
		this.lowered = lowered;
	}

	public static Border createLoweredBorder(){
		return new SingleBevelBorder(true);
	}

	public static Border createRaisedBorder(){
		return new SingleBevelBorder(false);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height){
		// Light grey stands in when the component has no background, so darker and brighter always
		// have a colour to work from.
		Color bg = c.getBackground() != null ? c.getBackground() : Color.lightGray;
		Color shadow = bg.darker();
		Color light = bg.brighter();
		g.setColor(lowered ? shadow : light);
		g.drawLine(x, y, x + width - 1, y);
		g.drawLine(x, y, x, y + height - 1);
		g.setColor(lowered ? light : shadow);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}

	public Insets getBorderInsets(Component c){
		return new Insets(1, 1, 1, 1);
	}

	public Insets getBorderInsets(Component c, Insets insets){
		insets.top = insets.left = insets.bottom = insets.right = 1;
		return insets;
	}
}
