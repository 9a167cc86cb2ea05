/*
 * Keeps the message log twice: a StringBuffer that any thread can read through getText, and a
 * read-only text area updated on the event thread. Each append reaches the buffer at once and the
 * area later, so getText may return text that is not yet shown.
 */
package com.alvino.ifxstudio;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The messages of the statements an SQL editor ran: the rows each one affected or retrieved,
 * and the errors with their SQL error codes.
 */
public class QueryMessagePanel extends JPanel {

	private final JTextArea text = new JTextArea();

	private final StringBuffer log = new StringBuffer();

	public QueryMessagePanel() {
		super(new BorderLayout());
		text.setEditable(false);
		// Keeps the default font size but uses a monospaced face, so the indented messages line
		// up.
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, text.getFont().getSize()));
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	/** Adds the message of a statement. */
	public void addMessage(String sql, String message) {
		append(shorten(sql) + "\n    " + message + "\n");
	}

	/** Adds the error of a statement with its SQL error code. */
	public void addError(String sql, SQLException e) {
		StringBuffer sb = new StringBuffer(shorten(sql)).append("\n    Error ").append(e.getErrorCode());
		if (e.getSQLState() != null)
			sb.append(" (SQLSTATE ").append(e.getSQLState()).append(')');
		sb.append(": ").append(e.getMessage()).append('\n');
		append(sb.toString());
	}

	/** Adds a line of its own (such as the start of a run). */
	public void addLine(String line) {
		append(line + "\n");
	}

	private static String shorten(String sql) {
		String s = sql.trim().replaceAll("\\s+", " ");
		// Collapses whitespace to single spaces and cuts at 200 characters plus "...", so a long
		// script shows as one line.
		return s.length() > 200 ? s.substring(0, 200) + "..." : s;
	}

	/**
	 * Callable from the worker thread: the area is touched only inside invokeLater, and the caret
	 * moves to the end so the newest message scrolls into view.
	 */
	private void append(final String s) {
		synchronized (log) {
			log.append(s);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.append(s);
				text.setCaretPosition(text.getDocument().getLength());
			}
		});
	}

	/** All messages so far. */
	public String getText() {
		synchronized (log) {
			return log.toString();
		}
	}

	/**
	 * Empties the buffer at once and the area later, on the event thread.
	 */
	public void clear() {
		synchronized (log) {
			log.setLength(0);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.setText("");
			}
		});
	}
}
