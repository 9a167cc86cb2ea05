/*
 * Groups related parameters under a name; by default a group has no icon, no editor and no value
 * checks. commit and reread walk the items and hand each AbstractParameter to the file of its own
 * category. Other ConfigurationParameter kinds are skipped.
 */
package com.alvino.ifxstudio.api.config;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A named group of settings, shown as one page of the options dialog when it has an editor.
 */
public abstract class AbstractParameterGroup {

	public abstract String getName();

	public abstract ConfigurationParameter[] getItems();

	public String getDescription() {
		return getName();
	}

	public Icon getIcon() {
		return null;
	}

	public boolean isEditable() {
		return false;
	}

	/** The editor page of this group, or null when the group has no page in the options dialog. */
	public ParameterGroupEditor createEditor(JComponent parent) {
		return null;
	}

	/** Called once the configuration files were read. */
	public void configurationLoaded() {
	}

	/**
	 * Checks a value typed for one of the items before it is set.
	 *
	 * @return an error text that refuses the value, or null to take it
	 */
	public String checkValue(ConfigurationParameter item, Object value) {
		// By default every value is taken.
		return null;
	}

	/** Writes every item to the file of its category. */
	public void commit() {
		ConfigurationParameter[] items = getItems();
		// A null items array is treated as empty.
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] instanceof AbstractParameter) ((AbstractParameter) items[i]).commit();
		}
	}

	/** Reads every item back from the file of its category. */
	public void reread() {
		ConfigurationParameter[] items = getItems();
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i] instanceof AbstractParameter) ((AbstractParameter) items[i]).reread();
		}
	}
}
