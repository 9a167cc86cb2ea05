/*
 * The builder owns one BuiltPane; its setters write flags into that pane and call refreshTabs.
 * refreshTabs lets every TabHeader re-read its title, icon, font weight, close-button visibility
 * and top padding from the pane, then reapplies the tab colours. BuiltPane installs a TabHeader
 * for each inserted tab and refreshes on every selection or title change. Title editing and colour
 * providers are static helpers that work on any JTabbedPane through client properties.
 */
package com.alvino.ifxstudio.util;

import com.alvino.global.TabColorProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Builds tabbed panes with close buttons, scrolling tabs, a bold selected tab, editable titles and tab colours.
 */
public class TabbedPaneBuilder {
	/**
	 * Client-property keys: the values live on the pane itself, so the static helpers need no
	 * builder instance.
	 */
	private static final String	TITLE_EDITABLE	= "TabbedPaneBuilder.titleEditable";
	private static final String	COLOR_PROVIDER	= "TabbedPaneBuilder.colorProvider";

	private final BuiltPane		pane			= new BuiltPane();

	public TabbedPaneBuilder(){
	}

	public void setTabsClosable(boolean closable){
		pane.closable = closable;
		pane.refreshTabs();
	}

	public void setCloseButtonsVisible(boolean visible){
		pane.closeButtons = visible;
		pane.refreshTabs();
	}

	public void setScrollTabs(boolean scroll){
		// Scroll keeps the tabs on one row with arrows, while wrap lays them out over several
		// rows.
		pane.setTabLayoutPolicy(scroll ? JTabbedPane.SCROLL_TAB_LAYOUT : JTabbedPane.WRAP_TAB_LAYOUT);
	}

	public void setBoldActiveTab(boolean bold){
		pane.boldActive = bold;
		pane.refreshTabs();
	}

	/** 0 = normal tabs, any other value = compact tabs. */
	public void setTabStyle(int style){
		pane.compact = style != 0;
		pane.refreshTabs();
	}

	public void setTabClosingListener(TabClosingListenerAdapter adapter){
		// No refresh is needed, because the adapter is only consulted when a close is attempted.
		pane.closingListener = adapter;
	}

	public void setUncloseableTabs(String[] titles){
		pane.uncloseable = titles;
		pane.refreshTabs();
	}

	public JTabbedPane getTabbedPane(){
		return pane;
	}

	public static boolean isTabTitleEditingAllowed(JTabbedPane pane){
		// Boolean.TRUE.equals treats a missing property as false.
		return Boolean.TRUE.equals(pane.getClientProperty(TITLE_EDITABLE));
	}

	/** Allows the titles to be edited; a double click on a tab then starts it. */
	public static void setTabTitleEditable(final JTabbedPane pane, boolean editable){
		boolean was = isTabTitleEditingAllowed(pane);
		pane.putClientProperty(TITLE_EDITABLE, Boolean.valueOf(editable));
		// The mouse listener is added only on a false-to-true change; turning editing off just
		// clears the flag, and startTabTitleEditing then returns at once.
		if (editable && !was){
			pane.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					int index = pane.indexAtLocation(e.getX(), e.getY());
					if (e.getClickCount() == 2 && index >= 0) startTabTitleEditing(pane, index);
				}
			});
		}
	}

	public static void setTabColorProvider(JTabbedPane pane, TabColorProvider provider){
		pane.putClientProperty(COLOR_PROVIDER, provider);
		applyColors(pane);
	}

	static void applyColors(JTabbedPane pane){
		TabColorProvider provider = (TabColorProvider) pane.getClientProperty(COLOR_PROVIDER);
		if (provider == null) return;
		for (int k = 0; k < pane.getTabCount(); k++){
			// Every tab is coloured on each call, so calling this again after tabs change brings
			// new tabs up to date.
			Color c = provider.getTabColor(pane, k);
			pane.setBackgroundAt(k, c);
		}
	}

	/** Puts a text field over the title of the tab (the selected one for -1); Enter keeps the text, Escape drops it. */
	public static void startTabTitleEditing(final JTabbedPane pane, int index){
		if (!isTabTitleEditingAllowed(pane)) return;
		// Any negative index edits the selected tab; with no selection or an out-of-range index
		// nothing happens.
		final int tab = index < 0 ? pane.getSelectedIndex() : index;
		if (tab < 0 || tab >= pane.getTabCount()) return;
		final Component old = pane.getTabComponentAt(tab);
		final JTextField field = new JTextField(pane.getTitleAt(tab));
		field.selectAll();
		final ActionListener finish = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Guards against finishing twice, e.g. Enter followed by Escape, once the field is
				// no longer the tab's component.
				if (pane.getTabComponentAt(tab) != field) return;
				// A null event marks the Escape path, which restores the header without taking the
				// text.
				if (e != null) pane.setTitleAt(tab, field.getText());
				// The previous tab component is put back; for a BuiltPane that is its TabHeader,
				// which refreshTabs then updates with the new title.
				pane.setTabComponentAt(tab, old);
				if (pane instanceof BuiltPane) ((BuiltPane) pane).refreshTabs();
			}
		};
		field.addActionListener(finish);
		field.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) finish.actionPerformed(null);
			}
		});
		pane.setTabComponentAt(tab, field);
		// Focus moves to the field so that typing, Enter and Escape reach it straight away.
		field.requestFocusInWindow();
	}

	/** Places the tabs: the policy is a JTabbedPane placement (TOP, BOTTOM, LEFT, RIGHT). */
	public static void setTabPlacementPolicy(JTabbedPane pane, int policy){
		// Relies on TOP, LEFT, BOTTOM and RIGHT being the consecutive values 1 to 4; any other
		// value is ignored.
		if (policy >= JTabbedPane.TOP && policy <= JTabbedPane.RIGHT) pane.setTabPlacement(policy);
	}

	/** The pane that the builder makes: each tab shows its title and, where closable, a close button. */
	static class BuiltPane extends JTabbedPane {
		boolean						closable;
		boolean						closeButtons;
		boolean						boldActive;
		boolean						compact;
		String[]					uncloseable;
		TabClosingListenerAdapter	closingListener;

		BuiltPane(){
			// Refreshing on every selection change moves the bold font to the newly selected tab.
			addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					refreshTabs();
				}
			});
		}

		public void insertTab(String title, Icon icon, Component component, String tip, int index){
			super.insertTab(title, icon, component, tip, index);
			// Each inserted tab gets a TabHeader holding its content component, so the header can
			// find its current index later, even after other tabs have moved.
			setTabComponentAt(index, new TabHeader(this, component));
			refreshTabs();
		}

		public void setTitleAt(int index, String title){
			super.setTitleAt(index, title);
			refreshTabs();
		}

		boolean isCloseable(int index){
			// Tests the current title, so renaming a tab can make it closeable or uncloseable.
			return closable && (uncloseable == null || !Arrays.asList(uncloseable).contains(getTitleAt(index)));
		}

		/** Closes the tab unless the closing listener vetoes it. */
		void closeTab(int index){
			if (index < 0 || !isCloseable(index)) return;
			// The builder's own title list is tested first, then the adapter, which applies its
			// own list and listener.
			if (closingListener != null && !closingListener.allowToClose(index)) return;
			removeTabAt(index);
		}

		void refreshTabs(){
			for (int k = 0; k < getTabCount(); k++){
				Component c = getTabComponentAt(k);
				// Tabs whose component is not a TabHeader, such as one whose title is being
				// edited, are skipped.
				if (c instanceof TabHeader) ((TabHeader) c).update(k);
			}
			applyColors(this);
		}
	}

	static class TabHeader extends JPanel {
		private final BuiltPane	pane;
		private final Component	content;
		private final JLabel	label	= new JLabel();
		private final JButton	close	= new JButton("x");

		TabHeader(BuiltPane pane, Component content){
			super(new FlowLayout(FlowLayout.LEFT, 2, 0));
			this.pane = pane;
			this.content = content;
			setOpaque(false);
			close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 2));
			close.setContentAreaFilled(false);
			close.setFocusable(false);
			close.setToolTipText("Close");
			close.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// The index is looked up at click time rather than stored, since earlier tabs
					// may have been removed since the header was built; the close itself is
					// deferred until the button's event has finished.
					final int index = TabHeader.this.pane.indexOfComponent(TabHeader.this.content);
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							TabHeader.this.pane.closeTab(index);
						}
					});
				}
			});
			add(label);
			add(close);
		}

		void update(int index){
			label.setText(pane.getTitleAt(index));
			label.setIcon(pane.getIconAt(index));
			Font f = label.getFont();
			// Derived from the label's current font, so only the style switches between bold and
			// plain.
			label.setFont(f.deriveFont(pane.boldActive && index == pane.getSelectedIndex() ? Font.BOLD : Font.PLAIN));
			close.setVisible(pane.closeButtons && pane.isCloseable(index));
			// Compact style drops the 2-pixel top padding.
			setBorder(BorderFactory.createEmptyBorder(pane.compact ? 0 : 2, 0, 0, 0));
		}
	}
}
