/*
 * Checks the SQL editor's text area without a window. One test watches the modified flag and the
 * change events while inserting, undoing and deleting through the custom action path and the
 * action processor. The other checks that scrollTo places the caret at a zero-based line and
 * column.
 */
package com.alvino.ifxstudio.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioActionEvent;
import com.alvino.ifxstudio.api.text.TextEditorChangeListener;
import com.alvino.ifxstudio.api.text.TextEditorEvent;

import java.awt.Point;

import org.junit.jupiter.api.Test;

/**
 * The SQL editor's text area: typing marks it modified and tells its listeners, undo and the
 * edit actions work through its action processors, and going to a line moves the caret there.
 */
public class EditorTextAreaTest {

	@Test
	void editsAreTrackedAndUndone() {
		EditorTextArea editor = new EditorTextArea();
		editor.setText("select 1;\nselect 2;\n");
		// Cleared after setText, so the insert below is the edit that sets the modified flag and
		// fires the MODIFIED_CHANGED event.
		editor.setModified(false);
		final int[] flags = new int[1];
		editor.addChangeListener(new TextEditorChangeListener() {
			public void editorChanged(TextEditorEvent event) {
				// Flags from every event are ORed together, so the check below only needs each
				// flag to occur at least once.
				flags[0] |= event.flags;
			}
		});
		editor.insert(0, "-- x\n");
		assertTrue(editor.isModified());
		assertEquals(TextEditorEvent.TEXT_CHANGED | TextEditorEvent.MODIFIED_CHANGED,
				flags[0] & (TextEditorEvent.TEXT_CHANGED | TextEditorEvent.MODIFIED_CHANGED));

		editor.performCustomAction(new StudioActionEvent(this, ActionPool.editUndo));
		assertEquals("select 1;\nselect 2;\n", editor.getText());

		// Offsets 0 to 6 cover "select", so deleting leaves " 1;" at the start.
		editor.select(0, 6);
		assertTrue(editor.getActionProcessor().isActionEnabled(ActionPool.EDIT_DELETE));
		editor.performCustomAction(new StudioActionEvent(this, ActionPool.editDelete));
		assertEquals(" 1;\nselect 2;\n", editor.getText());
		editor.setEditable(false);
		// Once the area is read-only, the delete action is reported disabled.
		assertFalse(editor.getActionProcessor().isActionEnabled(ActionPool.EDIT_DELETE));
	}

	@Test
	void goingToALineMovesTheCaret() {
		EditorTextArea editor = new EditorTextArea();
		editor.setText("select 1;\nselect 2;\nselect 3;\n");
		editor.scrollTo(2, 3);
		assertEquals(new Point(3, 2), editor.offsetToXY(editor.getCaretPosition()));
		editor.scrollTo(0, 0);
		assertEquals(0, editor.getCaretPosition());
	}
}
