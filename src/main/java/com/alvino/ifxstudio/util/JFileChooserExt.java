/*
 * Passes the folder to JFileChooser only when it exists as a directory; otherwise null lets
 * JFileChooser choose its default starting folder.
 */
package com.alvino.ifxstudio.util;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser that opens in a given folder (or the user's home when the folder is missing).
 */
public class JFileChooserExt extends JFileChooser {

	public JFileChooserExt(File folder) {
		super(folder != null && folder.isDirectory() ? folder : null);
	}
}
