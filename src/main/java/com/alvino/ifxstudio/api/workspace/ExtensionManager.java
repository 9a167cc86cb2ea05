/*
 * Offers static look-ups of extension libraries and Explorer extensions. Every look-up answers
 * null rather than an empty array, so each caller must treat null as none.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.explorer.ExplorerExtension;
import com.alvino.ifxstudio.api.explorer.NodeExtension;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/**
 * Finds the extension libraries and Explorer extensions. None ships, so every look-up answers null.
 */
public class ExtensionManager {
	/**
	 * Static use only.
	 */
	private ExtensionManager(){
	}

	/** The library registered under the name: none ships. */
	public static ExtensionLibrary getLibrary(String name){
		return null;
	}

	public static ExplorerExtension[] getExplorerExtensions(){
		return null;
	}

	public static NodeExtension[] matchNodeExtensions(Object explorer, StudioNode node){
		return null;
	}
}
