/*
 * Holds a whole-number setting with its current and default values, and fires a state change only
 * when the value really changes.
 */
package com.alvino.ifxstudio.api.config;

/**
 * A whole-number setting.
 */
public class IntegerParameter extends AbstractParameter {
	int value;
	int defaultValue;

	public IntegerParameter(String name, String section, String key, int def) {
		super(name, section, key);
		value = defaultValue = def;
	}

	public int intValue() {
		return value;
	}

	public Object getValue() {
		return Integer.valueOf(value);
	}

	public Object defaultValue() {
		return Integer.valueOf(defaultValue);
	}

	public void setValue(int v) {
		// An equal value returns early, so listeners hear nothing when a set changes nothing.
		if (v == value) return;
		value = v;
		fireStateChange();
	}

	/** Takes a Number or the text of a whole number; other text throws NumberFormatException. */
	public void setValue(Object obj) {
		// A Number is cut to an int by intValue, so 2.9 becomes 2. Text is trimmed before it is
		// parsed, so " 42 " gives 42.
		if (obj instanceof Number) setValue(((Number) obj).intValue());
		else setValue(Integer.parseInt(obj.toString().trim()));
	}
}
