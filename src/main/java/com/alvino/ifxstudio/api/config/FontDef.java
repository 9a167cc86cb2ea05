/*
 * Holds a font family and a point size, and converts between the "family,size" text and an AWT
 * Font. toString writes the text that fromString reads back, so a value survives being stored as
 * text. equals and hashCode compare the family through String.valueOf, so a null family compares
 * as its text form.
 */
package com.alvino.ifxstudio.api.config;

import java.awt.Font;

/**
 * A font family and size, written as "family,size".
 */
public class FontDef {
	String name;
	int size;

	public FontDef(String name, int size) {
		this.name = name;
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/** The plain font of this family and size (a blank family gives the default dialog font). */
	public Font toFont() {
		// A null or empty family falls back to Font.DIALOG, so a stored ",12" still gives a usable
		// 12-point font.
		return new Font(name == null || name.length() == 0 ? Font.DIALOG : name, Font.PLAIN, size);
	}

	/** Parses "family,size"; throws IllegalArgumentException for other text. */
	public static FontDef fromString(String s) {
		// The last comma splits the text, so a family that holds commas keeps them: "Sans,
		// Bold,12" gives the family "Sans, Bold" and the size 12. A size that is not a number
		// throws NumberFormatException, which is also an IllegalArgumentException.
		int p = s.lastIndexOf(',');
		if (p < 0) throw new IllegalArgumentException("Not a font (family,size): " + s);
		int size = Integer.parseInt(s.substring(p + 1).trim());
		// Zero and negative sizes are refused here, so toFont never gets a size below 1 from
		// parsed text.
		if (size <= 0) throw new IllegalArgumentException("Font size must be positive: " + s);
		return new FontDef(s.substring(0, p).trim(), size);
	}

	public boolean equals(Object o) {
		if (!(o instanceof FontDef)) return false;
		FontDef f = (FontDef) o;
		return size == f.size && String.valueOf(name).equals(String.valueOf(f.name));
	}

	public int hashCode() {
		return String.valueOf(name).hashCode() + size;
	}

	public String toString() {
		return (name == null ? "" : name) + "," + size;
	}
}
