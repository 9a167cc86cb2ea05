/*
 * Shows a scrollable text area that wraps at word boundaries, and passes text, editability, focus
 * and background on to it, so the panel behaves like the text area it holds.
 */
package com.alvino.ifxstudio.informix.tableeditor;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A text area for a storage clause written by hand.
 */
public class StorageFreeFormEditorPanel extends JPanel {
	private JTextArea textArea;

	public StorageFreeFormEditorPanel() {
		super(new BorderLayout());
		textArea = new JTextArea(4, 40);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	public String getText() {
		return textArea.getText();
	}

	public void setText(String text) {
		textArea.setText(text);
		// Moves the caret to the start, so long new text is shown from its top.
		textArea.setCaretPosition(0);
	}

	public void setEditable(boolean editable) {
		textArea.setEditable(editable);
	}

	public boolean isEditable() {
		return textArea.isEditable();
	}

	public void requestFocus() {
		textArea.requestFocus();
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		// the look and feel sets the colour before the text area exists
		if (textArea != null) {
			textArea.setBackground(color);
		}
	}
}
