/*
 * Callback for TextEditor changes; the event's flags tell which kinds of change happened.
 */
package com.alvino.ifxstudio.api.text;

import java.util.EventListener;

/**
 * Told when the text, caret or selection of a TextEditor changes.
 */
public interface TextEditorChangeListener extends EventListener {
	public void editorChanged(TextEditorEvent event);
}
