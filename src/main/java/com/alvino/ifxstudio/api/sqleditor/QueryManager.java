/*
 * Gives callers an SQL editor's database and text editor, lets them start a script in the
 * background and check whether it is still running, and returns the outputs produced.
 */
package com.alvino.ifxstudio.api.sqleditor;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.text.TextEditor;

/**
 * An SQL editor: a text editor whose statements run against a database, with their
 * results and messages shown below.
 */
public interface QueryManager {

	/**
	 * The database that the statements run against.
	 */
	public DatabaseAccessor getAccessor();

	public TextEditor getEditor();

	/** Runs the statements of the script (one or several, separated by ';') in the background. */
	public void executeSQL(String script);

	/** Tells whether statements are being run. */
	public boolean isExecuting();

	/** The outputs (result sets and other panels) shown for the statements run. */
	public QueryManagerResultSet[] getResultSets();
}
