/*
 * Contract for a labelled value that supplies its own Swing editor component.
 */
package com.alvino.ifxstudio.api.config;

import javax.swing.JComponent;

public interface EditableAttribute {
	
	public String getName();
	public String getLabel();
	public JComponent createEditor();
	public void putValue(Object v);
	public Object getValue() throws Exception;

}
