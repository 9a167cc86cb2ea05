/*
 * Resolves icon resource names against the class path root and caches every result, misses
 * included, in one shared map, so a name is searched at most once.
 */
package com.alvino.ifxstudio.util;

import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path by resource name, with a cache. A blank or unknown name gives null.
 */
public class IconLoader {
	private static final HashMap	cache	= new HashMap();

	private IconLoader(){
	}

	public static synchronized Icon getIcon(String name){
		if (name == null || name.length() == 0) return null;
		// containsKey is used rather than a null check on get, because a failed lookup is cached
		// as null.
		if (cache.containsKey(name)) return (Icon) cache.get(name);
		URL url = IconLoader.class.getResource(name.startsWith("/") ? name : "/" + name);
		Icon icon = url != null ? new ImageIcon(url) : null;
		cache.put(name, icon);
		return icon;
	}
}
