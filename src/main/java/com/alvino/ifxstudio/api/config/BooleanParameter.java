/*
 * A setting holding true or false, stored in the file as the text true or false.
 */
package com.alvino.ifxstudio.api.config;

/**
 * A yes/no setting.
 */
public class BooleanParameter extends AbstractParameter {
	boolean value;
	boolean defaultValue;

	public BooleanParameter(String name, String section, String key, boolean def) {
		super(name, section, key);
		value = defaultValue = def;
	}

	public boolean boolValue() {
		return value;
	}

	public Object getValue() {
		return Boolean.valueOf(value);
	}

	public Object defaultValue() {
		return Boolean.valueOf(defaultValue);
	}

	public void setValue(boolean b) {
		// Listeners hear only real changes.
		if (b == value) return;
		value = b;
		fireStateChange();
	}

	public void setValue(Object obj) {
		// Any text other than true, ignoring case and surrounding spaces, reads as false. " TRUE "
		// gives true; "yes" or null give false.
		if (obj instanceof Boolean) setValue(((Boolean) obj).booleanValue());
		else setValue(obj != null && "true".equalsIgnoreCase(obj.toString().trim()));
	}
}
