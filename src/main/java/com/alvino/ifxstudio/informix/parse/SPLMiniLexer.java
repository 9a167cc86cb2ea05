/*
 * Splits SQL and SPL text into tokens, one call at a time. setSourceText resets the cursor, and
 * each getNextToken skips blanks and comments, reads one token and records where it starts and
 * ends. yyoffset and yytext then describe that last token. The offsets pos, start and end are
 * state shared by these methods, so yytext only has meaning after a getNextToken call and until
 * the next one. Keyword lookup goes through one static table of upper-case names that all
 * instances share.
 */
package com.alvino.ifxstudio.informix.parse;

import java.util.HashMap;

/**
 * A small lexer over SQL and SPL text. It skips blanks and comments ("--" to the end
 * of the line, "{ ... }" and "/* ... *&#47;") and answers, token by token, the keyword
 * codes of Token, Token.WORD for other names, Token.NUMBER, Token.STRING (quoted with
 * ' or "), the character itself for any other character, and 0 at the end.
 */
public class SPLMiniLexer {

	/**
	 * Maps upper-case keyword text to its Token code, boxed as an Integer; it is filled once in
	 * the static block and only read after that.
	 */
	private static final HashMap keywords = new HashMap();

	static {
		String[] names = { "CREATE", "PROCEDURE", "FUNCTION", "DBA", "END", "EXTERNAL", "DATABASE", "DROP", "FROM",
				"NAME", "TRIGGER", "VIEW", "AS", "SELECT", "WHERE", "RENAME", "UPDATE", "DELETE", "STATISTICS",
				"REPLACE", "OR" };
		int[] codes = { Token.CREATE, Token.PROCEDURE, Token.FUNCTION, Token.DBA, Token.END, Token.EXTERNAL,
				Token.DATABASE, Token.DROP, Token.FROM, Token.NAME, Token.TRIGGER, Token.VIEW, Token.AS, Token.SELECT,
				Token.WHERE, Token.RENAME, Token.UPDATE, Token.DELETE, Token.STATISTICS, Token.REPLACE, Token.OR };
		// names and codes are parallel arrays, where entry i of one pairs with entry i of the
		// other, so a new keyword must go into both at the same index.
		for (int i = 0; i < names.length; i++)
			keywords.put(names[i], new Integer(codes[i]));
	}

	private String text = "";

	/**
	 * Offset of the next unread character.
	 */
	private int pos;

	/**
	 * start and end bound the last token, with end exclusive, and yytext cuts the text between
	 * them.
	 */
	private int start;

	private int end;

	/** Sets the text to read and goes to its start. */
	public void setSourceText(String source) {
		// A null source is read as empty text, so the first getNextToken answers 0.
		text = source == null ? "" : source;
		pos = start = end = 0;
	}

	/** Reads the next token and answers its code, 0 at the end of the text. */
	public int getNextToken() {
		int len = text.length();
		// A comment that is never closed is still skipped: skipTo answers the text length, so an
		// open '{' swallows the rest of the text and the call answers 0.
		while (pos < len) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c))
				pos++;
			else if (c == '-' && text.startsWith("--", pos))
				pos = skipTo("\n", pos + 2);
			else if (c == '{')
				pos = skipTo("}", pos + 1);
			else if (c == '/' && text.startsWith("/*", pos))
				pos = skipTo("*/", pos + 2);
			else
				break;
		}
		start = pos;
		if (pos >= len) {
			end = pos;
			return 0;
		}
		// Any character not handled below is its own token code, so '(' answers its char value.
		char c = text.charAt(pos++);
		int code = c;
		if (c == '\'' || c == '"') {
			// A string runs to the matching quote, and a doubled quote stays inside, so 'it''s' is
			// one token. A string that is never closed ends at the end of the text and still
			// answers STRING.
			while (pos < len) {
				if (text.charAt(pos++) == c) {
					if (pos < len && text.charAt(pos) == c)
						pos++; // doubled quote
					else
						break;
				}
			}
			code = Token.STRING;
		} else if (Character.isDigit(c) || (c == '.' && pos < len && Character.isDigit(text.charAt(pos)))) {
			while (pos < len && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				pos++;
			// An exponent is taken only when a digit follows the optional sign. In 12e+5 the whole
			// text is one number; in 12ex the 'e' is left to start the next token.
			if (pos < len && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
				int p = pos + 1;
				if (p < len && (text.charAt(p) == '+' || text.charAt(p) == '-'))
					p++;
				if (p < len && Character.isDigit(text.charAt(p))) {
					pos = p;
					while (pos < len && Character.isDigit(text.charAt(pos)))
						pos++;
				}
			}
			code = Token.NUMBER;
		} else if (Character.isLetter(c) || c == '_') {
			// After the first character a name may also hold '$'. The text is upper-cased before
			// lookup, so 'create' answers Token.CREATE.
			while (pos < len && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '$'))
				pos++;
			Integer k = (Integer) keywords.get(text.substring(start, pos).toUpperCase());
			code = k != null ? k.intValue() : Token.WORD;
		}
		end = pos;
		return code;
	}

	/** Answers the offset of the last token in the text. */
	public int yyoffset() {
		return start;
	}

	/** Answers the text of the last token. */
	public String yytext() {
		return text.substring(start, end);
	}

	/** Answers the position after the closing mark, or the end of the text. */
	private int skipTo(String close, int from) {
		int i = text.indexOf(close, from);
		return i < 0 ? text.length() : i + close.length();
	}
}
