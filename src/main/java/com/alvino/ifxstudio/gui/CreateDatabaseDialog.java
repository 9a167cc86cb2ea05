/*
 * Modal dialog that collects a database name, an optional dbspace and a logging mode, and keeps a
 * read-only preview of the resulting CREATE DATABASE text. Every edit of the two fields or the
 * combo goes through Updater to update, which rebuilds the text, enables OK only when there is a
 * name, and clears the error line. OK stores the built statement and disposes the dialog. Cancel
 * disposes with statement reset to "", and an empty name keeps the dialog open.
 */
package com.alvino.ifxstudio.gui;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks for the name and options of a new database and shows the CREATE
 * DATABASE statement that will run. getStatement answers it once OK was
 * pressed with a name, else "".
 */
public class CreateDatabaseDialog extends SSJEDialog {
	/**
	 * Combo labels: entry i pairs with LOGGING_CLAUSE[i], so both arrays must keep the same length
	 * and order.
	 */
	static final String[] LOGGING = { "No logging", "Unbuffered logging", "Buffered logging", "ANSI mode" };
	/**
	 * Index 0 (no logging) adds no clause to the statement.
	 */
	private static final String[] LOGGING_CLAUSE = { "", " WITH LOG", " WITH BUFFERED LOG", " WITH LOG MODE ANSI" };

	private final DatabaseAccessor accessor;
	JTextField nameField = new JTextField(20);
	JTextField dbspaceField = new JTextField(20);
	JComboBox loggingBox = new JComboBox(LOGGING);
	JTextArea statementArea = new JTextArea(3, 30);
	JLabel messageLabel = new JLabel(" ");
	JButton okButton = new JButton("OK");
	JButton cancelButton = new JButton("Cancel");
	/**
	 * Stays "" until ok succeeds, and cancel resets it, so "" means there is nothing to run.
	 */
	private String statement = "";

	public CreateDatabaseDialog(DatabaseAccessor accessor) {
		super(StudioApplication.getCurrentFrame(), "Create database", true);
		this.accessor = accessor;
		statementArea.setEditable(false);
		statementArea.setLineWrap(true);
		messageLabel.setForeground(Color.RED);

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.anchor = GridBagConstraints.WEST;
		addRow(fields, c, 0, "Name:", nameField);
		addRow(fields, c, 1, "In dbspace (optional):", dbspaceField);
		addRow(fields, c, 2, "Logging:", loggingBox);
		JPanel center = new JPanel(new BorderLayout(4, 4));
		center.add(fields, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(statementArea);
		sp.setBorder(BorderFactory.createTitledBorder("Statement"));
		center.add(sp, BorderLayout.CENTER);
		center.add(messageLabel, BorderLayout.SOUTH);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(center, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		setOKButtons(new String[] { "OK" });
		setCancelButtons(new String[] { "Cancel" });

		Updater updater = new Updater();
		nameField.getDocument().addDocumentListener(updater);
		dbspaceField.getDocument().addDocumentListener(updater);
		loggingBox.addActionListener(updater);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		// Runs once before pack so the preview and OK state match the empty inputs from the start;
		// OK begins disabled.
		update();
		pack();
		setLocationRelativeTo(StudioApplication.getCurrentFrame());
	}

	/**
	 * Places one label/field pair on grid row row. The constraints object is shared, so gridx and
	 * fill are set anew on every call.
	 */
	private static void addRow(JPanel panel, GridBagConstraints c, int row, String label, java.awt.Component field) {
		c.gridy = row;
		c.gridx = 0;
		c.fill = GridBagConstraints.NONE;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, c);
	}

	/** Returns the accessor the database is made through. */
	public DatabaseAccessor getAccessor() {
		return accessor;
	}

	/** Returns the statement to run, "" when the dialog was cancelled. */
	public String getStatement() {
		return statement;
	}

	/** Builds the statement of the current input ("" without a name). */
	String buildStatement() {
		String name = nameField.getText().trim();
		if (name.length() == 0)
			return "";
		String dbspace = dbspaceField.getText().trim();
		// Example: name "sales", dbspace "dbs1" and buffered logging give "CREATE DATABASE sales
		// IN dbs1 WITH BUFFERED LOG". Name and dbspace are inserted as typed, with only the outer
		// spaces trimmed. Math.max turns a selected index of -1 (nothing selected) into 0, the
		// no-logging clause.
		return "CREATE DATABASE " + name + (dbspace.length() > 0 ? " IN " + dbspace : "")
				+ LOGGING_CLAUSE[Math.max(0, loggingBox.getSelectedIndex())];
	}

	void update() {
		String s = buildStatement();
		statementArea.setText(s);
		okButton.setEnabled(s.length() > 0);
		// The error line is only cleared here, never set; the missing-name message comes from ok
		// alone.
		if (s.length() > 0)
			messageLabel.setText(" ");
	}

	/** Accepts the input; an empty name is refused and the dialog stays open. */
	void ok() {
		String s = buildStatement();
		if (s.length() == 0) {
			messageLabel.setText("Enter a database name.");
			// Returns without disposing, so the dialog stays open with the cursor in the name
			// field.
			nameField.requestFocusInWindow();
			return;
		}
		statement = s;
		dispose();
	}

	void cancel() {
		// Reset explicitly, so getStatement answers "" after Cancel.
		statement = "";
		dispose();
	}

	/** Keeps the statement shown up to date. */
	class Updater implements DocumentListener, ActionListener {
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		public void removeUpdate(DocumentEvent e) {
			update();
		}

		public void changedUpdate(DocumentEvent e) {
			update();
		}

		public void actionPerformed(ActionEvent e) {
			update();
		}
	}
}
