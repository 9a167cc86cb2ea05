package com.alvino.ifxstudio.api.explorer;

/**
 * An extension that may replace the children of Explorer nodes.
 */
public interface ExplorerExtension {
	/** Returns true if the extension applies to the Explorer. */
	boolean matchExplorer(StudioExplorer explorer);

	/** Returns true if the extension applies to the node. */
	boolean matchNode(StudioNode node);

	/** Returns the children to show in place of the given ones. */
	StudioNode[] overrideChildren(StudioNode node, StudioNode[] children);
}
