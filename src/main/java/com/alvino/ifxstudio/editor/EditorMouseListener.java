/*
 * Hands mouse presses and releases to its EditorTextArea. Clicks, moves and other mouse events are
 * dropped, since MouseAdapter leaves those methods empty.
 */
package com.alvino.ifxstudio.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse presses and releases on to its editor (for the popup menu).
 */
class EditorMouseListener extends MouseAdapter {
    private final EditorTextArea editor;

    EditorMouseListener( EditorTextArea editor ) {
        this.editor = editor;
    }

    public void mousePressed( MouseEvent e ) {
        editor.onMousePressed(e);
    }

    public void mouseReleased( MouseEvent e ) {
        editor.onMouseReleased(e);
    }
}
