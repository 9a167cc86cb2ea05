/*
 * Reads a module tree node's display data from its ExtensionLibrary by calling invokeMethod with
 * fixed method numbers and no arguments or context. getCaption lets failures propagate to the
 * caller, while getInfo swallows them and always returns a ModuleInfo.
 */
package com.alvino.ifxstudio.core.modules;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

/**
 * Asks a module's library what a node of the module/build tree shows: its caption and build data.
 */
public class LibraryNodeAdapter {
	/** Library method that answers the caption. */
	public static final int METHOD_CAPTION = 2;
	/** Library method that answers the build data. */
	public static final int METHOD_BUILD_DATA = 3;

	/**
	 * May be null; each method checks for this before calling the library.
	 */
	ExtensionLibrary library;

	public LibraryNodeAdapter(ExtensionLibrary library) {
		this.library = library;
	}

	public ExtensionLibrary getLibrary() {
		return library;
	}

	/** The caption the library gives; throws when there is no library or it fails. */
	public String getCaption() throws Exception {
		if (library == null) throw new IllegalStateException("No library");
		Object o = library.invokeMethod(METHOD_CAPTION, null, null);
		// A null answer becomes an empty caption, and any other object is shown through its
		// toString.
		return o == null ? "" : o.toString();
	}

	/** The module's file and the build data the library gives (null when it gives none). */
	public ModuleInfo getInfo(String path) {
		Object data = null;
		try {
			// Any exception the library throws leaves data null, so the returned info still
			// carries the path.
			if (library != null) data = library.invokeMethod(METHOD_BUILD_DATA, null, null);
		}
		catch (Exception x) {
		}
		return new ModuleInfo(path, data);
	}
}
