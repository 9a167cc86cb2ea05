/*
 * A lexer token made of a code, a start offset in the source and its text; end() is one past the
 * last character. SQLFormatter also uses zero-code tokens to carry text to insert at an offset.
 */
package com.alvino.ifxstudio.informix.parse;

public class Token
{

	/**
	 * Codes from 1024 up name token classes, while keyword codes start at 256, above
	 * single-character codes such as '(' that SQLFormatter compares tokens against directly.
	 */
	public static final int STRING = 1024;
	public static final int NUMBER = 1025;
	public static final int WORD = 1026;

	public static final int CREATE = 256;
	public static final int PROCEDURE = 257;
	public static final int FUNCTION = 258;
	public static final int DBA = 259;
	public static final int END = 260;
	public static final int EXTERNAL = 261;
	public static final int DATABASE = 262;
	public static final int DROP = 263;
	public static final int FROM = 264;
	public static final int NAME = 265;
	public static final int TRIGGER = 266;
	public static final int VIEW = 267;
	public static final int AS = 268;
	public static final int SELECT = 269;
	public static final int WHERE = 271;
	public static final int RENAME = 272;
	public static final int UPDATE = 273;
	public static final int DELETE = 274;
	public static final int STATISTICS = 275;
	public static final int REPLACE = 276;
	public static final int OR = 277;

	int code;
	int offset;
	String text;

	public Token(int code, int offset, String text)
	{
		// Null text becomes empty so getLength and end always work, e.g. offset 12 with text
		// "FROM" gives end 16.
		if (text == null)
			text = "";
		this.code = code;
		this.offset = offset;
		this.text = text;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getText() {
		return text;
	}
	
	int getLength() {
		return text.length();
	}	

	int end()
	{
		return offset + text.length();
	}


}
