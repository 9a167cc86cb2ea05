/*
 * An on/off environment variable whose accepted text depends on a style index into SPELLINGS;
 * toValue and validate read the same row.
 */
package com.alvino.ifxstudio.informix.env;

/**
 * An environment variable that is on or off; the style says how the server spells it.
 */
public class BooleanVariable extends EnvironmentVariable
{
	/** Spellings of on and off by style: 0 y/n, 1 yes/no, 2 true/false, 3 1/0. */
	private static final String[][] SPELLINGS = { { "y", "n" }, { "yes", "no" }, { "true", "false" }, { "1", "0" } };

	private int style;
	private String defaultValue;

	public BooleanVariable(String name, int style, String defaultValue)
	{
		super(name, BOOLEAN);
		// An out-of-range style falls back to 0, so SPELLINGS is never indexed outside its rows.
		this.style = style >= 0 && style < SPELLINGS.length ? style : 0;
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	/** The value that stands for on (b true) or off. */
	public String toValue(boolean b)
	{
		return SPELLINGS[style][b ? 0 : 1];
	}

	public void validate(String value) throws Exception
	{
		// Matching ignores case: with style 1, "YES" and "no" pass, while "y" or null throws.
		if (value == null || !(value.equalsIgnoreCase(toValue(true)) || value.equalsIgnoreCase(toValue(false))))
			throw new Exception(getName() + " takes " + toValue(true) + " or " + toValue(false));
	}
}
