/*
 * Answers true when the panel background's HSB brightness is at least 0.5, or when the look and
 * feel defines no such colour.
 */
package com.alvino.ifxstudio.util;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Tells whether profile colours can be shown with the current colour scheme: they are light
 * tints, readable only on a light background.
 */
public class ColorSchemeChecker
{
	public static boolean isLoginColorsEnabled()
	{
		Color bg = UIManager.getColor("Panel.background");
		if (bg == null)
			return true;
		float[] hsb = Color.RGBtoHSB(bg.getRed(), bg.getGreen(), bg.getBlue(), null);
		// A grey of 128,128,128 has brightness about 0.502 and passes.
		return hsb[2] >= 0.5f;
	}
}
