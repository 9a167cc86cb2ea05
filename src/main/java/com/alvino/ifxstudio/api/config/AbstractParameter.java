/*
 * Holds the name, section and key of one setting and moves its value between memory and a
 * ConfigFile as text. commit writes convertToString, and reread feeds the stored text to setValue.
 * Subclasses supply the value, its default and setValue, and call fireStateChange when the value
 * changes. The category picks the file, so one parameter can live in either the global file or the
 * profile file.
 */
package com.alvino.ifxstudio.api.config;

import java.util.Map;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base of a setting kept in a section and key of a configuration file: change listeners,
 * commit to and reread from the file of its category.
 */
public abstract class AbstractParameter implements ConfigurationParameter {
	protected String name;
	protected String section;
	protected String key;
	/**
	 * The category is USER unless the category constructor sets another.
	 */
	protected int category = USER;
	private Vector listeners = new Vector();

	public AbstractParameter(String name, String section, String key) {
		this.name = name;
		this.section = section;
		this.key = key;
	}

	public AbstractParameter(int category, String section, String key) {
		// The key doubles as the name.
		this(key, section, key);
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public String getSectionName() {
		return section;
	}

	public String getKeyName() {
		return key;
	}

	public int getCategory() {
		return category;
	}

	public String defaultValueAsString() {
		Object d = defaultValue();
		// A null default becomes the empty string.
		return d == null ? "" : d.toString();
	}

	public String convertToString() {
		Object v = getValue();
		return v == null ? "" : v.toString();
	}

	/** The value as text (the form it has in the file). */
	public String getString() {
		return convertToString();
	}

	public void addChangeListener(ChangeListener l) {
		if (!listeners.contains(l)) listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	/** Tells the change listeners that the value changed. */
	protected void fireStateChange() {
		ChangeEvent e = new ChangeEvent(this);
		// Works on a snapshot, so a listener may add or remove listeners while it is being called.
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++) {
			((ChangeListener) l[i]).stateChanged(e);
		}
	}

	public void parameterLoaded() {
	}

	public void parameterSaved() {
	}

	public boolean saveIfEmpty() {
		return true;
	}

	/** The file of this parameter's category: the global file for GLOBAL, else the profile file. */
	public ConfigFile getConfigFile() {
		return category == GLOBAL ? ConfigurationManager.getGlobalFile() : ConfigurationManager.getProfileFile();
	}

	/** Writes the value to the file of its category. */
	public void commit() {
		commit(getConfigFile());
	}

	/** Writes the value to the given file (not saved to disk until the file is saved). */
	public void commit(ConfigFile file) {
		if (file == null) return;
		String s = convertToString();
		// Empty text is written as an empty value unless saveIfEmpty answers false. In that case
		// the key is removed from its section instead, and a later reread finds no entry.
		if ((s == null || s.length() == 0) && !saveIfEmpty()) {
			Map m = file.getSectionMap(section);
			if (m != null) m.remove(key);
		}
		else {
			file.putValue(section, key, s == null ? "" : s);
		}
		// Called after both the write and the removal.
		parameterSaved();
	}

	/** Reads the value back from the file of its category. */
	public void reread() {
		reread(getConfigFile());
	}

	/** Reads the value from the given file; an absent or unreadable entry leaves the value as it is. */
	public void reread(ConfigFile file) {
		if (file == null) return;
		String s = file.getStringOrNull(section, key);
		// With no entry, the current value (for example the default) stays.
		if (s == null) return;
		try {
			setValue(s);
			// Called only after setValue succeeded. If setValue throws, for example on bad text,
			// this is skipped and the error goes to standard error.
			parameterLoaded();
		}
		catch (Exception x) {
			System.err.println("Setting " + section + "/" + key + " not read: " + x);
		}
	}

	public String toString() {
		return convertToString();
	}
}
