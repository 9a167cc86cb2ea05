/*
 * Builds the Swing options page of a parameter group and moves values between the group's items
 * and their editors. setGroup lays out one GridBag row per item and keeps items and editors as
 * parallel Vectors, so index i of each belongs to the same row. It then calls load, which puts
 * each value into its editor and keeps its text in loaded. commitChanges reads and checks every
 * value through readValues, sets only the values whose text differs from loaded, and then loads
 * again. A refusal is kept in lastError and shown in a dialog only while the panel is on screen.
 */
package com.alvino.ifxstudio.api.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The options page of a parameter group: a check box for each yes/no item and a text field
 * (or a list to choose from) for the others. Values are checked before they are set, and only
 * the rows the user changed are set.
 */
public class ParameterGroupEditor extends JPanel {
	protected AbstractParameterGroup group;
	/**
	 * Each editor is either a JCheckBox, for a BooleanParameter, or an EditableAttribute, and it
	 * sits at the same index as its item.
	 */
	protected Vector items = new Vector();
	protected Vector editors = new Vector();
	/**
	 * The text of each value as last shown; commitChanges compares against it to skip rows the
	 * user did not change.
	 */
	protected Vector loaded = new Vector();
	private String lastError;
	/**
	 * The next free GridBag row, counted up by addRow and by the filler label.
	 */
	private int rows;

	public ParameterGroupEditor() {
		super(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
	}

	/** Builds the rows for the group's items and loads their values. */
	public void setGroup(AbstractParameterGroup g) {
		group = g;
		removeAll();
		items.clear();
		editors.clear();
		// Row counting starts again at 0, so a new group lays out from the top. loaded is cleared
		// later, by load.
		rows = 0;
		ConfigurationParameter[] it = g.getItems();
		for (int i = 0; it != null && i < it.length; i++) {
			addItem(it[i]);
		}
		// The empty filler label with weighty 1 takes up all the spare height, which keeps the
		// real rows packed at the top.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.weighty = 1;
		add(new JLabel(), c);
		load();
	}

	public AbstractParameterGroup getGroup() {
		return group;
	}

	/** The page title: the group's name. */
	public String getTitle() {
		String n = group == null ? null : group.getName();
		return n != null ? n : "";
	}

	/** The row label: the item's name. */
	public String getLabel(ConfigurationParameter p) {
		String n = p.getName();
		return n != null ? n : "";
	}

	/** Adds the row of one item. */
	protected void addItem(ConfigurationParameter p) {
		String label = getLabel(p);
		// The check box shows its own label, so the row gets a null label and the box spans both
		// columns. The box is the component and the editor at once.
		if (p instanceof BooleanParameter) {
			JCheckBox b = new JCheckBox(label);
			addRow(p, null, b, null, b);
			return;
		}
		DefaultEditableAttribute a = new DefaultEditableAttribute(p.getKeyName(), label);
		// Only a StringParameter passes its choices to the attribute; every other item gets a
		// plain editor.
		if (p instanceof StringParameter) a.setSelectionList(((StringParameter) p).getChoices());
		addRow(p, label, a.createEditor(), null, a);
	}

	/** Places a row: a label (or none), the editing component and an optional extra component. */
	protected void addRow(ConfigurationParameter p, String label, JComponent comp, JComponent extra, Object editor) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = rows++;
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		if (label != null) {
			c.gridx = 0;
			add(new JLabel(label), c);
		}
		// Without a label the component starts in column 0 and spans two columns. With a label it
		// sits in column 1.
		c.gridx = label == null ? 0 : 1;
		c.gridwidth = label == null ? 2 : 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(comp, c);
		// The extra component goes in column 2 and takes no spare width, so the editing component
		// gets all of it.
		if (extra != null) {
			c.gridx = 2;
			c.gridwidth = 1;
			c.weightx = 0;
			add(extra, c);
		}
		// items and editors are always added together, which keeps their indices the same.
		items.add(p);
		editors.add(editor);
	}

	/** The value shown for an item. */
	protected Object displayValue(ConfigurationParameter p) {
		Object v = p.getValue();
		// Integer and Double values reach the editor as objects; everything else is passed as the
		// item's stored text.
		if (v instanceof Integer || v instanceof Double) return v;
		return p.convertToString();
	}

	/** Shows the items' current values. */
	public void load() {
		loaded.clear();
		for (int i = 0; i < items.size(); i++) {
			ConfigurationParameter p = (ConfigurationParameter) items.get(i);
			Object e = editors.get(i);
			// The editor kind is chosen with the same check as in addItem, so the Boolean cast on
			// the next line holds for check boxes.
			Object v = p instanceof BooleanParameter ? Boolean.valueOf(((BooleanParameter) p).boolValue()) : displayValue(p);
			if (e instanceof JCheckBox) ((JCheckBox) e).setSelected(((Boolean) v).booleanValue());
			else ((EditableAttribute) e).putValue(v);
			// A null value is recorded as "", the same text commitChanges makes from a null, so an
			// empty row left untouched counts as unchanged.
			loaded.add(v == null ? "" : v.toString());
		}
	}

	/**
	 * Reads and checks the typed values.
	 *
	 * @return the values, or null when one was refused (the refusal was shown)
	 */
	protected Object[] readValues() {
		// lastError is cleared first, so after a read that passes it stays null.
		lastError = null;
		Object[] vals = new Object[items.size()];
		for (int i = 0; i < vals.length; i++) {
			ConfigurationParameter p = (ConfigurationParameter) items.get(i);
			Object e = editors.get(i);
			String err;
			try {
				// A bad entry can throw at read time or during the check. For example, the font
				// text "Arial,x" makes FontDef.fromString throw NumberFormatException.
				vals[i] = e instanceof JCheckBox ? Boolean.valueOf(((JCheckBox) e).isSelected()) : ((EditableAttribute) e).getValue();
				err = checkValue(p, vals[i]);
			}
			catch (NumberFormatException x) {
				err = "not a whole number";
			}
			catch (Exception x) {
				err = x.getMessage() != null ? x.getMessage() : x.toString();
			}
			// The first refused row stops the read, and the rows after it are not checked.
			if (err != null) {
				refuse(getLabel(p), err);
				return null;
			}
		}
		return vals;
	}

	/** Checks one typed value; answers an error text or null. */
	protected String checkValue(ConfigurationParameter p, Object v) {
		// fromString is called only so that a malformed font throws; its result is discarded.
		if (p instanceof FontParameter) FontDef.fromString(String.valueOf(v));
		return group == null ? null : group.checkValue(p, v);
	}

	/** Answers whether all typed values would be taken. */
	public boolean checkChanges() {
		// A failed check also shows the refusal, through readValues and refuse.
		return readValues() != null;
	}

	/** Sets the changed values on the items; answers false (and shows why) when one is refused. */
	public boolean commitChanges() {
		Object[] vals = readValues();
		if (vals == null) return false;
		for (int i = 0; i < vals.length; i++) {
			// Only changes in text count: if loaded holds "10" and the field still holds Integer
			// 10, the text "10" matches and the item is not set.
			String s = vals[i] == null ? "" : vals[i].toString();
			if (s.equals(loaded.get(i))) continue;
			ConfigurationParameter p = (ConfigurationParameter) items.get(i);
			try {
				// When a set fails partway, the rows before it stay set and the page is not
				// reloaded.
				applyValue(p, vals[i]);
			}
			catch (Exception x) {
				refuse(getLabel(p), x.getMessage() != null ? x.getMessage() : x.toString());
				return false;
			}
		}
		// Loading again refreshes loaded with the new values, so a second commit does nothing.
		load();
		return true;
	}

	/** Sets one changed value. */
	protected void applyValue(ConfigurationParameter p, Object v) throws Exception {
		p.setValue(v);
	}

	/** Drops the typed values and shows the items' values again. */
	public void cancelChanges() {
		load();
	}

	/** The last refusal text, or null. */
	public String getLastError() {
		return lastError;
	}

	/** Keeps why a value is refused and shows it when the page is on screen. */
	protected void refuse(String label, String message) {
		lastError = "The value of \"" + label + "\" is refused: " + message;
		// When the page is not on screen nothing is shown, and callers can read getLastError
		// instead.
		if (isShowing()) {
			JOptionPane.showMessageDialog(this, lastError, "Options", JOptionPane.ERROR_MESSAGE);
		}
	}
}
