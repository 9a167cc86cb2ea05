/*
 * Declares the General option parameters as public static fields, each with its label, section,
 * key and default, so any code reads the current value directly. Only the tab and CSV items form
 * this page, which PlainOptions hands to the options dialog; checkValue answers an error text for
 * a refused value and null otherwise.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.BooleanParameter;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.IntegerParameter;
import com.alvino.ifxstudio.api.config.StringParameter;

/**
 * General options: tab placement and style, the CSV separator, and the server-related
 * switches that the Explorer page shows.
 */
public class GeneralOptions extends PlainOptions {
	static final String SECTION = "General";

	/**
	 * Limited to the two listed choices, with Top as the default.
	 */
	public static final StringParameter tabPlacement = new StringParameter("Tab placement", SECTION, "tabPlacement", "Top",
		new String[] {"Top", "Bottom"});
	public static final IntegerParameter tabPlacementStyle = new IntegerParameter("Tab style", SECTION, "tabPlacementStyle", 0);
	public static final StringParameter csvSeparator = new StringParameter("CSV separator", SECTION, "csvSeparator", ",");
	public static final BooleanParameter showTableSizes = new BooleanParameter("Show table sizes", SECTION, "showTableSizes", true);
	public static final BooleanParameter showIndexSizes = new BooleanParameter("Show index sizes", SECTION, "showIndexSizes", true);
	public static final BooleanParameter updateBLOBStats = new BooleanParameter("Update BLOB statistics", SECTION, "updateBLOBStats", false);
	public static final StringParameter fastChunkTablesIDSVersion = new StringParameter("Fast chunk tables from server version",
		SECTION, "fastChunkTablesIDSVersion", "11.70");
	public static final BooleanParameter useNewSSH2 = new BooleanParameter("Use the new SSH2 client", SECTION, "useNewSSH2", false);
	public static final BooleanParameter betaIDS14 = new BooleanParameter("Server 14 beta features", SECTION, "betaIDS14", false);

	/** The items of this page (the server switches are on the Explorer page). */
	static final ConfigurationParameter[] items = {tabPlacement, tabPlacementStyle, csvSeparator};

	public GeneralOptions() {
		super(items);
	}

	public String getName() {
		return "General";
	}

	/**
	 * A null value becomes the empty string, so it is refused for the separator instead of
	 * failing.
	 */
	public String checkValue(ConfigurationParameter item, Object value) {
		String s = value == null ? "" : value.toString();
		// Exactly one character: "," or ";" pass, while an empty text or ";;" is refused; no
		// trimming is done.
		if (item == csvSeparator && s.length() != 1) return "the separator must be one character";
		// The text is compared as typed, so " 1" with a blank is refused; every other item is
		// always accepted.
		if (item == tabPlacementStyle && !"0".equals(s) && !"1".equals(s)) return "the tab style is 0 or 1";
		return null;
	}
}
