/*
 * Describes one parsed statement: its keyword (handed to DefaultParsedStatement), a type code from
 * the constants below, its start offset and length in the source, and an optional parameter.
 * Package code can change the keyword and type after construction.
 */
package com.alvino.ifxstudio.informix.parse;

import com.alvino.ifxstudio.api.db.DefaultParsedStatement;

public class StatementInfo extends DefaultParsedStatement
{
	int type;
	int start;
	int length;
	String parameter;

	/**
	 * Type codes for the type field; UPDATE_NO_WHERE and DELETE_NO_WHERE are distinct from UPDATE
	 * and DELETE.
	 */
	public static final int SELECT = 1;
	public static final int DML = 2;
	public static final int DDL = 3;
	public static final int CREATE_PROCEDURE = 4;
	public static final int DROP_PROCEDURE = 5;
	public static final int CREATE_TRIGGER = 6;
	public static final int DROP_TRIGGER = 7;
	public static final int SWITCH_DATABASE = 8;
	public static final int CREATE_DATABASE = 9;
	public static final int DROP_DATABASE = 10;
	public static final int RENAME_DATABASE = 11;
	public static final int UPDATE = 12;
	public static final int DELETE = 13;
	public static final int UPDATE_NO_WHERE = 14;
	public static final int DELETE_NO_WHERE = 15;


	public StatementInfo(String keyword, int type, int offset, int length, String parameter)
	{
		super(keyword);
		this.type=type;
		this.start=offset;
		this.length=length;
		this.parameter = parameter;
	}


	public int getType() {
		return type;
	}

	public int getStart() {
		return start;
	}

	public int getLength()
	{
		return length;
	}

	public String getParameter()
	{
		return parameter;
	}

	/**
	 * Returns true for every statement type, including DDL and DROP codes.
	 */
	public boolean mayProduceResults()
	{
		return true;
	}

	void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	void setType(int type) {
		this.type = type;
	}

}
