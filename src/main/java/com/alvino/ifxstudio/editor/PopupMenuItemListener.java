/*
 * Forwards a chosen popup menu item to its EditorTextArea. Events whose source is not a JMenuItem
 * are ignored.
 */
package com.alvino.ifxstudio.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Passes a chosen popup menu item on to its editor.
 */
class PopupMenuItemListener implements ActionListener {
    private final EditorTextArea editor;

    PopupMenuItemListener( EditorTextArea editor ) {
        this.editor = editor;
    }

    public void actionPerformed( ActionEvent e ) {
        if (e.getSource() instanceof JMenuItem) {
            editor.onMenuItemSelected((JMenuItem) e.getSource());
        }
    }
}
