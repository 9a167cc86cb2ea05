/*
 * Stand-in for one class of a third-party printing library that no package registry serves:
 * only the members the program calls, printing through java.awt.print.
 */
package com.wildcrest.j2printerworks;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

/**
 * Prints a table over as many pages as its rows need, breaking between rows, with its column
 * header, scaled, and shrunk to the page width when it is wider.
 */
public class J2TablePrinter extends Flowable {

	private final JTable table;

	private int headerPrinting = 2;

	private int horizontalPageRule;

	private int verticalPageRule;

	private double scale = 1.0;

	private int alignment = SwingConstants.LEFT;

	public J2TablePrinter(JTable table) {
		this.table = table;
	}

	/** 0: no column header; 1: on the first page only; other values: on every page. */
	public void setColumnHeaderPrinting(int mode) {
		headerPrinting = mode;
	}

	/** The rule drawn between pages horizontally; kept with the printer's settings. */
	public void setHorizontalPageRule(int rule) {
		horizontalPageRule = rule;
	}

	/** The rule drawn between pages vertically; kept with the printer's settings. */
	public void setVerticalPageRule(int rule) {
		verticalPageRule = rule;
	}

	/** The scale of the table on paper (1.0 = screen size). */
	public void setScale(double scale) {
		this.scale = scale > 0 ? scale : 1.0;
	}

	/** SwingConstants.CENTER or RIGHT place the table so; anything else puts it left. */
	public void setHorizontalAlignment(int alignment) {
		this.alignment = alignment;
	}

	private Dimension size() {
		Dimension d = table.getSize();
		if (d.width <= 0 || d.height <= 0) {
			d = table.getPreferredSize();
			table.setSize(d);
			table.doLayout();
		}
		return d;
	}

	private JTableHeader header() {
		JTableHeader h = table.getTableHeader();
		if (h != null && (h.getWidth() <= 0 || h.getHeight() <= 0))
			h.setSize(size().width, h.getPreferredSize().height);
		return h;
	}

	int getWidth() {
		return size().width;
	}

	int getHeight() {
		return size().height;
	}

	int getHeaderHeight() {
		JTableHeader h = header();
		return headerPrinting == 0 || h == null ? 0 : h.getHeight();
	}

	boolean hasHeader(int from) {
		return headerPrinting != 0 && (from == 0 || headerPrinting != 1);
	}

	double getScale(double pageWidth) {
		return Math.min(scale, getWidth() * scale > pageWidth ? pageWidth / getWidth() : scale);
	}

	double getX(double pageWidth, double s) {
		double room = pageWidth - getWidth() * s;
		if (alignment == SwingConstants.CENTER)
			return room / 2;
		return alignment == SwingConstants.RIGHT ? room : 0;
	}

	int nextBreak(int from, int max) {
		int y = 0;
		int end = from;
		for (int r = 0; r < table.getRowCount(); r++) {
			y += table.getRowHeight(r);
			if (y <= from)
				continue;
			if (y - from > max)
				break;
			end = y;
		}
		return end > from ? end : super.nextBreak(from, max);
	}

	void paintHeader(Graphics2D g) {
		JTableHeader h = header();
		if (h != null)
			h.print(g);
	}

	void paint(Graphics2D g, int from, int to) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clipRect(0, 0, size().width, to - from);
		g2.translate(0, -from);
		table.print(g2);
		g2.dispose();
	}
}
