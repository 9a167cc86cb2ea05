/*
 * Stand-in for one class of a third-party printing library that no package registry serves:
 * only the members the program calls, printing through java.awt.print.
 */
package com.wildcrest.j2printerworks;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JTextArea;

/**
 * Prints a component at its size (its preferred size when it has none), over several pages
 * when it is taller than a page (a text area breaks between lines).
 */
public class J2ComponentPrinter extends Flowable {

	private final Component component;

	public J2ComponentPrinter(Component component) {
		this.component = component;
	}

	private Dimension size() {
		Dimension d = component.getSize();
		if (d.width <= 0 || d.height <= 0) {
			d = component.getPreferredSize();
			component.setSize(d);
			component.validate();
		}
		return d;
	}

	int getWidth() {
		return size().width;
	}

	int getHeight() {
		return size().height;
	}

	int nextBreak(int from, int max) {
		int end = super.nextBreak(from, max);
		if (component instanceof JTextArea && end < getHeight()) {
			int line = component.getFontMetrics(component.getFont()).getHeight();
			int top = ((JTextArea) component).getInsets().top;
			int aligned = top + ((end - top) / line) * line;
			if (aligned > from)
				end = aligned;
		}
		return end;
	}

	void paint(Graphics2D g, int from, int to) {
		Dimension d = size();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clipRect(0, 0, d.width, to - from);
		g2.translate(0, -from);
		component.print(g2);
		g2.dispose();
	}
}
