/*
 * Checks ActionPool's factories and ActionProcessorList's routing. A standard menu item carries a
 * studio action with the code and accelerator, but not the pooled instance itself. makeMenu turns
 * the separator action into a JSeparator. The processor list merges the processors' action lists
 * and passes an event along until a processor answers nonzero.
 */
package com.alvino.ifxstudio.api.action;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class ActionPoolTest {

	@Test
	void standardMenuItemCarriesItsActionAndFiresOnce(){
		final int[] calls = new int[1];
		JMenuItem item = ActionPool.createStandardMenuItem(ActionPool.EDIT_COPY, new ActionListener(){
			public void actionPerformed(ActionEvent e){
				calls[0]++;
			}
		});
		assertTrue(item instanceof StudioActionContainer);
		assertEquals(ActionPool.EDIT_COPY, ((StudioActionContainer) item).getStudioAction().getCode());
		// Ctrl+C for copy.
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), item.getAccelerator());
		assertNotSame(ActionPool.editCopy, ((StudioActionContainer) item).getStudioAction());
		item.doClick();
		assertEquals(1, calls[0]);
		// Codes without a registered action give null instead of an item.
		assertNull(ActionPool.createStandardMenuItem(ActionPool.FILE_NEW, null), "no action is registered for FILE_NEW");
		assertNull(ActionPool.createStandardAction(ActionPool.ENABLE_IXS, null), "enabling indexes is not the SQL editor");
	}

	@Test
	void makeMenuTurnsSeparatorsIntoSeparators(){
		JMenu menu = ActionPool.makeMenu(new StudioAction[]{ActionPool.editCut, ActionPool.separator, ActionPool.editPaste});
		assertEquals(3, menu.getMenuComponentCount());
		assertTrue(menu.getMenuComponent(1) instanceof javax.swing.JSeparator);
		// An empty action array gives null, not an empty menu.
		assertNull(ActionPool.makeMenu(new StudioAction[0]));
		assertTrue(ActionPool.separator.isSpecial() && ActionPool.filterGroup.isGroupParent());
		assertFalse(ActionPool.editCut.isSpecial());
	}

	@Test
	void processorListRoutesToTheProcessorThatSupportsTheCode(){
		final StringBuffer log = new StringBuffer();
		ActionProcessorList list = new ActionProcessorList();
		list.addProcessor(processor("a", new StudioAction[]{ActionPool.editCopy}, false, log));
		list.addProcessor(processor("b", new StudioAction[]{ActionPool.editPaste, ActionPool.editCopy}, true, log));
		StudioAction[] all = list.getSupportedActions();
		// The merged list keeps each processor's actions in order with a separator between
		// processors, and the repeated copy is not merged: copy, separator, paste, copy.
		assertEquals(4, all.length);
		assertTrue(all[1].isSeparator());
		// Processors are asked in order; a answers 0, so b is asked and its 1 is the result.
		assertEquals(1, list.performAction(new StudioActionEvent(this, ActionPool.editCopy)));
		assertEquals("ab", log.toString(), "a declined (0), so b got it");
		assertTrue(list.isActionEnabled(ActionPool.EDIT_PASTE));
		// No processor supports cut, so it is disabled and performing it answers 0.
		assertFalse(list.isActionEnabled(ActionPool.EDIT_CUT));
		assertEquals(0, list.performAction(new StudioActionEvent(this, ActionPool.editCut)));
	}

	private static StudioActionProcessor processor(final String name, final StudioAction[] actions, final boolean handles,
			final StringBuffer log){
		return new StudioActionProcessor(){
			public StudioAction[] getSupportedActions(){
				return actions;
			}

			public boolean isActionEnabled(int code){
				return handles;
			}

			public int performAction(StudioActionEvent event){
				log.append(name);
				return handles ? 1 : 0;
			}
		};
	}
}
