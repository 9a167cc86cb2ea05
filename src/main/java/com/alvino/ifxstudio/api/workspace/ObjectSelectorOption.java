/*
 * Holds a selector object paired with a sample DatabaseObject. Both are final, set once by the
 * constructor and stored without checks, so either may be null.
 */
package com.alvino.ifxstudio.api.workspace;

import com.alvino.ifxstudio.api.db.DatabaseObject;

/**
 * A selector of database objects together with a sample object of the kind it selects.
 */
public class ObjectSelectorOption {
	private final Object			selector;
	private final DatabaseObject	object;

	public ObjectSelectorOption(Object selector, DatabaseObject object){
		this.selector = selector;
		this.object = object;
	}

	public Object getSelector(){
		return selector;
	}

	public DatabaseObject getObject(){
		return object;
	}
}
