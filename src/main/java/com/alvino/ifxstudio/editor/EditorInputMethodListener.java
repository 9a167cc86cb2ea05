/*
 * Forwards input-method text changes to its EditorTextArea and drops caret-position changes.
 */
package com.alvino.ifxstudio.editor;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

/**
 * Passes input method text changes on to its editor.
 */
class EditorInputMethodListener implements InputMethodListener {
    private final EditorTextArea editor;

    EditorInputMethodListener( EditorTextArea editor ) {
        this.editor = editor;
    }

    public void inputMethodTextChanged( InputMethodEvent e ) {
        editor.inputMethodTextChanged(e);
    }

    /**
     * Left empty, so caret moves inside composed text never reach the editor.
     */
    public void caretPositionChanged( InputMethodEvent e ) {
    }
}
