/*
 * Keeps one shared name-to-colour table: registerColor answers an existing entry, otherwise parses
 * the name as a colour value, otherwise assigns the next palette colour, and stores the result
 * under the trimmed, lower-cased name that getColor also uses. Both methods are synchronized on
 * the single instance.
 */
package com.alvino.ifxstudio.util;

import java.awt.Color;
import java.util.Hashtable;

/**
 * The colours of login profiles by name: a profile colour is either a colour value
 * ("#rrggbb", "r,g,b" or a colour name such as "red") or a palette name that gets the next
 * free colour of a fixed palette when it is registered.
 */
public class ColorRegistry
{
	private static final Color[] PALETTE = {
		new Color(0xF4, 0xCC, 0xCC), new Color(0xCC, 0xE5, 0xCC), new Color(0xCC, 0xD9, 0xF4),
		new Color(0xF4, 0xE8, 0xC0), new Color(0xE5, 0xCC, 0xF0), new Color(0xC8, 0xEC, 0xEC),
		new Color(0xF0, 0xD8, 0xC0), new Color(0xDD, 0xDD, 0xDD) };
	private static ColorRegistry instance = new ColorRegistry();

	private Hashtable colors = new Hashtable();
	/**
	 * Counts palette assignments; it only grows, so palette colours cycle after eight names.
	 */
	private int next;

	public static ColorRegistry getInstance()
	{
		return instance;
	}

	/** Registers a colour name (a value or a palette name) and answers its colour. */
	public synchronized Color registerColor(String name)
	{
		// Null or blank names are not registered.
		if (name == null || name.trim().length() == 0)
			return null;
		Color c = getColor(name);
		if (c != null)
			return c;
		c = parseColor(name);
		if (c == null)
			c = PALETTE[next++ % PALETTE.length];
		colors.put(name.trim().toLowerCase(), c);
		return c;
	}

	/** The registered colour of a name, null when the name is not registered. */
	public synchronized Color getColor(String name)
	{
		return name == null ? null : (Color) colors.get(name.trim().toLowerCase());
	}

	/** Parses "#rrggbb", "0xrrggbb", "r,g,b" or the name of a java.awt.Color constant; null if it is none of them. */
	public static Color parseColor(String s)
	{
		if (s == null)
			return null;
		s = s.trim();
		try
		{
			// Color.decode reads the prefixed hexadecimal text.
			if (s.startsWith("#") || s.toLowerCase().startsWith("0x"))
				return Color.decode(s);
			String[] p = s.split(",");
			// Components outside 0 to 255 or non-numeric parts throw, and the catch turns that
			// into null.
			if (p.length == 3)
				return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
			if (s.matches("[A-Za-z_]+"))
			{
				// The name is lower-cased to find the static field, so "RED" gives Color.red; an
				// unknown name throws and yields null.
				Object o = Color.class.getField(s.toLowerCase()).get(null);
				return o instanceof Color ? (Color) o : null;
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
