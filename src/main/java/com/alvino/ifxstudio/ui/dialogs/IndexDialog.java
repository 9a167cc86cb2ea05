/*
 * Lets the user build an index definition from two lists: the key list starts with clones of the
 * index's columns and the available list with clones of the other given columns. The move buttons
 * shift items between the lists and within the key, the Descending box edits the selected key
 * column, and ok clones the original index, applies name, flags and key order, and stores that
 * copy as the result before closing. Nothing in the passed index or columns is changed.
 */
package com.alvino.ifxstudio.ui.dialogs;

import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TEIndex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * A modal dialog to define an index: its name, whether it is unique or clustered, and its
 * key columns (picked from the given columns, in key order, each ascending or descending).
 * getResultIndex returns the edited copy of the index, or null when the dialog was cancelled.
 */
public class IndexDialog extends JDialog {
	public static final int ADD_MODE = 1;
	public static final int EDIT_MODE = 2;

	/**
	 * The index given to the constructor; ok clones it so its other properties carry over.
	 */
	private TEIndex index;
	/**
	 * Stays null unless ok succeeds, so Cancel or closing the window yields null.
	 */
	private TEIndex resultIndex;
	private JTextField nameField = new JTextField(20);
	private JCheckBox uniqueBox = new JCheckBox("Unique");
	private JCheckBox clusterBox = new JCheckBox("Clustered");
	private JCheckBox descendingBox = new JCheckBox("Descending");
	private DefaultListModel availableModel = new DefaultListModel();
	private DefaultListModel keyModel = new DefaultListModel();
	private JList availableList = new JList(availableModel);
	private JList keyList = new JList(keyModel);

	/**
	 * @param mode ADD_MODE or EDIT_MODE
	 * @param index the index to edit; it is not changed
	 * @param columns the columns that may be picked
	 */
	public IndexDialog(int mode, TEIndex index, TEColumn[] columns) {
		// No owner frame; the dialog is modal, so the caller waits until it closes.
		super((Frame) null, mode == ADD_MODE ? "New Index" : "Edit Index", true);
		this.index = index;
		nameField.setText(index.getName());
		uniqueBox.setSelected(index.isUnique());
		clusterBox.setSelected(index.isClustered());
		TEColumn[] keys = index.getColumnList();
		// A null key list or column array is treated as empty.
		for (int i = 0; keys != null && i < keys.length; i++) {
			// Clones keep the Descending box from changing the caller's columns.
			keyModel.addElement(keys[i].getClone());
		}
		for (int i = 0; columns != null && i < columns.length; i++) {
			// Names are matched ignoring case, so a column already in the key is not offered
			// twice.
			if (find(keyModel, columns[i].getName()) < 0) {
				availableModel.addElement(columns[i].getClone());
			}
		}
		buildUI();
		pack();
		setLocationRelativeTo(null);
	}

	/** Returns the edited index, or null when the dialog was cancelled. */
	public TEIndex getResultIndex() {
		return resultIndex;
	}

	private void buildUI() {
		DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int i, boolean sel, boolean focus) {
				TEColumn c = (TEColumn) value;
				// The descending marker appears only in the key list, where the sort direction
				// matters.
				String text = c.getName() + (list == keyList && !c.isAscending() ? " (descending)" : "");
				return super.getListCellRendererComponent(list, text, i, sel, focus);
			}
		};
		availableList.setCellRenderer(renderer);
		keyList.setCellRenderer(renderer);
		// One selection at a time, since Up, Down, Remove and Descending act on a single key
		// column.
		keyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Name:"));
		top.add(nameField);
		top.add(uniqueBox);
		top.add(clusterBox);

		JPanel moves = new JPanel(new GridLayout(0, 1, 4, 4));
		moves.add(button("Add >", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Several columns may be added at once; they are appended to the key in their list
				// order.
				Object[] sel = availableList.getSelectedValues();
				for (int i = 0; i < sel.length; i++) {
					availableModel.removeElement(sel[i]);
					keyModel.addElement(sel[i]);
				}
			}
		}));
		moves.add(button("< Remove", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object sel = keyList.getSelectedValue();
				if (sel != null) {
					keyModel.removeElement(sel);
					// The removed column goes to the end of the available list, not back to its
					// old place.
					availableModel.addElement(sel);
				}
			}
		}));
		moves.add(button("Up", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(-1);
			}
		}));
		moves.add(button("Down", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				move(1);
			}
		}));
		moves.add(descendingBox);
		descendingBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TEColumn c = (TEColumn) keyList.getSelectedValue();
				if (c != null) {
					// Changes the clone held in the key list; repaint refreshes its descending
					// marker.
					c.setAscending(!descendingBox.isSelected());
					keyList.repaint();
				}
			}
		});
		keyList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				TEColumn c = (TEColumn) keyList.getSelectedValue();
				// Keeps the box in step with the newly selected column, cleared when nothing is
				// selected.
				descendingBox.setSelected(c != null && !c.isAscending());
			}
		});

		JPanel lists = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(4, 4, 4, 4);
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 0;
		lists.add(new JLabel("Columns"), gc);
		gc.gridx = 2;
		lists.add(new JLabel("Index columns"), gc);
		gc.gridy = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.gridx = 0;
		lists.add(new JScrollPane(availableList), gc);
		gc.gridx = 2;
		lists.add(new JScrollPane(keyList), gc);
		gc.gridx = 1;
		// The move buttons sit between the lists with no horizontal weight, so the two lists share
		// the extra width.
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.CENTER;
		lists.add(moves, gc);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = button("OK", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		buttons.add(ok);
		buttons.add(button("Cancel", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Discards any earlier result, so getResultIndex answers null after Cancel.
				resultIndex = null;
				dispose();
			}
		}));
		getRootPane().setDefaultButton(ok);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(top, BorderLayout.NORTH);
		content.add(lists, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	private void ok() {
		String name = nameField.getText().trim();
		// Needs a non-blank name and at least one key column; the dialog stays open otherwise.
		if (name.length() == 0 || keyModel.size() == 0) {
			JOptionPane.showMessageDialog(this, "Enter a name and pick at least one column.", getTitle(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		TEIndex result = index.getClone();
		result.setName(name);
		result.setUnique(uniqueBox.isSelected());
		result.setClustered(clusterBox.isSelected());
		TEColumn[] keys = new TEColumn[keyModel.size()];
		// The key list order becomes the column order of the index.
		keyModel.copyInto(keys);
		result.setColumnList(keys);
		resultIndex = result;
		dispose();
	}

	private void move(int step) {
		int i = keyList.getSelectedIndex();
		int j = i + step;
		// No selection, or a move past either end, does nothing: with three keys, Down on the last
		// one gives j = 3 and is ignored.
		if (i < 0 || j < 0 || j >= keyModel.size()) {
			return;
		}
		// Removing first and reinserting at j swaps the item with its neighbour, so index 1 moved
		// down lands at 2; reselecting lets repeated clicks keep moving the same column.
		Object o = keyModel.remove(i);
		keyModel.add(j, o);
		keyList.setSelectedIndex(j);
	}

	/**
	 * Answers the position of the first column whose name matches ignoring case, or -1.
	 */
	private static int find(DefaultListModel model, String name) {
		for (int i = 0; i < model.size(); i++) {
			if (((TEColumn) model.get(i)).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private static JButton button(String text, ActionListener l) {
		JButton b = new JButton(text);
		b.addActionListener(l);
		return b;
	}
}
