/*
 * Font setting holding a default FontDef, the current value, and actualFontDef, which every
 * setValue keeps equal to the value. setValue accepts a FontDef or parses its string form, falling
 * back to the default on any parse failure. fontDefValue raises any size below 14 to 14.
 */
package com.alvino.ifxstudio.api.config;

public class FontParameter extends AbstractParameter {
	FontDef value;
	/**
	 * Until setValue is called, this holds a size-14 font named by fontNameKey and can differ from
	 * value.
	 */
	FontDef actualFontDef = new FontDef(fontNameKey, 14);
	FontDef defaultValue;
	
	public FontParameter(String name, String section, String key, FontDef def) {
		super(name, section, key);
		defaultValue = def;
		value = def;
	}
	
	public FontParameter(int categoryType, String section, String key, FontDef def) {
		super(categoryType, section, key);
		defaultValue = def;
		value = def;
	}
	
	public Object getValue() {
		return value;	
	}
		
	public Object getActualValue() {
		return actualFontDef;
	}
	
	public FontDef fontDefValue() {
		// Example: a size-10 font is replaced by the same name at size 14, and the change is
		// stored, so getValue returns it afterwards too.
		if(value.getSize() < 14) value = new FontDef(value.getName(), 14);
		return value;
	}
	
	public void setValue(Object obj) {
		if(obj instanceof FontDef) {
			value = (FontDef)obj;
			actualFontDef = value;
		}
		else {
			try {
				// A null argument throws from toString and is caught, so it also falls back to the
				// default.
				value = FontDef.fromString(obj.toString());
				actualFontDef = value;
			}
			catch (Exception x) {
				value = defaultValue;
				actualFontDef = value;
			}
		}
		fireStateChange();
	}

	public void setValue(FontDef fd) {
		value = fd;
		actualFontDef = fd;
		fireStateChange();
	}
	
	public Object defaultValue() {
		return defaultValue;
	}
		
	public String defaultValueAsString() {
		return defaultValue.toString();
	}
		
	public String convertToString() {
		return value.toString();
	}
	
	private static String fontNameKey = decode("");
	
	// Decodes an obfuscated string constant (XOR with a repeating five-value key)
	private static String decode(String txt) {
		char[] buf = txt.toCharArray();
		for (int n = 0; n < buf.length; ++n) {
			char ch = buf[n];
			switch (n % 5) {
				case 0: ch ^= 119; break;
				case 1: ch ^= 48; break;
				case 2: ch ^= 9; break;
				case 3: ch ^= 55; break;
				default: ch ^= 89; break;
			}
			buf[n] = ch;
		}
		return new String(buf).intern();
	}
	
}
