package com.alvino.ifxstudio.api.action;

/**
 * Receives status items and texts for a status line.
 */
public interface StatusUpdator {
	/** Shows a status item; owner is the class of the item. */
	public void pushStatus(Class owner, Object status);

	/** Removes the last status shown. */
	public void popStatus();

	/** Shows a plain text. */
	public void pushText(String text);
}
