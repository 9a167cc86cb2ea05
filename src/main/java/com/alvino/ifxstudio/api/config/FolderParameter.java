/*
 * Profile-category parameter that overrides one named folder in Folders. setValue accepts a File,
 * a String or any object's toString. An empty value clears the override, and so does a path equal
 * to the folder's default, which reverts the folder instead of overriding it. Listeners are
 * notified on every set. getEffectiveValue falls back to the Folders lookup when no override is
 * set, and parameterLoaded re-applies a stored override.
 */
package com.alvino.ifxstudio.api.config;

import com.alvino.common.Folders;

import java.io.File;

public class FolderParameter extends AbstractParameter {
	File value;
	String m_shortName;
	String m_desc;

	public FolderParameter(String id, String shortName, String desc) {
		// The id serves as both the parameter name and the key; the section comes from nameKey.
		super(id, nameKey, id );
		category = PROFILE;
		m_shortName = shortName;
		m_desc = desc;
	}
	
	public String getShortName() {
		return m_shortName;
	}
	
	public String getLongDescription() {
		return m_desc;
	}
	
	public String getID() {
		return name;
	}
	
	public Object getValue() {
		return value != null ? value.getAbsolutePath() : null;
	}
	
	public File getEffectiveValue() {
		return value != null ? value : Folders.get(name);
	}
	
	public String getString() {
		return Folders.getAbsolutePath(name);
	}
	
	public void setValue(Object o) {
		if(o == null) value = null;
		else {
			if(o instanceof File) value = (File) o;
			// A File argument also reaches the else branch below, which builds value again from
			// its toString text.
			if(o instanceof String) {
				if("".equals(o)) value = null;
				else value = new File((String) o);
			}
			else {
				String str = o.toString();
				if("".equals(str)) value = null;
				else value = new File(str);
			}
		}
		if(value != null) {
			File d = Folders.getDefault(name);
			// Example: setting the default path itself leaves value null and reverts the folder,
			// so convertToString then returns "".
			if(value.equals(d)) {
				value = null;
				Folders.revert(name);
			}
			else {
				Folders.override(name, value);
			}
			
		}
		else Folders.revert(name);
		fireStateChange();
	}
	
	public Object defaultValue() {
		return Folders.getDefault(name);
	}
	
	public String defaultValueAsString() {
		return Folders.getDefault(name).getAbsolutePath();
	}
	
	public String convertToString() {
		return value != null ? value.getAbsolutePath() : "";
	}
	
	/**
	 * With an empty string meaning no override, an empty value is not saved.
	 */
	public boolean saveIfEmpty() {
		return false;
	}
	
	public void parameterLoaded() {
		if(value != null) Folders.override(getID(), value);
	}
	
	private static String nameKey = decode("");
	
	// Decodes an obfuscated string constant (XOR with a repeating five-value key)
	private static String decode(String txt) {
		char[] buf = txt.toCharArray();
		for (int n = 0; n < buf.length; ++n) {
			char ch = buf[n];
			switch (n % 5) {
				case 0: ch ^= 55; break;
				case 1: ch ^= 42; break;
				case 2: ch ^= 86; break;
				case 3: ch ^= 1; break;
				default: ch ^= 119; break;
			}
			buf[n] = ch;
		}
		return new String(buf).intern();
	}
}
