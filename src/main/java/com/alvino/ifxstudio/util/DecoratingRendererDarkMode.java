/*
 * Wraps another table cell renderer and keeps its output, except that the component returned for a
 * selected cell gets a white foreground. Unselected cells keep whatever colour the delegate set.
 */
package com.alvino.ifxstudio.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DecoratingRendererDarkMode implements TableCellRenderer {

	private final TableCellRenderer delegate;

	public DecoratingRendererDarkMode(TableCellRenderer delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable jTable, 
							Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = 
				delegate.getTableCellRendererComponent(jTable, value , isSelected, hasFocus, row, column);
		if (isSelected)
			c.setForeground(Color.white);
		return c;
	}
}
