/*
 * Turns text insertions and removals into a modified flag plus a change notification on its
 * EditorTextArea; attribute-only changes are ignored.
 */
package com.alvino.ifxstudio.editor;

import com.alvino.ifxstudio.api.text.TextEditorEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Marks its editor modified and tells the editor's listeners when the text changes.
 */
class DocumentChangeListener implements DocumentListener {
    private final EditorTextArea editor;

    DocumentChangeListener( EditorTextArea editor ) {
        this.editor = editor;
    }

    private void changed() {
        int flags = TextEditorEvent.TEXT_CHANGED;
        // Read before the flag is set, so only the first edit after an unmodified state also
        // reports MODIFIED_CHANGED.
        if (!editor.isModified()) {
            flags |= TextEditorEvent.MODIFIED_CHANGED;
        }
        EditorTextArea.setModifiedFlag(editor, true);
        editor.notifyChange(flags);
    }

    public void insertUpdate( DocumentEvent e ) {
        changed();
    }

    public void removeUpdate( DocumentEvent e ) {
        changed();
    }

    public void changedUpdate( DocumentEvent e ) {
    }
}
