/*
 * A file chooser filter that accepts directories, and files whose full path ends with a dot plus
 * one of its extensions. Both sides are lower-cased, so the match ignores case.
 */
package com.alvino.ifxstudio.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {
	public String getExtension() {
		// Returns the first extension passed to the constructor, in lower case.
		return extensions[0];
	}

	String description;
	String[] extensions;

	public ExtensionFileFilter(String description, String extension) {
		this(description, new String[] { extension });
	}

	public ExtensionFileFilter(String description, String[] extensions) {
		if (description == null) {
			// For example, {"CSV","txt"} with no description gives "CSV{2}". It is built before
			// lower-casing, so the original case is kept.
			this.description = extensions[0] + "{" + extensions.length + "}";
		} else {
			this.description = description;
		}
		// Works on a copy, so lower-casing does not change the caller's array.
		this.extensions = (String[]) extensions.clone();
		lowerCaseExtensions(this.extensions);
	}

	private void lowerCaseExtensions(String[] extensions) {
		for (int i = 0, n = extensions.length; i < n; i++) {
			extensions[i] = extensions[i].toLowerCase();
		}
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String fileName = file.getAbsolutePath().toLowerCase();
		for (String extension : extensions) {
			// The leading dot stops "xcsv" from matching "csv". For example, /tmp/Data.CSV becomes
			// /tmp/data.csv, which matches csv.
			if (fileName.endsWith("." + extension)) {
				return true;
			}
		}
		return false;

	}

}
