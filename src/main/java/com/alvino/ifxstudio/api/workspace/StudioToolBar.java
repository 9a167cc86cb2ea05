/*
 * Keeps a block of custom action buttons at the start or at the end of a tool bar and replaces
 * that block as a whole. setCustomActions finds the block only by its place and its size.
 * enableActions turns each action button on or off from the document's isActionEnabled.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.action.StudioActionContainer;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A tool bar of StudioActions whose buttons follow the enabled state of a document.
 */
public class StudioToolBar extends JToolBar {
	/**
	 * Read on every call to setCustomActions to locate the old block before removing it.
	 */
	private int	customActionsPlace	= 0;
	/**
	 * The size of the current custom block, separators included; it is reset and then recounted as
	 * the new buttons are added.
	 */
	private int	customCount			= 0;

	public StudioToolBar(){
		setFloatable(false);
	}

	/** Where the custom actions go: 0 = first, otherwise after the other buttons. */
	public void setCustomActionsPlace(int place){
		customActionsPlace = place;
	}

	/** Replaces the custom action buttons. */
	public void setCustomActions(StudioAction[] actions, ActionListener listener){
		// For example, with 7 components of which the last 3 are custom and a place other than 0,
		// start is 4, and index 4 is removed three times.
		int start = customActionsPlace == 0 ? 0 : getComponentCount() - customCount;
		for (int k = 0; k < customCount; k++) remove(start);
		customCount = 0;
		if (actions != null){
			for (int k = 0; k < actions.length; k++){
				StudioAction action = actions[k];
				// Separators always go in; other actions go in only when they are meant for the
				// tool bar and are not group parents.
				if (!action.isSeparator() && (action.isGroupParent() || !action.isForToolbar())) continue;
				Component c;
				if (action.isSeparator()) c = new JToolBar.Separator();
				else{
					ActionButton b = new ActionButton(action);
					if (listener != null) b.addActionListener(listener);
					c = b;
				}
				add(c, start + customCount);
				customCount++;
			}
		}
		// Components were added and removed, so the layout and the screen must be updated.
		revalidate();
		repaint();
	}

	/** Enables each action button as the document says (all off without a document). */
	public void enableActions(StudioDocument document){
		Component[] children = getComponents();
		for (int k = 0; k < children.length; k++){
			if (children[k] instanceof StudioActionContainer){
				int code = ((StudioActionContainer) children[k]).getStudioAction().getCode();
				children[k].setEnabled(document != null && document.isActionEnabled(code));
			}
		}
	}

	static class ActionButton extends JButton implements StudioActionContainer {
		private final StudioAction action;

		ActionButton(StudioAction action){
			this.action = action;
			setIcon(action.getIcon());
			if (action.getIcon() == null) setText(action.getShortName());
			setToolTipText(action.getLongName());
			// The command is the action code as decimal text, so a listener can read the code back
			// from the event.
			setActionCommand(String.valueOf(action.getCode()));
			setFocusable(false);
		}

		public StudioAction getStudioAction(){
			return action;
		}
	}
}
