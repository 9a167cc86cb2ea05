/*
 * Holds a text setting with an optional list of choices offered in the editor. setValue keeps the
 * toString of any object and fires a state change only when the text differs, with nulls compared
 * as well.
 */
package com.alvino.ifxstudio.api.config;

/**
 * A text setting, optionally chosen from a list of values.
 */
public class StringParameter extends AbstractParameter {
	String value;
	String defaultValue;
	/**
	 * setValue does not check values against these choices; they only feed the editor's list.
	 */
	String[] choices;

	public StringParameter(String name, String section, String key, String def) {
		super(name, section, key);
		value = defaultValue = def;
	}

	public StringParameter(String name, String section, String key, String def, String[] choices) {
		this(name, section, key, def);
		this.choices = choices;
	}

	/** The values offered in the editor, or null for free text. */
	public String[] getChoices() {
		return choices;
	}

	public Object getValue() {
		return value;
	}

	public Object defaultValue() {
		return defaultValue;
	}

	public String getString() {
		return value;
	}

	public void setValue(Object obj) {
		String v = obj == null ? null : obj.toString();
		// The comparison is null-safe: null replacing null returns early, while null replacing
		// text is a change.
		if (v == null ? value == null : v.equals(value)) return;
		value = v;
		fireStateChange();
	}
}
