/*
 * Shows a five-button option dialog and maps the pressed button to an answer code; the all answers
 * carry the ALL bit, so callers can test (answer & ALL) to repeat the choice and mask it off for
 * the action.
 */
package com.alvino.ifxstudio.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Asks what to do when an imported item has the name of an existing one.
 */
public class ConflictDialog
{
	public static final int CANCEL = 0;
	public static final int OVERWRITE = 1;
	public static final int SKIP = 2;
	/** Flag of the "all" answers. */
	public static final int ALL = 0x8000;
	public static final int OVERWRITE_ALL = ALL | OVERWRITE;
	public static final int SKIP_ALL = ALL | SKIP;

	private static final String[] OPTIONS = { "Overwrite", "Skip", "Overwrite all", "Skip all", "Cancel" };
	/**
	 * Must stay index-aligned with OPTIONS.
	 */
	private static final int[] ANSWERS = { OVERWRITE, SKIP, OVERWRITE_ALL, SKIP_ALL, CANCEL };

	/** Shows the choice: 0 cancel, 1 overwrite, 2 skip, 32769 overwrite all, 32770 skip all. */
	public static int showOverwriteChoice(Component parent, String title, String message)
	{
		int i = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
			JOptionPane.QUESTION_MESSAGE, null, OPTIONS, OPTIONS[0]);
		// Closing the dialog gives a negative index, which counts as CANCEL.
		return i < 0 ? CANCEL : ANSWERS[i];
	}
}
