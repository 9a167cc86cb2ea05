/*
 * A tree node that is either a plain captioned group or a build or module entry backed by a
 * LibraryNodeAdapter. The adapter's info is fetched once at construction, and its caption is
 * fetched on first use and then cached. Children are supplied from outside through setChildren and
 * returned exactly as given, and the node reports that it allows children only when that array is
 * non-empty.
 */
package com.alvino.ifxstudio.util;

import com.alvino.ifxstudio.api.explorer.AbstractStudioNode;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.core.modules.LibraryNodeAdapter;
import com.alvino.ifxstudio.core.modules.ModuleInfo;

/**
 * A node of the tree of installed builds and modules (see ServerStudioUtils.configurationScan):
 * a group with a caption, or a build or module folder with the library adapter that describes it.
 */
public class ModuleStudioNode extends AbstractStudioNode {
	/** Node type code. */
	public static final int TYPE = 900;

	public boolean isJCore;
	public Object implementor;
	public boolean valid = true;
	public boolean selected;
	public ModuleInfo info;
	public String path;
	public boolean isModule;

	LibraryNodeAdapter adapter;
	String caption;
	StudioNode[] children;

	/** A group node. */
	public ModuleStudioNode(String caption) {
		this.caption = caption;
	}

	/** A build node. */
	public ModuleStudioNode(LibraryNodeAdapter adapter, String path) {
		this(adapter, path, false);
	}

	/** A module node (isModule) or a build node. */
	public ModuleStudioNode(LibraryNodeAdapter adapter, String path, boolean isModule) {
		this.adapter = adapter;
		this.path = path;
		this.isModule = isModule;
		// info stays null when no adapter is given.
		if (adapter != null) info = adapter.getInfo(path);
	}

	/** The group's caption, or the one the library gives (throws when the library cannot answer). */
	public String getCaption() {
		// After the first successful adapter call the caption is cached in this field, so the
		// adapter is not asked again.
		if (caption != null) return caption;
		if (adapter == null) return path;
		try {
			caption = adapter.getCaption();
		}
		catch (RuntimeException x) {
			// Runtime exceptions pass through unchanged, and checked ones are wrapped, so
			// getCaption need not declare them.
			throw x;
		}
		catch (Exception x) {
			throw new IllegalStateException(x.getMessage(), x);
		}
		return caption;
	}

	public String getSpecification() {
		return path != null ? path : caption;
	}

	public int getType() {
		return TYPE;
	}

	public boolean allowsChildren() {
		return children != null && children.length > 0;
	}

	public StudioNode[] getChildren(boolean refresh) {
		// refresh is ignored; the array from setChildren, possibly null, is returned as is.
		return children;
	}

	public void setChildren(StudioNode[] children) {
		this.children = children;
	}
}
