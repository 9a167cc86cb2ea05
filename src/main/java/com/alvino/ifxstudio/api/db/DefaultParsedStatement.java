/*
 * Keeps the leading keyword of a statement found in SQL text in a protected field that subclasses
 * can read.
 */
package com.alvino.ifxstudio.api.db;

/**
 * A statement found in SQL text, known by its leading keyword.
 */
public class DefaultParsedStatement {

	/** The leading keyword of the statement. */
	protected String keyword;

	public DefaultParsedStatement(String keyword) {
		this.keyword = keyword;
	}
}
