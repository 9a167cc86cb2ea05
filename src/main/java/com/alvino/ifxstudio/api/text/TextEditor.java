/*
 * Defines the text area of the SQL editor and, in ActionProcessor, the edit and search commands
 * that work on any such editor. ActionProcessor reads the text and selection through the interface
 * and asks the user with JOptionPane dialogs. It writes back through select, replace,
 * replaceSelection and the clipboard methods.
 */
package com.alvino.ifxstudio.api.text;

import com.alvino.ifxstudio.api.action.ActionPool;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionEvent;
import com.alvino.ifxstudio.api.action.StudioActionProcessor;

import java.awt.Font;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.event.PopupMenuListener;

/**
 * A plain text editor component (the SQL editor's text area).
 */
public interface TextEditor {

	public JComponent getComponent();

	public String getText();

	public void setText(String text);

	public int getTextLength();

	public String getSelectedText();

	public int getSelectionStart();

	public int getSelectionEnd();

	public int getSelectedTextLength();

	public void select(int selectionStart, int selectionEnd);

	public void selectAll();

	public void replaceSelection(String text);

	public void append(String text);

	public void insert(int position, String text);

	/**
	 * Replaces length characters starting at offset position; replaceAll calls it with offsets
	 * taken from the end of the text backwards.
	 */
	public void replace(int position, int length, String text);

	public void cut();

	public void copy();

	public void paste();

	public void undo();

	public void redo();

	public int getCaretPosition();

	public void setCaretPosition(int position);

	public int getLineStart(int line);

	/** Moves the caret to a line and column (both 1-based) and shows it. */
	public void scrollTo(int line, int column);

	/** Answers the column and line (both 1-based) of an offset. */
	public Point offsetToXY(int position);

	/** Answers the offset of a column and line (both 1-based). */
	public int xyToOffset(Point pos);

	public boolean isEditable();

	public void setEditable(boolean flag);

	public boolean isModified();

	public void setModified(boolean modified);

	public boolean isOverwriting();

	public void setOverwriting(boolean useOverwrite);

	public void setContentType(String contentType);

	public String getContentType();

	public void setFont(Font font);

	public void addChangeListener(TextEditorChangeListener listener);

	public void removeChangeListener(TextEditorChangeListener listener);

	public void setProperty(Object key, Object value);

	public Object getProperty(Object key);

	public boolean hasScrolling();

	public boolean printDocument(String jobName, boolean showPrintDialog, boolean hasHeader);

	public boolean isPrintingSupported();

	public void addActionProcessor(StudioActionProcessor processor);

	public void removeActionProcessor(StudioActionProcessor processor);

	public StudioActionProcessor getActionProcessor();

	public int performCustomAction(StudioActionEvent event);

	public void addPopupMenuListener(PopupMenuListener l);

	public void removePopupMenuListener(PopupMenuListener l);

	public void setSelectedColor(java.awt.Color color, boolean isDark);

	/**
	 * The edit and search actions of a TextEditor: undo, redo, cut, copy, paste, delete,
	 * select all, find, find again, replace and go to line.
	 */
	public static class ActionProcessor implements StudioActionProcessor {

		/** The text last searched for, shared by all editors. */
		static String lastFind;

		private final TextEditor editor;

		public ActionProcessor(TextEditor editor) {
			this.editor = editor;
		}

		/**
		 * The array order is the menu order, separators included; a new array is built on each
		 * call.
		 */
		public StudioAction[] getSupportedActions() {
			return new StudioAction[] { ActionPool.editUndo, ActionPool.editRedo, ActionPool.separator,
					ActionPool.editCut, ActionPool.editCopy, ActionPool.editPaste, ActionPool.editDelete,
					ActionPool.separator, ActionPool.editSelectAll, ActionPool.separator, ActionPool.searchFind,
					ActionPool.searchFindAgain, ActionPool.searchReplace, ActionPool.searchGotoLine };
		}

		/**
		 * Copy needs a selection; Cut and Delete also need editable text. Find and Select All need
		 * some text, and Find Again also needs an earlier search. Undo and Redo follow only the
		 * editable flag, not whether there is anything to undo.
		 */
		public boolean isActionEnabled(int code) {
			boolean selection = editor.getSelectedTextLength() > 0;
			switch (code) {
			case ActionPool.EDIT_UNDO:
			case ActionPool.EDIT_REDO:
			case ActionPool.EDIT_PASTE:
			case ActionPool.SEARCH_REPLACE:
				return editor.isEditable();
			case ActionPool.EDIT_CUT:
			case ActionPool.EDIT_DELETE:
				return editor.isEditable() && selection;
			case ActionPool.EDIT_COPY:
				return selection;
			case ActionPool.EDIT_SELECTALL:
			case ActionPool.SEARCH_FIND:
				return editor.getTextLength() > 0;
			case ActionPool.SEARCH_FIND_AGAIN:
				return lastFind != null && editor.getTextLength() > 0;
			case ActionPool.SEARCH_GOTO_LINE:
				return true;
			default:
				return false;
			}
		}

		/**
		 * Returns 1 for every handled code, even when the user cancelled a dialog or nothing was
		 * found, and 0 for any other code.
		 */
		public int performAction(StudioActionEvent event) {
			switch (event.getActionCode()) {
			case ActionPool.EDIT_UNDO:
				editor.undo();
				break;
			case ActionPool.EDIT_REDO:
				editor.redo();
				break;
			case ActionPool.EDIT_CUT:
				editor.cut();
				break;
			case ActionPool.EDIT_COPY:
				editor.copy();
				break;
			case ActionPool.EDIT_PASTE:
				editor.paste();
				break;
			case ActionPool.EDIT_DELETE:
				editor.replaceSelection("");
				break;
			case ActionPool.EDIT_SELECTALL:
				editor.selectAll();
				break;
			case ActionPool.SEARCH_FIND:
				// The search starts at the selection start, so a Find with the current match still
				// selected finds that same match again rather than the next one.
				String s = ask("Find:", lastFind);
				if (s != null && s.length() > 0) {
					lastFind = s;
					notFound(find(s, editor.getSelectionStart()));
				}
				break;
			case ActionPool.SEARCH_FIND_AGAIN:
				// Find Again starts at the selection end, which moves it past the current match.
				if (lastFind != null)
					notFound(find(lastFind, editor.getSelectionEnd()));
				break;
			case ActionPool.SEARCH_REPLACE:
				String what = ask("Find:", lastFind);
				if (what == null || what.length() == 0)
					break;
				lastFind = what;
				// An empty replacement is allowed and deletes each match; only a cancelled dialog,
				// which gives null, stops here.
				String with = ask("Replace with:", "");
				if (with == null)
					break;
				JOptionPane.showMessageDialog(editor.getComponent(), replaceAll(what, with) + " occurrence(s) replaced.");
				break;
			case ActionPool.SEARCH_GOTO_LINE:
				String line = ask("Go to line:", "");
				if (line == null)
					break;
				try {
					// The text is trimmed and taken as a 1-based line number; the caret goes to
					// column 1.
					editor.scrollTo(Integer.parseInt(line.trim()), 1);
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(editor.getComponent(), "Not a line number: " + line);
				}
				break;
			default:
				return 0;
			}
			return 1;
		}

		/**
		 * Returns the typed text, or null when the user cancels the dialog.
		 */
		private String ask(String label, String initial) {
			return (String) JOptionPane.showInputDialog(editor.getComponent(), label, null,
					JOptionPane.QUESTION_MESSAGE, null, null, initial);
		}

		private void notFound(boolean found) {
			if (!found)
				JOptionPane.showMessageDialog(editor.getComponent(), "Not found: " + lastFind);
		}

		/**
		 * Selects the next occurrence of the text (case-insensitive) at or after the offset,
		 * going round to the start; answers false when there is none.
		 */
		public boolean find(String what, int from) {
			// Both texts are lower-cased so the match ignores case; the offsets found are then
			// applied to the original text.
			String text = editor.getText().toLowerCase();
			String w = what.toLowerCase();
			// The start is clamped into 0..length, so a negative or too large offset is accepted.
			// For example, in abcabc, finding bc from 3 selects 4..6. From 5 it finds nothing
			// there, wraps round, and selects 1..3.
			int idx = text.indexOf(w, Math.max(0, Math.min(from, text.length())));
			if (idx < 0)
				idx = text.indexOf(w);
			if (idx < 0)
				return false;
			editor.select(idx, idx + w.length());
			return true;
		}

		/** Replaces every occurrence of the text (case-insensitive); answers their number. */
		public int replaceAll(String what, String with) {
			String text = editor.getText();
			String lower = text.toLowerCase();
			String w = what.toLowerCase();
			int count = 0;
			// Works from the last match backwards, so a replacement of a different length never
			// shifts the offsets of matches still to come. The next search ends before the current
			// match, so matches never overlap. For example, in a_A_a the text a is found at 4, 2
			// and 0, and the count is 3.
			int pos = lower.lastIndexOf(w);
			while (pos >= 0) {
				editor.replace(pos, w.length(), with);
				count++;
				pos = lower.lastIndexOf(w, pos - w.length());
			}
			return count;
		}
	}
}
