package com.alvino.ifxstudio.api.explorer;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.util.IconLoader;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

/**
 * Base class for studio nodes, mainly there to provide default
 * implementation of icon and property handling.
 */
public abstract class AbstractStudioNode implements StudioNode {
	protected HashMap properties;

	protected LoginProfile loginProfile;

	/** Name of the icon returned for state 2. */
	private static String iconName;

	static {
		// the icon name is stored XOR-scrambled with a five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		iconName = new String(chars).intern();
	}

	/** Returns the specification. */
	public abstract String getSpecification();

	/** Returns the caption. */
	public abstract String getCaption();

	/** {@inheritDoc} */
	public String getTooltip() {
		return getCaption();
	}

	/** {@inheritDoc} */
	public void addChangeListener(ChangeListener listener) {
	}

	/** {@inheritDoc} */
	public Icon getIcon(int state) {
		if (state == 2)
			return IconLoader.getIcon(iconName);
		return null;
	}

	/** {@inheritDoc} */
	public Icon getIcon() {
		return getIcon(0);
	}

	/** {@inheritDoc} */
	public boolean allowsChildren() {
		return false;
	}

	/** {@inheritDoc} */
	public StudioNode[] getChildren(boolean refresh) {
		return null;
	}

	/** {@inheritDoc} */
	public void setChildren(StudioNode[] children) {
	}

	/** {@inheritDoc} */
	public StudioNode[] refresh(StudioNode[] children, int flags) {
		return children;
	}

	/** {@inheritDoc} */
	public int processEvent(NodeEvent event) throws Exception {
		return 0;
	}
	
	/** {@inheritDoc} */
	public boolean isActionSupported(int action) {
		return true;
	}
	
	/** {@inheritDoc} */
	public boolean isActionEnabled(int action) {
		return true;
	}

	/** {@inheritDoc} */
	public StudioAction[] getCustomActions() {
		return null;
	}
	
	/** {@inheritDoc} */
	public int performCustomAction(CustomActionEvent event) {
		return 0;
	}
	
	/** {@inheritDoc} */
	public Class getDocumentClass(int type) {
		return null;
	}

	/** {@inheritDoc} */
	public void removeChangeListener(ChangeListener listener) {	
	}

	/** {@inheritDoc} */
	public void putProperty(Object key, Object value) {
		if (properties == null)
			properties = new HashMap(4);
		properties.put(key, value);
	}

	/** {@inheritDoc} */
	public Object getProperty(Object key) {
		if (properties == null)
			return null;
		return properties.get(key);
	}
	
	/** {@inheritDoc} */
	public StudioNodeFilter getFilter() {
		return null;
	}
	
	/** {@inheritDoc} */
	public boolean isFilterSet() {
		return false;
	}

	/** {@inheritDoc} */
	public LoginProfile getLoginProfile() {
		return loginProfile;
	}

	/** {@inheritDoc} */
	public void setLoginProfile(LoginProfile profile) {
		this.loginProfile = profile;
	}
}// public abstract class AbstractStudioNode implements StudioNode
