/*
 * Builds a modal tabbed dialog with one page per parameter group whose createEditor answers an
 * editor, kept in the editors list in the same order as the tabs. OK runs commit, which checks all
 * pages before committing any, saves every parameter and fires an options-changed event; Cancel
 * and Escape run cancel on every editor. showDialog blocks until the dialog closes and reports
 * whether OK succeeded.
 */
package com.alvino.ifxstudio.options;

import com.alvino.ifxstudio.api.config.AbstractParameterGroup;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.ParameterGroupEditor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioApplicationEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * The options dialog: one page for each registered parameter group that has an editor.
 * OK checks every page, sets the values and saves them; Cancel drops them.
 */
public class OptionsDialog extends JDialog {
	JTabbedPane tabs = new JTabbedPane();
	/**
	 * Editor i is shown on tab i; commit relies on this to select the refused page.
	 */
	Vector editors = new Vector();
	/**
	 * Set only by a successful commit; showDialog reads it after the modal dialog returns.
	 */
	boolean accepted;

	public OptionsDialog(JFrame owner) {
		super(owner, "Options", true);
		AbstractParameterGroup[] groups = ConfigurationManager.getParameterGroups();
		for (int i = 0; i < groups.length; i++) {
			ParameterGroupEditor ed = groups[i].createEditor(tabs);
			// Groups without an editor get no page.
			if (ed == null) continue;
			// Binds the editor to its group only when it has none yet.
			if (ed.getGroup() == null) ed.setGroup(groups[i]);
			editors.add(ed);
			tabs.addTab(ed.getTitle(), groups[i].getIcon(), new JScrollPane(ed), groups[i].getDescription());
		}
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog stays open when a page refuses its values.
				if (commit()) dispose();
			}
		});
		// Shared by the Cancel button and the Escape key, so both drop the typed values before
		// closing.
		ActionListener close = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
				dispose();
			}
		};
		cancel.addActionListener(close);
		getRootPane().registerKeyboardAction(close, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().setDefaultButton(ok);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// Keeps at least 560 by 420 pixels even when the packed size is smaller.
		setSize(Math.max(getWidth(), 560), Math.max(getHeight(), 420));
		setLocationRelativeTo(owner);
	}

	/**
	 * Checks every page (showing the first refused page), then sets the values, saves them and
	 * tells the application listeners that the options changed.
	 *
	 * @return false when a value was refused
	 */
	public boolean commit() {
		for (int i = 0; i < editors.size(); i++) {
			if (!((ParameterGroupEditor) editors.get(i)).checkChanges()) {
				tabs.setSelectedIndex(i);
				return false;
			}
		}
		// Runs only after every page passed its check, so a refused value on the last page stops
		// the dialog before any page is committed.
		for (int i = 0; i < editors.size(); i++) {
			if (!((ParameterGroupEditor) editors.get(i)).commitChanges()) {
				tabs.setSelectedIndex(i);
				return false;
			}
		}
		ConfigurationManager.saveAllParameters();
		// Set before the event is fired, so an exception from a listener, caught below, does not
		// undo the acceptance.
		accepted = true;
		StudioApplication app = StudioApplication.getApplication();
		if (app != null) {
			try {
				app.fireStudioApplicationEvent(new StudioApplicationEvent(app, StudioApplicationEvent.OPTIONS_CHANGED));
			}
			catch (Exception x) {
				x.printStackTrace();
			}
		}
		return true;
	}

	/** Drops the typed values. */
	public void cancel() {
		for (int i = 0; i < editors.size(); i++) {
			((ParameterGroupEditor) editors.get(i)).cancelChanges();
		}
	}

	/**
	 * Shows the dialog over the frame and waits until it is closed.
	 *
	 * @return true when the user pressed OK and the values were taken
	 */
	public static boolean showDialog(JFrame owner) {
		OptionsDialog d = new OptionsDialog(owner);
		// Blocks here because the dialog is modal.
		d.setVisible(true);
		return d.accepted;
	}
}
