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
							Object o, boolean b, boolean b1, int i, int i1) {
		Component c = 
				delegate.getTableCellRendererComponent(jTable, o , b, b1, i, i1);
		if (b)
			c.setForeground(Color.white);
		return c;
	}
}
