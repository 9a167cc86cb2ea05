/*
 * An UndoManager subclass bound to one EditorTextArea whose edit callback has an empty body, so it
 * records no edits.
 */
package com.alvino.ifxstudio.editor;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;

class EditorUndoManager extends UndoManager {

    private final EditorTextArea editor;

    public EditorUndoManager(EditorTextArea editor) {
        this.editor = editor;
    }

    public void undoableEditHappened(UndoableEditEvent ev) {
    }

}
