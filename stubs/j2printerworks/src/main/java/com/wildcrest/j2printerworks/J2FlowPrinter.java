/*
 * Stand-in for one class of a third-party printing library that no package registry serves:
 * only the members the program calls, printing through java.awt.print.
 */
package com.wildcrest.j2printerworks;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of printable parts (components, tables) laid out one below the other over as
 * many pages as they need.
 */
public class J2FlowPrinter {

	final List flowables = new ArrayList();

	public J2FlowPrinter() {
	}

	/** Adds a J2ComponentPrinter or a J2TablePrinter to the end of the flow. */
	public void addFlowable(Object flowable) {
		if (!(flowable instanceof Flowable))
			throw new IllegalArgumentException("Not a printable part: " + flowable);
		flowables.add(flowable);
	}
}

/**
 * A part of a flow: content of a natural size, drawn in vertical slices, maybe with a header
 * repeated on each page.
 */
abstract class Flowable {

	/** The natural width of the content. */
	abstract int getWidth();

	/** The natural height of the content (without the header). */
	abstract int getHeight();

	/** The height of the header repeated above each slice (0 for none). */
	int getHeaderHeight() {
		return 0;
	}

	/** Tells whether the header is drawn above the slice that starts at from. */
	boolean hasHeader(int from) {
		return false;
	}

	/** The scale that fits the content into the page width. */
	double getScale(double pageWidth) {
		return getWidth() > pageWidth ? pageWidth / getWidth() : 1.0;
	}

	/** The x offset of the content for the page width (left aligned). */
	double getX(double pageWidth, double scale) {
		return 0;
	}

	/** The end (exclusive) of the slice that starts at from and is at most max high. */
	int nextBreak(int from, int max) {
		return Math.min(getHeight(), from + Math.max(1, max));
	}

	/** Draws the header at the origin. */
	void paintHeader(Graphics2D g) {
	}

	/** Draws the content between from and to, with from at the origin. */
	abstract void paint(Graphics2D g, int from, int to);
}
