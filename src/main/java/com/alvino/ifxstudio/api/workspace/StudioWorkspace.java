/*
 * Lets the Explorer and the actions reach a workspace window: its frame, its Explorer, its
 * documents, its status line and its object editors.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.action.StatusUpdator;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;

import javax.swing.JFrame;

/**
 * A workspace window: the Explorer, the open documents and a status line.
 */
public interface StudioWorkspace {
	public JFrame getFrame();

	public StudioExplorer getExplorer();

	/** The open documents, in tab order. */
	public StudioDocument[] getDocuments();

	/** The selected document, or null. */
	public StudioDocument getCurrentDocument();

	/** Adds the document as a tab of the document area and selects it. */
	public void openDocument(StudioDocument doc);

	public void closeDocument(StudioDocument doc);

	/** Shows a status text; busy shows the wait cursor until the text is popped. */
	public void pushStatusText(String text, boolean busy);

	/**
	 * Undoes the latest pushStatusText, so pushes and pops go in pairs.
	 */
	public void popStatusText();

	/** The status line as a StatusUpdator (for the Explorer and long jobs). */
	public StatusUpdator getStatusUpdator();

	/**
	 * The Explorer calls it with flags 0 to open a leaf database object.
	 */
	public void invokeObjectEditor(DatabaseObject object, int flags);

	/** The document showing the properties of the selected node. */
	public StudioDocument getPropertiesDocument();

	/** Opens a new SQL editor on the accessor. */
	public StudioDocument createSQLEditor(DatabaseAccessor accessor);
}
