/*
 * Describes one menu or tool-bar action by its numeric code and display data, and builds fresh
 * Swing menu items and sub menus from it on each call. Every component built keeps a reference
 * back to its action through StudioActionContainer and carries the code as its action command, so
 * a shared listener can tell which action fired. The codes SEPARATOR and SUBMENU from ActionPool
 * mark separators and sub menu parents rather than real commands.
 */
package com.alvino.ifxstudio.api.action;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * An action of the studio: a code with its labels, group, icon and key, turned into menu items on demand.
 */
public class StudioAction {
	private int				code;
	private String			longName;
	private String			shortName;
	private String			group;
	private Icon			icon;
	private KeyStroke		keyStroke;
	private ActionListener	actionListener;
	/**
	 * Actions start enabled and shown on the tool bar unless set otherwise.
	 */
	private boolean			enabled		= true;
	private boolean			forToolbar	= true;
	private boolean			checkBox;
	private boolean			checked;

	/**
	 * Only the code is set; labels, icon and key stay null. ActionProcessorList builds its
	 * separators this way.
	 */
	public StudioAction(int code){
		this.code = code;
	}

	public StudioAction(int code, String longName, String shortName, String group, Icon icon, KeyStroke key){
		this.code = code;
		this.longName = longName;
		this.shortName = shortName;
		this.group = group;
		this.icon = icon;
		this.keyStroke = key;
	}

	public int getCode(){
		return code;
	}

	public String getLongName(){
		return longName;
	}

	public String getShortName(){
		return shortName;
	}

	public String getGroup(){
		return group;
	}

	public Icon getIcon(){
		return icon;
	}

	public KeyStroke getKeyStroke(){
		return keyStroke;
	}

	/** A copy of this action with the same code, labels, state and listener. */
	public StudioAction duplicate(){
		StudioAction copy = new StudioAction(code, longName, shortName, group, icon, keyStroke);
		// The listener, icon and key stroke are the same objects as in the original. State changes
		// made later on one copy do not reach the other.
		copy.actionListener = actionListener;
		copy.enabled = enabled;
		copy.forToolbar = forToolbar;
		copy.checkBox = checkBox;
		copy.checked = checked;
		return copy;
	}

	public void setActionListener(ActionListener listener){
		actionListener = listener;
	}

	public ActionListener getActionListener(){
		return actionListener;
	}

	/** A menu item showing this action; the caller adds its listener to it. */
	public JMenuItem toMenuItem(){
		// Builds a check box item for check box actions and a plain item otherwise. The cast gives
		// both branches one type.
		JMenuItem item = checkBox ? (JMenuItem) new ActionCheckBoxItem(this) : new ActionItem(this);
		item.setText(longName);
		item.setIcon(icon);
		item.setAccelerator(keyStroke);
		item.setEnabled(enabled);
		// The item is selected only when the action is a check box and is checked.
		item.setSelected(checkBox && checked);
		// The code becomes decimal text, for example code 42 gives "42", so a listener can recover
		// the code from the event.
		item.setActionCommand(String.valueOf(code));
		return item;
	}

	/** A sub menu headed by this action. */
	public JMenu toMenu(){
		// Unlike toMenuItem, no accelerator or action command is set on a sub menu.
		JMenu menu = new ActionMenu(this);
		menu.setText(longName);
		menu.setIcon(icon);
		menu.setEnabled(enabled);
		return menu;
	}

	public boolean isSeparator(){
		return code == ActionPool.SEPARATOR;
	}

	/** True for the parent of a sub menu. */
	public boolean isGroupParent(){
		return code == ActionPool.SUBMENU;
	}

	/** Separators and sub menu parents: kept in every menu and never sent to a listener. */
	public boolean isSpecial(){
		return isSeparator() || isGroupParent();
	}

	public boolean isCheckBox(){
		return checkBox;
	}

	public void setCheckBox(boolean checkBox){
		this.checkBox = checkBox;
	}

	public boolean isChecked(){
		return checked;
	}

	public void setChecked(boolean checked){
		this.checked = checked;
	}

	public boolean isEnabled(){
		return enabled;
	}

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	public boolean isForToolbar(){
		return forToolbar;
	}

	public void setForToolbar(boolean forToolbar){
		this.forToolbar = forToolbar;
	}

	/**
	 * A plain menu item that keeps its action, so a handler can read it back through
	 * StudioActionContainer.
	 */
	static class ActionItem extends JMenuItem implements StudioActionContainer {
		private final StudioAction action;

		ActionItem(StudioAction action){
			this.action = action;
		}

		public StudioAction getStudioAction(){
			return action;
		}
	}

	static class ActionCheckBoxItem extends JCheckBoxMenuItem implements StudioActionContainer {
		private final StudioAction action;

		ActionCheckBoxItem(StudioAction action){
			this.action = action;
		}

		public StudioAction getStudioAction(){
			return action;
		}
	}

	static class ActionMenu extends JMenu implements StudioActionContainer {
		private final StudioAction action;

		ActionMenu(StudioAction action){
			this.action = action;
		}

		public StudioAction getStudioAction(){
			return action;
		}
	}
}
