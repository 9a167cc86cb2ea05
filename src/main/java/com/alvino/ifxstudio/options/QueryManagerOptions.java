package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.FontDef;
import com.alvino.ifxstudio.api.config.FontParameter;
import com.alvino.ifxstudio.api.config.IntegerParameter;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;

import javax.swing.JComponent;

/**
 * Options of the SQL editor: tab width and font.
 */
public class QueryManagerOptions extends AbstractParameterGroup {
	static final String SECTION = "SQL Editor";

	public static final IntegerParameter tabWidth = new IntegerParameter("Tab width", SECTION, "tabWidth", 8);
	public static final FontParameter editorFont = new FontParameter("Editor font (family,size)", SECTION, "editorFont",
		new FontDef("Monospaced", 14));

	static final ConfigurationParameter[] items = {tabWidth, editorFont};

	public String getName() {
		return "SQL Editor";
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

	public String checkValue(ConfigurationParameter item, Object value) {
		if (item == tabWidth) {
			int w = Integer.parseInt(String.valueOf(value).trim());
			if (w < 1 || w > 32) return "the tab width is from 1 to 32";
		}
		return null;
	}
}
