/*
 * Draws table cells holding procedures as name plus icon, with the specific name as tooltip,
 * falling back to the owning folder's icon. Any other value keeps the default text rendering.
 */
package com.alvino.ifxstudio.dbnodes;

import com.alvino.ifxstudio.informix.dbobjects.InformixProcedure;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a procedure cell of the procedures folder: icon, name and the specific name as tooltip.
 */
public class ProcedureCellRenderer extends DefaultTableCellRenderer {
	private final ProcedureFolder folder;

	public ProcedureCellRenderer(ProcedureFolder folder) {
		this.folder = folder;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The renderer component is reused for every cell, so icon and tooltip are cleared first
		// to keep a previous procedure's values from showing.
		setIcon(null);
		setToolTipText(null);
		if (value instanceof InformixProcedure) {
			InformixProcedure procedure = (InformixProcedure) value;
			setText(procedure.getName());
			setIcon(procedure.getIcon() != null ? procedure.getIcon() : folder.getIcon());
			setToolTipText(procedure.getSpecificName());
		}
		return this;
	}
}
