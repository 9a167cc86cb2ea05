/*
 * Options page that adds one check to the inherited validation: the fast-chunk-tables version
 * setting must be digits separated by dots, otherwise an error text is returned.
 */
package com.alvino.ifxstudio.editor;

import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;
import com.alvino.ifxstudio.options.GeneralOptions;

/**
 * The Explorer options page: check boxes for what the Explorer shows, and the server version
 * from which fast chunk tables are read, which must be a version number such as 11.70.
 */
public class ExplorerOptionsEditor extends ParameterGroupEditor {

	protected String checkValue(ConfigurationParameter p, Object v) {
		// The parameter is compared by identity, and the pattern is applied to the trimmed text,
		// so " 11.70 " and "12" pass while "11.x" fails.
		if (p == GeneralOptions.fastChunkTablesIDSVersion && !String.valueOf(v).trim().matches("\\d+(\\.\\d+)*"))
			return "not a version number such as 11.70";
		return super.checkValue(p, v);
	}
}
