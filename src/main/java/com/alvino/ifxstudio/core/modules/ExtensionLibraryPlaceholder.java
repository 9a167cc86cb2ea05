/*
 * Acts as an ExtensionLibrary for an object that may or may not be one. invokeMethod forwards the
 * call unchanged when the wrapped object implements ExtensionLibrary, and throws otherwise.
 */
package com.alvino.ifxstudio.core.modules;

import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;

/**
 * Stands for a library that is not loaded: calls go to the given library if it is one,
 * otherwise they fail.
 */
public class ExtensionLibraryPlaceholder implements ExtensionLibrary {
	/**
	 * Any object, or null; only an ExtensionLibrary instance lets calls through.
	 */
	Object library;

	public ExtensionLibraryPlaceholder(Object library) {
		this.library = library;
	}

	public Object invokeMethod(int method, Object[] args, Object context) throws Exception {
		// A null library also fails the instanceof test and so ends in the IllegalStateException.
		if (library instanceof ExtensionLibrary) return ((ExtensionLibrary) library).invokeMethod(method, args, context);
		throw new IllegalStateException("The library is not loaded");
	}
}
