/*
 * Forwards every caret event unchanged to EditorTextArea.caretUpdated, keeping the caret handling
 * inside the editor class.
 */
package com.alvino.ifxstudio.editor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Passes caret moves on to its editor.
 */
class EditorCaretListener implements CaretListener {
    private final EditorTextArea editor;

    EditorCaretListener( EditorTextArea editor ) {
        this.editor = editor;
    }

    public void caretUpdate( CaretEvent e ) {
        editor.caretUpdated(e);
    }
}
