/*
 * Every static method funnels through show, which builds a NarrowOptionPane, shows it as a dialog,
 * disposes it and turns the chosen value into an option code. Long String messages wrap because
 * JOptionPane asks getMaxCharactersPerLineCount when it lays them out. The error and confirm
 * variants take their default title from StudioApplication.getTitle().
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An option pane that wraps long messages into narrow lines.
 */
public class NarrowOptionPane extends JOptionPane {
	private static final int	LINE_LENGTH	= 80;

	public NarrowOptionPane(Object message, int messageType, int optionType){
		super(message, messageType, optionType);
	}

	public int getMaxCharactersPerLineCount(){
		return LINE_LENGTH;
	}

	private static int show(Component parent, Object message, String title, int optionType, int messageType){
		NarrowOptionPane pane = new NarrowOptionPane(message, messageType, optionType);
		JDialog dialog = pane.createDialog(parent, title);
		// createDialog makes a modal dialog, so this call blocks until the user answers or closes
		// it.
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		// Closing the window leaves no Integer value, and that is reported as CLOSED_OPTION.
		return value instanceof Integer ? ((Integer) value).intValue() : CLOSED_OPTION;
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType){
		show(parent, message, title, DEFAULT_OPTION, messageType);
	}

	public static void showErrorDialog(Component parent, String message){
		show(parent, message, StudioApplication.getTitle(), DEFAULT_OPTION, ERROR_MESSAGE);
	}

	/** Shows the error later on the event thread, without waiting. */
	public static void showErrorDialogAsync(final Component parent, final String message){
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				showErrorDialog(parent, message);
			}
		});
	}

	public static int showConfirmDialog(Component parent, Object message, int optionType){
		return show(parent, message, StudioApplication.getTitle(), optionType, QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType){
		return show(parent, message, title, optionType, QUESTION_MESSAGE);
	}
}
