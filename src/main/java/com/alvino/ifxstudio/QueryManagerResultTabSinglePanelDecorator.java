/*
 * Manages the result area of a query editor's JTabbedPane. Components arrive through addTab. In
 * direct mode each one becomes its own tab at once. Otherwise it waits in pendingTabs until
 * rebuildTabs runs reorganizeTabs on the Swing event thread, which snapshots the current tabs,
 * appends the queue and repopulates the pane. In non-direct mode, two or more ResultPanels are
 * stacked in one scrollable SinglePaneResult tab, each with a label above it, and are tracked in
 * three maps plus listOfResultSets. Change, focus, popup and action listeners feed
 * selectedComponent, which the pin and remove operations act on.
 */
package com.alvino.ifxstudio;

import com.alvino.ifxstudio.api.sqleditor.QueryManager;
import com.alvino.ifxstudio.api.sqleditor.QueryManagerResultSet;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class QueryManagerResultTabSinglePanelDecorator implements ChangeListener, ActionListener {
    /**
     * Width 150 and a height scaled by the font factor, plus 20 in dark mode; for example, factor
     * 1.2 in light mode gives 150 x 180.
     */
    final Dimension fixedPanelSize;
    /**
     * Maps a TabComp to its ResultPanel, and componentsToTabMap holds the reverse; both are filled
     * only by populateResultTabs and cleared by resetTabs.
     */
    HashMap tabToComponentsMap;
    HashMap componentsToTabMap;
    /**
     * Maps a result panel to the JLabel shown above it in the single pane; resetTabs does not
     * clear it, so a repeat put reveals a panel whose listeners are already attached.
     */
    HashMap labelComponents;
    JTabbedPane parentTab;
    SinglePaneResult singleResultPanel;
    /**
     * TabComp entries for the result panels laid out last; reorganizeTabs expands the grouped tab
     * back into these entries.
     */
    LinkedList listOfResultSets;
    /**
     * Entries queued by addTabInternal in non-direct mode; reorganizeTabs consumes them and then
     * clears the list.
     */
    private LinkedList pendingTabs;
    QueryManager queryManager;
    Component selectedComponent;
    
    /**
     * Holds a tab's component, title and tooltip so that tabs can be removed and re-added in
     * order.
     */
    class TabComp
    {
        Component tab;
        String title;
        String tooltip;
    }
    
    /**
     * Scroll pane whose viewport holds a GridBagLayout panel, with rows alternating between a
     * label and a result panel.
     */
    static class SinglePaneResult extends JScrollPane
    {
        JPanel panel;
        private final QueryManagerResultTabSinglePanelDecorator owner;
        
        SinglePaneResult(QueryManagerResultTabSinglePanelDecorator decorator)
        {
            super();
            owner = decorator;
            panel = new JPanel();
            getViewport().add(panel);
            panel.setLayout(new GridBagLayout());
        }
        
        public void clearAll()
        {
            panel.removeAll();
        }

        /**
         * Uses comp's bounds as panel coordinates, so comp must be a direct child of panel for the
         * scroll position to match.
         */
        public void makeComponentVisible(Component comp) {
        	Rectangle rz = comp.getBounds();
        	getVerticalScrollBar().getModel().setValue((int)rz.getY());
        }

    }
    
    /**
     * Raised for the duration of removeTabAt and reset in its finally block; callers read it
     * through the accessor.
     */
    private boolean ignoreChangeEvent = false;
    /**
     * When true, tabs are added straight to the pane; when false, they queue and multiple results
     * are grouped. Starts true.
     */
    private boolean directMode;
    public boolean isIgnoreChangeEvent() {
		return ignoreChangeEvent;
	}
	public void setIgnoreChangeEvent(boolean ignoreChangeEvent) {
		this.ignoreChangeEvent = ignoreChangeEvent;
	}
	/**
	 * Suffix for generated names; it starts at 1 and is post-incremented by getNewUntitled.
	 */
	private int untitledCount;
    private static String labelStrings[];
    static final Icon pinIcon;
    
    public QueryManagerResultTabSinglePanelDecorator(final JTabbedPane parent, QueryManager queryManager)
    {
    	fixedPanelSize = new Dimension(150, (int)(150 * GUIDefaults.getFontScaleFactor()+ (GUIDefaults.isDarkMode ? 20 : 0)));
        tabToComponentsMap = new HashMap();
        componentsToTabMap = new HashMap();
        labelComponents = new HashMap();
        singleResultPanel = new SinglePaneResult(this);
        listOfResultSets = new LinkedList();
        pendingTabs = new LinkedList();
        directMode = true;
        untitledCount = 1;
     
        parent.addChangeListener(this);
        parentTab = parent;
        this.queryManager = queryManager;
        // Defers resizeResultSets to a later event-thread turn, passing the height captured when
        // the resize event fired.
        parentTab.addComponentListener(new ComponentAdapter() {
       		public void componentResized(ComponentEvent event) {
             final Dimension parentDim = event.getComponent().getSize() ;
             SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					resizeResultSets(parentDim.height);
				}
            });
          }
        });
        
    }

    /**
     * Returns immediately unless the version 7 feature flag is on; otherwise it queues the rebuild
     * and then the optional selection, in that order.
     */
    public void rebuildTabs(final Component selectTab)
    {
      if (!ServerStudioUtils.isVersion7FeaturesEnabled())
    	return;

      Runnable doit = new Runnable() {
  		public void run() {
  			reorganizeTabs();
  	        if(selectTab != null)
  	            selectTabComponent(selectTab);
  		}
      };
      SwingUtilities.invokeLater(doit);
    }

    private void resetTabs()
    {
        tabToComponentsMap.clear();
        componentsToTabMap.clear();
        singleResultPanel.clearAll();
    }

    private void reorganizeTabs()
    {
      synchronized(parentTab) {

        // The selection is recorded before repopulation; afterwards index 0 is kept, any positive
        // index becomes tab 1 when more than one component exists, and -1 leaves the pane's own
        // choice.
        int count = parentTab.getTabCount();
        int select = parentTab.getSelectedIndex();
        LinkedList al = new LinkedList();
        for(int i = 0; i < count; i++)
        {
            TabComp tabComp = new TabComp();
            Component comp = parentTab.getComponentAt(i);
            // The grouped tab is replaced by its stored entries so that each panel is re-laid out
            // on its own.
            if(comp instanceof SinglePaneResult)
            {
                al.addAll(listOfResultSets);
            } else
            if(comp != null)
            {
                tabComp.tab = comp;
                tabComp.title = parentTab.getTitleAt(i);
                tabComp.tooltip = parentTab.getToolTipTextAt(i);
                al.add(tabComp);
            }
        }

        // Queued entries go after the existing tabs, so new results land at the end.
        al.addAll(pendingTabs);

        pendingTabs.clear();

        if(directMode) {
            populateTabs(parentTab, al);
        } else {
            populateResultTabs(parentTab, al);
        }
        if(select == 0)
            parentTab.setSelectedIndex(0);
        else if(select > 0 && parentTab.getComponentCount() > 1)
            parentTab.setSelectedIndex(1);
      }
    }

    /**
     * Gives each entry its own tab on an emptied pane, so tab index i matches entry i when the pin
     * icon is set. Titles equal to labelStrings[5] never get the icon.
     */
    private void populateTabs(JTabbedPane parentTab, LinkedList al)
    {
        removeAllTabs();
        resetTabs();
        int count = al.size();
        for(int i = 0; i < count; i++)
        {
            TabComp comp = (TabComp)al.get(i);
            parentTab.addTab(comp.title, null, (JComponent)comp.tab, comp.tooltip);
            if(!labelStrings[5].equals(comp.title) && isComponentPinned(comp.tab))
            	parentTab.setIconAt(i, pinIcon);
        }

    }

    public boolean isCurrentComponentPinned()
    {
        Component comp = getSelectedComponent();
        if(comp instanceof ResultPanel)
        {
            return ((ResultPanel)comp).getButtonPanel().isPinned();
        } else
        {
            return false;
        }
    }
    
    /**
     * A ResultPanel reports its button panel's pin state, and any other component reports the
     * feature flag. Any exception yields false, so with the flag on, non-result tabs survive
     * _removeAllUnpinnedComponents.
     */
    public boolean isComponentPinned(Component comp)
    {
       try {
           if((comp instanceof ResultPanel))
           {
        	   return ((ResultPanel)comp).getButtonPanel().isPinned();
           }
           else {
        	   return ServerStudioUtils.isVersion7FeaturesEnabled();
           }
	   } catch (Exception e) {
		   return false;
	   }
    }

    /**
     * Ignores its argument and always returns the parent tab pane.
     */
    public Component getComponentAt(int x)
    {
        return parentTab;
    }

    /**
     * The first call yields labelStrings[4] followed by "1", and the next call ends in "2".
     */
    public String getNewUntitled() {
		return labelStrings[4] + untitledCount++;
	}
    
    /**
     * Acts only on a ResultPanel. Unpinning just clears the flag. Pinning names the panel with its
     * persistent title or a new untitled name. A grouped panel has its stored title and label
     * updated; a standalone tab is renamed only if its title starts with labelStrings[3], and it
     * gets the pin icon.
     */
    public void pinCurrentComponent(boolean set)
    {
        Component comp = getSelectedComponent();
        if(comp instanceof ResultPanel)
        {
            ResultPanel resultPanel = (ResultPanel)comp;
            resultPanel.getButtonPanel().setPinned(set);
            if(set) {
            	String title;
            	if(resultPanel.hasPersistentTitle())
            		title = resultPanel.getPersistentTitle();
            	else
            		title = getNewUntitled();
            	TabComp tabComp = (TabComp)componentsToTabMap.get(comp);
            	resultPanel.setName(title);
            	if(tabComp != null)
                {
                    tabComp.title = title;
                    JLabel label = (JLabel)labelComponents.get(comp);
                    if(label != null)
                        label.setText(title);
                } else
                {
                    int index = parentTab.indexOfComponent(comp);
                    if(parentTab.getTitleAt(index).startsWith(labelStrings[3]))
                    	parentTab.setTitleAt(index, title);
                    parentTab.setIconAt(parentTab.indexOfComponent(comp), pinIcon);
                }
            }
        }
    }

    public void selectTabComponent(final Component comp)
    {
        // A component inside the single pane is not a direct tab, so the index falls back to the
        // first result tab when results are mapped, or to 0. The index is computed now and applied
        // later.
        int index = parentTab.indexOfComponent(comp);
        if(index < 0) {
        	index = tabToComponentsMap.values().size() > 0 ? parentTab.indexOfComponent(findFirstResultComponent(parentTab)) : 0;
        	if(index < 0)
        		index = 0;
        }
        final int selectIndex = index;
        SwingUtilities.invokeLater(new Runnable() {
			public void run() {
	        	parentTab.setSelectedIndex(selectIndex);
	        	scrollToComponent(comp);
			}
        });
    }
    
    /**
     * Assumes the grouped pane, when present, sits at tab index 1.
     */
    private void scrollToComponent(Component comp) {
    	if(parentTab.getTabCount() > 1) {
	    	Component c = parentTab.getComponentAt(1);
	    	if(c instanceof SinglePaneResult) {
	    		((SinglePaneResult)c).makeComponentVisible(comp);
	    	}
    	}
    	
    }

    public void removeCurrentComponent()
    {
        Component comp = getSelectedComponent();
        removeComponent(comp);
        if(comp instanceof ResultPanel)
            ((ResultPanel)comp).dereference();
    }
    
    /**
     * Closing the grouped tab dereferences every grouped panel, empties listOfResultSets and
     * removes only that tab. The maps keep their entries until the next rebuild. Any other tab
     * goes through removeComponent.
     */
    public void removeTabAt(int index) {
	    try {
	    	setIgnoreChangeEvent(true);
	        Component comp = parentTab.getComponentAt(index);
	        if (comp instanceof SinglePaneResult) {
		    	Iterator itr = listOfResultSets.iterator(); 
		    	while(itr.hasNext()) {
		    		TabComp tc = (TabComp)itr.next();
		    		if(tc.tab instanceof ResultPanel)
		    			((ResultPanel)tc.tab).dereference();
		    	}
		    	listOfResultSets.clear();
		    	parentTab.removeTabAt(index);
		    } else {
		    	removeComponent(comp);
		    }
	    } finally {
	    	setIgnoreChangeEvent(false);
	    }
    }

       
    
    /**
     * Walks the tabs in order. The grouped tab contributes every panel in tabToComponentsMap and
     * each QueryManagerResultSet tab adds itself. When the flag is true, other tabs are added too,
     * except QueryMessagePanel.
     */
    public Collection getResultOutputs(boolean getNonResultOutputs)
    {
    	LinkedList al = new LinkedList();
    	int sz = parentTab.getTabCount();
    	for (int i = 0; i < sz; i++) {
	        if(parentTab.getComponentAt(i) instanceof SinglePaneResult)
	            al.addAll(tabToComponentsMap.values());
	        else
	        if(parentTab.getComponentAt(i) instanceof QueryManagerResultSet)
	             al.add(parentTab.getComponentAt(i));
	        else
	        if(getNonResultOutputs && !(parentTab.getComponentAt(i) instanceof QueryMessagePanel))
	        	al.add(parentTab.getComponentAt(i));
    	}
        return al;
    }

    public void removeAllUnpinnedComponents() {
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_removeAllUnpinnedComponents();
			}
    	});
    	
    }
    
    public void _removeAllUnpinnedComponents()
    {
        // Iterates a separate list, so removing tabs inside the loop cannot disturb the iteration;
        // each removed grouped panel triggers its own rebuild.
        Collection al = getResultOutputs(true);
        
    	Iterator itr = al.iterator();
    	while(itr.hasNext()) {
    		Component comp = (Component)itr.next();
    		if(!isComponentPinned(comp))
    			removeComponent(comp);
    	}
    }

    private void removeAllTabs()
    {
        while (parentTab.getTabCount() > 0)
			parentTab.removeTabAt(0);
    }

    /**
     * Message panels and other components get their own tabs. ResultPanels are grouped when the
     * list holds more than one, with the single pane tab added where the first of them appears; a
     * lone one gets its own tab. Every ResultPanel is recorded in both maps and listOfResultSets,
     * and this decorator listens to its button panel. A failing entry is printed and the loop
     * continues.
     */
    private void populateResultTabs(JTabbedPane parentTab, LinkedList al)
    {
        removeAllTabs();
        listOfResultSets.clear();
        resetTabs();
        ResultPanel resultPanel = null;
        int loopTil = al.size();
        int panelResults = countResultPanels(al);
        for(int i = 0; i < loopTil; i++)
            try {
                TabComp comp = (TabComp)al.get(i);
                if((comp.tab instanceof QueryMessagePanel))
                {
                    parentTab.addTab(comp.title, comp.tab);
                } else
                if((comp.tab instanceof ResultPanel))
                {
                    resultPanel = (ResultPanel)comp.tab;
                    if(resultPanel != null)
                    {
                        if(panelResults > 1)
                        {
                            if(parentTab.indexOfComponent(singleResultPanel) < 0)
                                parentTab.addTab(labelStrings[1], singleResultPanel);
                            addToSinglePane(comp, i);
                        } else
                        {
                            parentTab.addTab(comp.title, null, resultPanel, comp.tooltip);
                        }
                        // Titles beginning with labelStrings[0] mark the panel as pinned, just as
                        // updateLabel does.
                        if(comp.title.startsWith(labelStrings[0]))
                        	resultPanel.getButtonPanel().setPinned(true);
                        tabToComponentsMap.put(comp, resultPanel);
                        componentsToTabMap.put(resultPanel, comp);
                        listOfResultSets.add(comp);
                        resultPanel.getButtonPanel().addActionListener(this);
                    }
                } else
                {
                    parentTab.addTab(comp.title, null, (JComponent)comp.tab, comp.tooltip);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        if(loopTil > 1)
        {
            Dimension dim = parentTab.getSize();
            resizeResultSets((int)dim.getHeight());
        }
        // A map size above one means the panels were grouped; the filler row takes the spare
        // vertical space so the rows stay stacked at the top.
        if(tabToComponentsMap.size() > 1)
            addLastEmptyLabel(loopTil, singleResultPanel.panel);
    }

    /**
     * Entries that are not TabComp throw on the cast and are silently skipped.
     */
    private int countResultPanels(LinkedList al)
    {
        int count = 0;
        int sz = al.size();
        for(int i = 0; i < sz; i++)
            try
            {
                Object obj = al.get(i);
                if(((TabComp)obj).tab instanceof ResultPanel)
                    count++;
            }
            catch(Exception e) { }

        return count;
    }

    private void addToSinglePane(TabComp component, int count)
    {
        // Entry i takes grid rows 2i for the label and 2i+1 for the panel; for example, entry 3
        // uses rows 6 and 7. Rows belonging to non-result entries stay empty.
        count *= 2;
        JLabel label = new JLabel(component.title);
        GridBagConstraints label_gbc = new GridBagConstraints();
        ResultPanel resultPanel = (ResultPanel)component.tab;
        label_gbc.fill = GridBagConstraints.BOTH;
        label_gbc.weightx = 1.0D;
        label_gbc.weightx = 0.0D;
        label_gbc.anchor = GridBagConstraints.NORTHWEST;
        label_gbc.gridy = count;
        label_gbc.gridx = 0;
        label_gbc.insets = new Insets(0, 0, 0, 0);
        label_gbc.insets.top = 0;
        label_gbc.insets.right = 5;
        label_gbc.insets.left = 5;
        // put returns the previous label, so a non-null result means this panel was wired up in an
        // earlier rebuild.
        boolean listening = labelComponents.put(component.tab, label) != null;
        singleResultPanel.panel.add(label, label_gbc);
        GridBagConstraints table_gbc = new GridBagConstraints();
        table_gbc.fill = GridBagConstraints.HORIZONTAL;
        table_gbc.weightx = 1.0D;
        table_gbc.weighty = 0.01D;
        table_gbc.anchor = GridBagConstraints.NORTHWEST;
        table_gbc.gridy = count + 1;
        table_gbc.gridx = 0;
        // A fixed preferred and minimum size keeps GridBagLayout from collapsing the panel, since
        // its weighty is tiny.
        resultPanel.setPreferredSize(fixedPanelSize);
        resultPanel.setMinimumSize(fixedPanelSize);
        singleResultPanel.panel.add(resultPanel, table_gbc);
        resultPanel.setToolTipText(component.tooltip);
        if(listening)
            return; // the listeners below were added when this panel first came in
        // Focus and popup events make this grouped panel the selected component, because it is
        // never a selected tab itself.
        resultPanel.getDataGrid().addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				setSelectedComponent((JComponent)component.tab);
			}

			public void focusLost(FocusEvent e) {
				setSelectedComponent((JComponent)component.tab);
			}
        });
        
        resultPanel.getPopupMenu().addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				setSelectedComponent((JComponent)component.tab);				
			}
        });
    }

    public void reinitInMode(boolean inDirectMode)
    {
        directMode = inDirectMode;
        rebuildTabs(null);
    }

    protected void addLastEmptyLabel(int count, JPanel aPanel)
    {
        // The row count*3 lies below the last panel row 2(count-1)+1 for any count of 1 or more;
        // for example, count 4 gives row 12 against row 7.
        count *= 3;
        JLabel label = new JLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridy = count;
        gbc.gridx = 0;
        aPanel.add(label, gbc);
    }

    public void stateChanged(ChangeEvent event)
    {
        setSelectedComponent(parentTab.getSelectedComponent());
    }

    /**
     * Returns the first standalone ResultPanel or grouped pane in tab order, or null when there is
     * none.
     */
    private Component findFirstResultComponent(JTabbedPane aParent)
    {
        Component result = null;
        int count = aParent.getComponentCount();
        for(int i = 0; i < count; i++)
        {
            Component comp = aParent.getComponentAt(i);
            if((comp instanceof ResultPanel) || (comp instanceof SinglePaneResult))
            {
                result = comp;
                break;
            }
        }
        return result;
    }
    
    private void removeComponent(Component comp)
    {
        if(comp == null) 
        	return;
        int index = parentTab.indexOfComponent(comp);
        if (comp instanceof ResultPanel)
            ((ResultPanel)comp).dereference();
        
        // A component that is not a direct tab is a grouped panel; dropping its entry and
        // rebuilding re-lays out the group without it.
        if (index < 0) {
        	listOfResultSets.remove(componentsToTabMap.get(comp));
        	rebuildTabs(null);
        } else 
        	parentTab.removeTabAt(index);
    }

    private void updateLabel(Component comp, String string)
    {
        // The comp argument keys tabToComponentsMap, so it is a TabComp; the label is looked up by
        // the mapped ResultPanel.
        JLabel label = (JLabel)labelComponents.get(tabToComponentsMap.get(comp));
        ResultPanel resultPanel = (ResultPanel)tabToComponentsMap.get(comp);
        if(label != null)
        {
            label.setText(string);
            if(string.startsWith(labelStrings[0]))
            	resultPanel.getButtonPanel().setPinned(true);
        }
    }
    
    public void actionPerformed(ActionEvent actionevent)
    {
        // The source is the ResultPanel's button panel, which becomes the selected component.
        setSelectedComponent((Component)actionevent.getSource());
    }

    protected Component getSelectedComponent()
    {
        return selectedComponent;
    }

    protected void setSelectedComponent(Component component)
    {
        selectedComponent = component;
    }

    /**
     * Joins the SQL of every ResultPanel in tab order and ends each one with ';' when it lacks
     * one; "select 1" followed by "select 2;" gives "select 1;select 2;". An empty buffer gets no
     * semicolon.
     */
    public String getRefreshSQL()  {
	   StringBuffer buff = new StringBuffer();
	   Collection al = getResultOutputs(true);
	   Iterator itr = al.iterator();
	   while(itr.hasNext()) {
		   Object c = itr.next(); 
		   if(c instanceof ResultPanel) {
				String sql = ((ResultPanel)c).getSQL();
				buff.append(sql);
				int len = buff.length();
				if(len > 0 && buff.charAt(len - 1) != ';')
					buff.append(';');
		   }
	   }
	   return buff.toString();
    }
    
    public void addTab(final String tabContent, final ResultPanel component, final String tip)  
   {
    	// Deferred to the event thread so that the pane and pendingTabs are only touched there.
    	SwingUtilities.invokeLater(new Runnable() {

			public void run() {
		    	addTabInternal(tabContent, component, tip);
			}
    	});
    }
    
   private void addTabInternal(String tabContent, ResultPanel component, String tip) {

		if(directMode)
		    parentTab.addTab(tabContent, null, component, tip);
		else
		{
		    TabComp tabComponent = new TabComp();
		    tabComponent.tab = component;
		    tabComponent.tooltip = tip;
		    tabComponent.title = tabContent;
		    pendingTabs.add(tabComponent);
		}

   } 
    
      /**
       * Counts result sets, not tabs; a grouped pane with three panels counts as 3.
       */
      public int getTabCount(){
    	Collection c = getResultSets();
    	return c != null ? c.size() : 0;  
    }
    
    public Collection getResultSets(){
   	   return getResultOutputs(false);
    }

	public void scrollToBottom() {
		// Targets a 1-pixel strip 10 pixels above the bottom of the panel, so the viewport scrolls
		// to its end.
		Rectangle r = singleResultPanel.panel.getBounds();
		r.y = r.height - 10;
		r.height = 1;
		singleResultPanel.getViewport().scrollRectToVisible(r);
	}

	public void setResultSetFontMonospaced(boolean mono) {
	  Collection c = getResultOutputs(false);
	 if(c != null && c.size() > 0)
	 {
	     QueryManagerResultSet[] cc = (QueryManagerResultSet[])c.toArray(new QueryManagerResultSet[c.size()]);
	     int sz = cc.length;
	         for(int i = 0; i < sz; i++) {
		          if (cc[i] instanceof ResultPanel){
		          	ResultPanel rp = (ResultPanel)cc[i];
		          	rp.setGridMonospacedFont(mono);
							
	             }	
         }
     }
	}

	/**
	 * Splits the height evenly. For example, dimension 800, field height 25 and four sets give
	 * (800-25-12)/4 = 190, raised to seven times GUIDefaults.getTableRowHeight(21) if that is
	 * larger. Fewer than two sets, or a non-positive share, changes nothing.
	 */
	public void resizeResultSets(int dimension) {
		Collection c = getResultOutputs(false);
		if(c == null || c.size() < 2)
			return;
        int hh = (dimension - GUIDefaults.getFieldHeight()- 12 ) / c.size();
		if(c != null && c.size() > 1 && hh > 0)
		{
			int min_h = 7 * GUIDefaults.getTableRowHeight(21);
			if(hh < min_h)
				hh = min_h;
			
            QueryManagerResultSet[] cc = (QueryManagerResultSet[])c.toArray(new QueryManagerResultSet[c.size()]);
            int sz = cc.length;
            for(int i  = 0; i < sz; i++) {
            	if(cc[i] instanceof ResultPanel) {
            		((ResultPanel)cc[i]).setSize(new Dimension(150, hh!=0? hh : 200));
            		((ResultPanel)cc[i]).setPreferredSize(new Dimension(150, hh!=0? hh : 200));
            		((ResultPanel)cc[i]).setMinimumSize(new Dimension(150, hh!=0? hh : 200));
            		// The border title is the panel's SQL, cut to 60 characters with
            		// labelStrings[2] appended.
            		String title = ((ResultPanel)cc[i]).getSQL();
            		if(title.length() > 60)
            		  title = title.substring(0, 60)+ labelStrings[2]; 
            		TitledBorder tb = new TitledBorder(BorderFactory.createLineBorder(GUIDefaults.isDarkMode ? Color.DARK_GRAY : new Color(153, 153, 153), 2), title);
            		((ResultPanel)cc[i]).setBorder(tb);
            		((ResultPanel)cc[i]).revalidate();	
            		((ResultPanel)cc[i]).repaint();	
            	}
            		
            }
		}
	}
	
    // First stage of decoding: a single character is masked, longer strings pass unchanged
    private static char[] xorChars(String s) {
        // toCharArray gives a fresh array, so masking it in place leaves the argument string
        // untouched.
        char[] ca = s.toCharArray();
        int length;
        do {
            length = ca.length;
            if(length >= 2 || length == 0)
                return ca;
        } while(length == 0);
        ca[0] ^= 0xb;
        return ca;
    }
 
    // Second stage of decoding: every character is masked with a five-value rotating key
    private static String xorString(char[] ca) {
        int length = ca.length;
        int i = 0;
        if(length == 0)
            return "";
        do {
            int key;
            // The key cycles on the index modulo 5; for example, index 7 uses the key for case 2,
            // which is 69.
            switch(i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 11;
                    break;
            }
            ca[i] = (char)(ca[i] ^ key);
            i++;
        } while(i < length);
        // Interning makes equal results share one instance.
        return new String(ca).intern();
    }

    
    static {
    	// All six label strings and the icon name pass through both decoding stages when the class
    	// loads, before any instance uses them.
    	labelStrings = (new String[] { xorString(xorChars("")), xorString(xorChars("")),  xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")) });
        pinIcon = IconLoader.getIcon(xorString(xorChars("")));

    }

}
