package com.alvino.ifxstudio.util;

import javax.swing.JTabbedPane;

/**
 * The interface is intended for allowing or disallowing to close a tab in a tabbed pane
 *
 */
public interface SSJETabClosingListener {
	/**
	 * 
	 * @param tabPane Tab pane instance
	 * @param tabIndex Index of tab that will be closed
	 * @return True if closing is allowed, false - otherwise
	 * @see com.alvino.ifxstudio.util.SSJETabPane#setTabClosebleStatus(String,boolean)
	 * @see com.alvino.ifxstudio.util.SSJETabPane#addTabClosingListener(SSJETabClosingListener)
	 */
	public boolean allowToClose( JTabbedPane tabPane, int tabIndex );
}
