/*
 * Base for option groups that only list parameters: it keeps the array it is given, reports it as
 * its items, is always editable, and answers a new generic editor each time one is requested.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;

import javax.swing.JComponent;

/**
 * An option group whose items are edited on a plain page of the options dialog.
 */
abstract class PlainOptions extends AbstractParameterGroup {
	private final ConfigurationParameter[] items;

	PlainOptions(ConfigurationParameter[] items) {
		this.items = items;
	}

	public ConfigurationParameter[] getItems() {
		return items;
	}

	public boolean isEditable() {
		return true;
	}

	public ParameterGroupEditor createEditor(JComponent parent) {
		return new ParameterGroupEditor();
	}
}
