/*
 * Works out UI scale and theme values from the look and feel and the screen, and offers helpers
 * that scale sizes by the label font. The two public statics are computed when the class loads, so
 * they reflect whatever look and feel was set before the class is first used.
 */
package com.alvino.ifxstudio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Sizes and colours that follow the screen resolution, the font size and the look and feel.
 */
public class GUIDefaults {
	/** True when the look and feel paints panels dark. */
	public static boolean	isDarkMode			= checkDarkMode();
	/** Screen resolution relative to 96 dpi (1.0 without a screen). */
	public static double	dpiScalingFactor	= screenScale();

	private GUIDefaults(){
	}

	private static boolean checkDarkMode(){
		Color c = UIManager.getColor("Panel.background");
		// Weighted brightness on a 0 to 255 scale: a background of 60, 63, 65 gives 62 and counts
		// as dark, while 238, 238, 238 gives 238; a missing colour is never dark.
		return c != null && (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000 < 100;
	}

	private static double screenScale(){
		if (GraphicsEnvironment.isHeadless()) return 1.0;
		try{
			// For example, 144 dpi gives 1.5; a failing toolkit call falls back to 1.0.
			return Toolkit.getDefaultToolkit().getScreenResolution() / 96.0;
		}
		catch (Exception e){
			return 1.0;
		}
	}

	private static Font labelFont(){
		Font f = UIManager.getFont("Label.font");
		return f != null ? f : new Font("Dialog", Font.PLAIN, 12);
	}

	/** The label font size relative to 12 points, at least 1. */
	public static double getFontScaleFactor(){
		// Never below 1, so a small font does not shrink sizes; a 15-point label font gives 1.25.
		return Math.max(1.0, labelFont().getSize2D() / 12.0);
	}

	/** True on Windows with enlarged fonts. */
	public static boolean isWindowsLargeFont(){
		String os = System.getProperty("os.name");
		return os != null && os.startsWith("Windows") && (getFontScaleFactor() > 1.0 || dpiScalingFactor > 1.0);
	}

	/** The dialog size scaled by the font, and wide enough for the title. */
	public static Dimension calculateDialogBoxSize(String title, int width, int height){
		double scale = getFontScaleFactor();
		int w = (int) Math.round(width * scale);
		int h = (int) Math.round(height * scale);
		if (title != null && title.length() > 0){
			FontMetrics fm = new JLabel().getFontMetrics(labelFont());
			// The width keeps 120 pixels beyond the title text in the label font.
			w = Math.max(w, fm.stringWidth(title) + 120);
		}
		return new Dimension(w, h);
	}

	/** The preferred height of a text field. */
	public static int getFieldHeight(){
		return new JTextField().getPreferredSize().height;
	}

	/** A table row height scaled from the given one. */
	public static int getTableRowHeight(int height){
		return (int) Math.round(height * getFontScaleFactor());
	}
}
