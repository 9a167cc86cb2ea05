/*
 * Lets DefaultTableCellRenderer apply colours and text first. For a DatabaseObject value it then
 * replaces the text with the object's name, adds its icon, and sets an italic font when the object
 * is disabled.
 */
package com.alvino.ifxstudio.impl;

import com.alvino.ifxstudio.api.db.DatabaseObject;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a database object cell: icon and name, in italics when the object is disabled.
 */
public class ObjectCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The one renderer draws every cell, so the previous icon is cleared first; values that
		// are not objects show no icon.
		setIcon(null);
		if (value instanceof DatabaseObject) {
			DatabaseObject object = (DatabaseObject) value;
			setText(object.getName());
			setIcon(object.getIcon());
			if (!object.isEnabled())
				setFont(getFont().deriveFont(Font.ITALIC));
		}
		return this;
	}
}
