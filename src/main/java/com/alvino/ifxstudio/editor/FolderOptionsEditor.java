/*
 * Options page that shows each FolderParameter as a text field with a Browse button opening a
 * folder-only chooser. All other parameters fall through to the inherited handling. The field
 * shows the parameter's effective folder as an absolute path. checkValue refuses a path that
 * exists but is not a directory. applyValue stores the trimmed text, or the parameter's default
 * string when the text is blank. FolderEntry ties the field to its row as an EditableAttribute,
 * whose putValue and getValue write and read the field's text.
 */
package com.alvino.ifxstudio.editor;

import com.alvino.ifxstudio.api.config.ConfigurationParameter;
import com.alvino.ifxstudio.api.config.EditableAttribute;
import com.alvino.ifxstudio.api.config.FolderParameter;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * The folder options page: the folder in use for each folder setting, with a button to choose
 * one. A path naming a file that is not a folder is refused; a blank path gives the default back.
 */
public class FolderOptionsEditor extends ParameterGroupEditor {

	protected void addItem(ConfigurationParameter p) {
		if (!(p instanceof FolderParameter)) {
			super.addItem(p);
			return;
		}
		final JTextField field = new JTextField(30);
		final FolderEntry entry = new FolderEntry(field, getLabel(p));
		JButton browse = new JButton("Browse...");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser starts at the field's current text, so it opens in the folder
				// already entered.
				JFileChooser ch = new JFileChooser(field.getText());
				ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (ch.showOpenDialog(FolderOptionsEditor.this) == JFileChooser.APPROVE_OPTION)
					field.setText(ch.getSelectedFile().getAbsolutePath());
			}
		});
		// The entry's label is the one getLabel gave for the parameter, and FolderEntry is handed
		// over along with the field and button.
		addRow(p, entry.getLabel(), field, browse, entry);
	}

	protected Object displayValue(ConfigurationParameter p) {
		if (p instanceof FolderParameter) return ((FolderParameter) p).getEffectiveValue().getAbsolutePath();
		return super.displayValue(p);
	}

	protected String checkValue(ConfigurationParameter p, Object v) {
		if (p instanceof FolderParameter) {
			String s = v == null ? "" : v.toString().trim();
			// A path that does not exist yet is accepted; only an existing non-folder is refused.
			// For example, "/tmp/a.txt" gives "/tmp/a.txt is not a folder".
			if (s.length() > 0 && new File(s).exists() && !new File(s).isDirectory()) return s + " is not a folder";
			// Returns null (no error) without the inherited check, so folder rows are validated
			// only here.
			return null;
		}
		return super.checkValue(p, v);
	}

	protected void applyValue(ConfigurationParameter p, Object v) throws Exception {
		if (!(p instanceof FolderParameter)) {
			super.applyValue(p, v);
			return;
		}
		String s = v == null ? "" : v.toString().trim();
		// Blank input falls back to the default's string form, so clearing the field restores the
		// default folder.
		if (s.length() == 0) s = p.defaultValueAsString();
		p.setValue(s);
	}

	/** The text field of one folder row. */
	static class FolderEntry implements EditableAttribute {
		JTextField field;
		String label;

		FolderEntry(JTextField field, String label) {
			this.field = field;
			this.label = label;
		}

		public String getName() {
			return label;
		}

		public String getLabel() {
			return label;
		}

		public JComponent createEditor() {
			return field;
		}

		public void putValue(Object v) {
			field.setText(v == null ? "" : v.toString());
		}

		public Object getValue() {
			return field.getText();
		}
	}
}
