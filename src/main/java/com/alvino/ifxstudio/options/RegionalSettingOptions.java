/*
 * Declares the regional date options as static parameters and turns them into a DBDATE string in
 * getIfxDBDateFormat. checkValue keeps the order, the year digits and the separator within the
 * forms that method expects, answering an error text or null.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.BooleanParameter;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.IntegerParameter;
import com.alvino.ifxstudio.api.config.StringParameter;

/**
 * Regional settings: the date format given to sessions whose profile sets no DBDATE.
 */
public class RegionalSettingOptions extends PlainOptions {
	static final String SECTION = "Regional";

	public static final BooleanParameter useDateFormat = new BooleanParameter("Set the date format of new sessions", SECTION,
		"useDateFormat", false);
	public static final StringParameter dateOrder = new StringParameter("Order of day, month and year", SECTION, "dateOrder", "MDY",
		new String[] {"MDY", "DMY", "YMD", "YDM", "DYM", "MYD"});
	public static final IntegerParameter yearDigits = new IntegerParameter("Digits of the year (2 or 4)", SECTION, "yearDigits", 4);
	public static final StringParameter dateSeparator = new StringParameter("Date separator", SECTION, "dateSeparator", "/",
		new String[] {"/", "-", ".", "0"});

	static final ConfigurationParameter[] items = {useDateFormat, dateOrder, yearDigits, dateSeparator};

	/**
	 * The DBDATE value for new sessions (for example "DMY4."), or null when the option is off.
	 * A separator "0" means none.
	 */
	public static String getIfxDBDateFormat() {
		if (!useDateFormat.boolValue()) return null;
		String order = dateOrder.getString();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < order.length(); i++) {
			// Upper-cased so an order stored as "dmy" still yields "DMY".
			char c = Character.toUpperCase(order.charAt(i));
			sb.append(c);
			// The digit count follows Y wherever it sits: order "YMD" with 2 digits and separator
			// "-" gives "Y2MD-".
			if (c == 'Y') sb.append(yearDigits.intValue());
		}
		String sep = dateSeparator.getString();
		// A null or empty separator is written as "0".
		sb.append(sep == null || sep.length() == 0 ? "0" : sep);
		return sb.toString();
	}

	public RegionalSettingOptions() {
		super(items);
	}

	public String getName() {
		return "Regional Settings";
	}

	public String checkValue(ConfigurationParameter item, Object value) {
		// Trimmed and upper-cased first, so " dmy " passes as DMY.
		String s = value == null ? "" : value.toString().trim().toUpperCase();
		// Three characters that include D, M and Y hold each exactly once; "DDY" lacks M and is
		// refused.
		if (item == dateOrder && (s.length() != 3 || s.indexOf('D') < 0 || s.indexOf('M') < 0 || s.indexOf('Y') < 0))
			return "the order holds D, M and Y once each";
		if (item == yearDigits && !"2".equals(s) && !"4".equals(s)) return "the year has 2 or 4 digits";
		// A single character found in "/-.0"; "//" fails the length test.
		if (item == dateSeparator && (s.length() != 1 || "/-.0".indexOf(s) < 0)) return "the separator is one of / - . 0";
		return null;
	}
}
