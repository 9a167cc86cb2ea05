/*
 * Declares the SQL editor's tab width and font as static parameters readable from anywhere, lists
 * both as this page's items, and validates only the tab width.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.FontDef;
import com.alvino.ifxstudio.api.config.FontParameter;
import com.alvino.ifxstudio.api.config.IntegerParameter;

/**
 * Options of the SQL editor: tab width and font.
 */
public class QueryManagerOptions extends PlainOptions {
	static final String SECTION = "SQL Editor";

	public static final IntegerParameter tabWidth = new IntegerParameter("Tab width", SECTION, "tabWidth", 8);
	public static final FontParameter editorFont = new FontParameter("Editor font (family,size)", SECTION, "editorFont",
		new FontDef("Monospaced", 14));

	static final ConfigurationParameter[] items = {tabWidth, editorFont};

	public QueryManagerOptions() {
		super(items);
	}

	public String getName() {
		return "SQL Editor";
	}

	public String checkValue(ConfigurationParameter item, Object value) {
		if (item == tabWidth) {
			// Text that is not a whole number throws NumberFormatException here rather than
			// returning a message; blanks around the number are trimmed first.
			int w = Integer.parseInt(String.valueOf(value).trim());
			// Bounds are inclusive: 1 and 32 pass, 0 and 33 are refused.
			if (w < 1 || w > 32) return "the tab width is from 1 to 32";
		}
		return null;
	}
}
