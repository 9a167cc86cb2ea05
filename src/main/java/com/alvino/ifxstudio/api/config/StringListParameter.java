/*
 * Keeps a list of strings as one escaped line of text. join puts commas between the items and a
 * backslash before any comma or backslash inside an item, and split undoes that. Every setValue
 * overload ends in setValue(String[]), which copies the array and fires a state change. A null
 * list is stored as "", and "" reads back as an empty array, not as null.
 */
package com.alvino.ifxstudio.api.config;

import java.util.List;
import java.util.Vector;

/**
 * A list of texts kept as one entry: the items joined by commas, a comma or backslash
 * inside an item escaped by a backslash.
 */
public class StringListParameter extends AbstractParameter {
	String[] value;
	String[] defaultValue;

	public StringListParameter(String name, String section, String key, String[] def) {
		super(name, section, key);
		defaultValue = def;
		// The clone gives the current value its own array, separate from the default and the
		// caller's array.
		value = def == null ? null : (String[]) def.clone();
	}

	/** The items, or null when none were ever set. */
	public String[] getArray() {
		// The internal array itself is returned, not a copy.
		return value;
	}

	public Object getValue() {
		return value;
	}

	public Object defaultValue() {
		return defaultValue;
	}

	public String defaultValueAsString() {
		return join(defaultValue);
	}

	public String convertToString() {
		return join(value);
	}

	public void setValue(String[] items) {
		value = items == null ? null : (String[]) items.clone();
		// A state change is fired on every set, even when the items are the same.
		fireStateChange();
	}

	public void setValue(List items) {
		if (items == null) setValue((String[]) null);
		else {
			String[] a = new String[items.size()];
			for (int i = 0; i < a.length; i++) {
				Object o = items.get(i);
				// Null elements become "", and other objects become their toString.
				a[i] = o == null ? "" : o.toString();
			}
			setValue(a);
		}
	}

	/** Takes the stored form (see the class comment). */
	public void setValue(String text) {
		setValue(split(text));
	}

	public void setValue(Object obj) {
		// A null object goes to the array overload and leaves the value null.
		if (obj == null || obj instanceof String[]) setValue((String[]) obj);
		else if (obj instanceof List) setValue((List) obj);
		else setValue(obj.toString());
	}

	/**
	 * Example: the items a,b and c\ are joined as a\,b,c\\. A null array gives "".
	 */
	static String join(String[] items) {
		if (items == null) return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) sb.append(',');
			String s = items[i] == null ? "" : items[i];
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				if (c == ',' || c == '\\') sb.append('\\');
				sb.append(c);
			}
		}
		return sb.toString();
	}

	static String[] split(String text) {
		if (text == null) return null;
		// Empty text gives no items, not one empty item.
		if (text.length() == 0) return new String[0];
		Vector v = new Vector();
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			// A backslash takes the next character literally. A lone backslash at the very end
			// fails this test and is kept as an ordinary character.
			if (c == '\\' && k + 1 < text.length()) sb.append(text.charAt(++k));
			else if (c == ',') {
				v.add(sb.toString());
				sb.setLength(0);
			}
			else sb.append(c);
		}
		// The last item is always added, so "a," gives the two items "a" and "".
		v.add(sb.toString());
		return (String[]) v.toArray(new String[v.size()]);
	}
}
