/*
 * A text field that keeps its starting background and switches colour whenever editability or
 * enablement changes: the kept colour when both are on, otherwise the look-and-feel inactive
 * colour.
 */
package com.alvino.ifxstudio.util;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A text field that greys its background while it is not editable or not enabled.
 */
public class GrayOutTextField extends JTextField
{
	private Color editableBackground;

	public GrayOutTextField()
	{
		super();
		// Read right after super() so the look-and-feel default is the colour restored later.
		editableBackground = getBackground();
	}

	public GrayOutTextField(String text)
	{
		super(text);
		editableBackground = getBackground();
	}

	public void setEditable(boolean b)
	{
		super.setEditable(b);
		updateBackground();
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		updateBackground();
	}

	private void updateBackground()
	{
		// Skips recolouring until a constructor has stored editableBackground.
		if (editableBackground == null)
			return;
		if (isEditable() && isEnabled())
			setBackground(editableBackground);
		else
		{
			Color c = UIManager.getColor("TextField.inactiveBackground");
			// Falls back to light grey when the look and feel defines no
			// TextField.inactiveBackground.
			setBackground(c != null ? c : Color.lightGray);
		}
	}
}
