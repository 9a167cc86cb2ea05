/*
 * Carries the changed aspects of a TextEditor as bit flags; test one with (getFlags() &
 * CARET_MOVED) != 0.
 */
package com.alvino.ifxstudio.api.text;

/**
 * A change of a TextEditor; flags tells what changed (an OR of the constants below).
 */
public class TextEditorEvent {
	/** The text changed. */
	public static final int TEXT_CHANGED = 1;

	/** The caret moved. */
	public static final int CARET_MOVED = 2;

	/** The modified flag changed. */
	public static final int MODIFIED_CHANGED = 4;

	/** A selection appeared or disappeared. */
	public static final int SELECTION_CHANGED = 8;

	/**
	 * Public and mutable, and 0 until set; for example, 3 means TEXT_CHANGED and CARET_MOVED
	 * together.
	 */
	public int flags;

	public TextEditorEvent() {
	}

	public int getFlags() {
		return flags;
	}
}
