/*
 * Implements EditableAttribute with a Swing editor created on first request: a GrayOutTextField
 * for plain values, or an editable combo box once setSelectionList has supplied choices. A value
 * put before the editor exists is kept in val and pushed into the editor when it is created.
 * getValue reads back from the editor and keeps the Integer or Double type of the previous value.
 */
package com.alvino.ifxstudio.api.config;

import com.alvino.ifxstudio.util.GrayOutTextField;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class DefaultEditableAttribute implements EditableAttribute {
	String name;
	String label;
	JComponent editor;
	Object val = null;
	Object list[];
	boolean arrayValue = false;
	
	public DefaultEditableAttribute(String name, String label) {
		this.name = name;
		this.label = label;
	}
	
	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public JComponent createEditor() {
		// The editor is built only once; later calls return the same component with the current
		// value applied.
		if(editor == null && !arrayValue) {
			editor = new GrayOutTextField();
		}
		else {
			if(editor == null && arrayValue) {
				editor = new JComboBox();
				((JComboBox)editor).setModel(new DefaultComboBoxModel(list));
				((JComboBox)editor).setEditable(true);
			}
		}
		if(val != null) putValue(val);
		return editor;
	}

	public void setSelectionList(Object l[]) {
		if(l != null) arrayValue = true;
		else arrayValue = false;
		list = l;
	}
	
	public void putValue(Object object) {
		val = object;
		// A null value on a non-combo editor switches back to text mode, so the branch below
		// clears the text field.
		if(val == null && !(editor instanceof JComboBox)) arrayValue = false;
		if(editor != null && !arrayValue) {
			String str = val == null ? null : val.toString(); 
			((JTextField)editor).setText(str);
		}
		if(editor != null && arrayValue) {
			((JComboBox)editor).setSelectedItem(val);
		}
	}

	public Object getValue() throws Exception {
		if(editor != null && !arrayValue) {
			String str = ((JTextField)editor).getText();
			// The previous value's type decides the parse. Example: val 5 and text "12" give
			// Integer 12, while text "abc" throws NumberFormatException to the caller.
			if(val instanceof Integer) val = new Integer(str);
			else if(val instanceof Double) val = new Double(str);
			else val = str;			
		}
		else if (editor != null && arrayValue) {
			val = ((JComboBox)editor).getSelectedItem();
		}
		return val;
	}

}
