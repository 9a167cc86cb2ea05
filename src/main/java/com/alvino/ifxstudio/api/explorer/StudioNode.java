package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.LoginProfile;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * A node of the Explorer tree: caption, icons, children, actions and properties.
 */
public interface StudioNode {
	/** Returns the text shown in the tree. */
	String getCaption();

	/** Returns a short description of the node. */
	String getSpecification();

	/** Returns the tooltip text. */
	String getTooltip();

	/** Returns the type code of the node. */
	int getType();

	/** Returns the icon for a state (2 = open). */
	Icon getIcon(int state);

	/** Returns the default icon. */
	Icon getIcon();

	/** Returns true if the node may hold children. */
	boolean allowsChildren();

	/** Returns the children, reloading them when refresh is set. */
	StudioNode[] getChildren(boolean refresh);

	/** Replaces the children. */
	void setChildren(StudioNode[] children);

	/** Returns the new children after a refresh of the given ones. */
	StudioNode[] refresh(StudioNode[] children, int flags);

	/** Handles an Explorer event (see NodeEvent). */
	int processEvent(NodeEvent event) throws Exception;

	/** Returns true if the action code applies to the node. */
	boolean isActionSupported(int action);

	/** Returns true if the action is enabled now. */
	boolean isActionEnabled(int action);

	/** Returns the node's own actions, or null. */
	StudioAction[] getCustomActions();

	/** Performs an action; answers 0 when the node did not handle it. */
	int performCustomAction(CustomActionEvent event);

	/** Returns the document class for an action, or null. */
	Class getDocumentClass(int action);

	/** Stores a property. */
	void putProperty(Object key, Object value);

	/** Returns a property or null. */
	Object getProperty(Object key);

	/** Returns the node's filter, or null. */
	StudioNodeFilter getFilter();

	/** Returns true if a filter is active. */
	boolean isFilterSet();

	/** Returns the login profile of the node. */
	LoginProfile getLoginProfile();

	/** Sets the login profile of the node. */
	void setLoginProfile(LoginProfile profile);

	/** Adds a change listener. */
	void addChangeListener(ChangeListener listener);

	/** Removes a change listener. */
	void removeChangeListener(ChangeListener listener);
}
