/*
 * Reformats view and trigger SQL text by inserting line breaks and indentation, and can also cut
 * off whatever precedes the first token. Each public static entry point creates a new instance, so
 * no lexer state carries over between calls. On any exception an entry point prints the stack
 * trace and returns the input unchanged. The fold methods read the lexer's tokens in one pass,
 * tracking bracket depths, select nesting and the last SELECT and FROM seen. They record each
 * planned insertion as a zero-code Token keyed by source offset, and only after the pass splice
 * these into a copy of the text.
 */
package com.alvino.ifxstudio.informix.parse;

import java.util.Stack;
import java.util.Vector;

public class SQLFormatter
{
	/**
	 * Every processing method calls setSourceText on this lexer before reading tokens, and
	 * yyoffset and yytext are read for the token just returned.
	 */
	SPLMiniLexer lexer = new SPLMiniLexer();
	/**
	 * Padding source for indent(), which takes at most 20 characters from it at a time.
	 */
	private static final String SPACES = decode(""); //20
	/**
	 * Fixed texts inserted after a comma at the first bracket level (index 0) and after AS
	 * following ')' (index 1); after inserting them the running line length is set to 7 and 3
	 * respectively.
	 */
	private static String[] snippets =  {decode(""),decode("")};
	/**
	 * A comma triggers a break only once the running line length exceeds this; it is not final, so
	 * changing it affects all later calls.
	 */
	static int MAX_LINE_LENGTH = 60;


	/* Strings are stored XOR-encoded with a five-character key. */
	private static String decode(String encoded)
	{
		// Each character is XORed with a key picked by its index modulo 5, e.g. index 7 gives 7 %
		// 5 = 2 and key 102; XOR with the same key twice restores a character, and the result is
		// interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 7;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 46;
					break;
				default:
					key = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	/**
	 * A null text is passed on to the lexer as is; only stripComments checks for null or empty
	 * input.
	 */
	public static String foldView(String text)
	{
		try
		{
			return new SQLFormatter().foldViewText(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return text;
		}
	}



	/**
	 * foldTriggerText runs exactly the same folding pass as foldViewText.
	 */
	public static String foldTrigger(String text)
	{
		try
		{
			return new SQLFormatter().foldTriggerText(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return text;
		}
	}


	public static String stripComments(String text)
	{
		// Null and empty texts come back at once without creating a formatter.
		if (text == null || text.length() == 0)
			return text;
		try
		{
			return new SQLFormatter().skipLeadingComments(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return text;
		}

	}

	private String skipLeadingComments(String text) {
		try {
			lexer.setSourceText(text);
			// Cut the text at the start of the first token the lexer returns.
			if (lexer.getNextToken() == 0) return text;
			// Everything before the first token's offset is dropped; if the lexer returns 0 at
			// once, the whole text is kept.
			return text.substring(lexer.yyoffset());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * Private, so instances come only from the static entry points.
	 */
	private SQLFormatter() {}


	/**
	 * Up to 20 the result is a prefix of SPACES; beyond that it is whole copies of SPACES plus a
	 * remainder, e.g. 47 gives n = 2 copies and 47 % 20 = 7 more characters.
	 */
	private static String indent(int indent)
	{
		if (indent <= 20)
		{
			return SPACES.substring(0,Math.min(indent,SPACES.length()));
		}

		StringBuffer sb = new StringBuffer(indent);
		int n = indent / 20;
		for (int i=0; i<n; i++)
		{
			sb.append(SPACES);
		}
		sb.append(SPACES.substring(0,Math.min(indent % 20,SPACES.length())));
		return sb.toString();
	}

	/**
	 * lineLength counts characters since the last inserted break; each token adds its end minus
	 * the previous token's end, so skipped gaps count as well.
	 */
	private String foldViewText(String text)
	{
		lexer.setSourceText(text);
		int tokCode,startOffset;
		Token token, space, lastSelect, lastFrom, lastOpeningBracket;
		// Holds the value nonSelectBracketDepth had when a nested SELECT followed '('; a ')'
		// arriving at that same depth closes the subquery.
		Stack selectBracketStack;
		// Entries are added in token order, so their offsets never decrease.
		Vector inserts;
		int lineLength,squareBracketDepth,nonSelectBracketDepth,selectDepth,prevCode,lastCodeOffset;
		prevCode=0;
		lastCodeOffset=0;
		selectDepth=0;
		space=lastSelect=lastFrom=lastOpeningBracket=null;
		inserts = new Vector();
		selectBracketStack = new Stack();
		squareBracketDepth=nonSelectBracketDepth=0;
		lineLength=0;
		while ((tokCode=lexer.getNextToken()) != 0)
		{
			startOffset =  lexer.yyoffset();
			token = new Token (tokCode, startOffset, lexer.yytext());
			// Example: the previous token ended at 30 and this one starts at 33 with 5 characters,
			// so end 38 adds 38 - 30 = 8.
			lineLength = lineLength + token.end() - lastCodeOffset;
			switch (tokCode)
			{
				case '(':
					lastOpeningBracket=token;//	Track non select depth to handle function calls.
					nonSelectBracketDepth++;
					break;

				case ')':
					// The depth is compared before it is decremented below, so only the ')'
					// matching the subquery's '(' matches. The select level then drops and the
					// break goes before the ')' with indent selectDepth*3+1, e.g. 4 when back at
					// level 1.
					if (selectDepth > 1 && !selectBracketStack.empty() && ((Integer)selectBracketStack.peek()).intValue()==nonSelectBracketDepth) {
						selectDepth--;
						int indent = selectDepth * 3 +1;
						space = new Token (0, startOffset, "\n"+indent(indent));
						inserts.add(space);
						lineLength = indent;
						selectBracketStack.pop();
					}  
					// Clamped at zero so a stray ')' cannot make the depth negative; at depth 0
					// the remembered opening bracket is cleared.
					if (nonSelectBracketDepth >0) nonSelectBracketDepth--;
					if (nonSelectBracketDepth==0) lastOpeningBracket= null;
					break;
				case ',':
					if (squareBracketDepth > 0) break; //	No line breaks inside square brackets.
					if (lastOpeningBracket != null && nonSelectBracketDepth == 1 && lastSelect == null) //	Comma inside the first bracket level before any select
					{
					    // The break is placed after the comma (startOffset+1) and only when the
					    // line is already too long.
					    if (lineLength > MAX_LINE_LENGTH) {
			    			space = new Token (0, startOffset+1, snippets[0] );
							inserts.add(space);
						    lineLength =   7;
						}
						break;
					}
					// Outside all brackets, after a SELECT and before its FROM, and not right
					// after '.', a comma counts as a select-list separator; at selectDepth 1 the
					// new line is indented 4 + 3 = 7.
					if (prevCode != '.' && nonSelectBracketDepth == 0 && lastSelect!=null && lastFrom == null)
					{
					    if (lineLength > MAX_LINE_LENGTH) {//	Assume this is the select clause.
					        int indent = 4+ selectDepth * 3;
					        space = new Token (0, startOffset+1, "\n"+indent(indent));
							inserts.add(space);
						    lineLength =   indent;
						}
						//	Insert new line after comma
					} //If in select
					break;
				case '[':
					squareBracketDepth++;
					break;
				case ']':
					if (squareBracketDepth > 0) squareBracketDepth--;
					break;
				case Token.FROM:
					if (prevCode=='.') break; //  Name after '.' is not treated as keyword.
					// The break goes before FROM at selectDepth*3, and setting lastFrom enables
					// the WHERE break; a FROM seen before any SELECT gets no break.
					if (lastSelect != null) {
						int indent = selectDepth * 3;
						space = new Token (0, startOffset, "\n"+indent(indent));
						inserts.add(space);
					    lineLength =   indent;
						lastFrom=token; 
					}
					break;
				case Token.WHERE:
					if (prevCode=='.') break; //  Name after '.' is not treated as keyword.
					// The break goes before WHERE only after a FROM, and lastFrom is cleared so a
					// later WHERE needs a new FROM first.
					if (lastFrom != null) {
						int indent = selectDepth * 3;
						space = new Token (0, startOffset, "\n"+indent(indent));
						inserts.add(space);
					    lineLength =   indent;
						lastFrom=null;
					}
					break;
				case Token.AS:
					if (prevCode == ')')
					{
						// The insertion offset is the end of the AS token, so snippets[1] follows
						// the keyword directly.
						space = new Token (0, startOffset+token.getLength(), snippets[1] );
						inserts.add(space);
					    lineLength =   3;
					} 
					break;

				case Token.SELECT:
				    lastSelect = token;
			    	// Only a SELECT directly after '(' while a select is already open is pushed as
			    	// a tracked subquery; its indent works out to 1 + selectDepth*3 + 2, e.g. 6 at
			    	// depth 1. A first SELECT only raises selectDepth.
			    	if (prevCode == '(' && selectDepth > 0) {
					    selectBracketStack.push(new Integer(nonSelectBracketDepth));
					    int indent = 1 + selectDepth * 3;
				    	if (selectDepth > 0) indent = indent+2;
					    space = new Token (0, startOffset, "\n"+indent(indent));
					    inserts.add(space);
					    lineLength = indent;
				    }
				    selectDepth++;
				    // Clearing lastFrom makes commas of the new select list eligible for breaks
				    // again.
				    lastFrom = null;
					break;
			}
			// prevCode lets the next token check for '.', '(' or ')' directly before it.
			prevCode = tokCode;
			lastCodeOffset = token.end();
		}

		StringBuffer sb = new StringBuffer(text);
        // Inserting from the last entry backwards keeps the offsets of earlier entries valid in
        // the original text.
        for (int i = inserts.size() -1; i >=0 ; i--)
        {
        	space = (Token)inserts.get(i);
		    sb.insert(space.offset,space.text);
        }

        return sb.toString();

	}


	/**
	 * Same state, rules and indents as foldViewText, line for line.
	 */
	private String foldTriggerText(String text)
	{
		lexer.setSourceText(text);
		int tokCode,startOffset;
		Token token, space, lastSelect, lastFrom, lastOpeningBracket;
		Stack selectBracketStack;
		Vector inserts;
		int lineLength,squareBracketDepth,nonSelectBracketDepth,selectDepth,prevCode,lastCodeOffset;
		prevCode=0;
		lastCodeOffset=0;
		selectDepth=0;
		space=lastSelect=lastFrom=lastOpeningBracket=null;
		inserts = new Vector();
		selectBracketStack = new Stack();
		squareBracketDepth=nonSelectBracketDepth=0;
		lineLength=0;
		while ((tokCode=lexer.getNextToken()) != 0)
		{
			startOffset =  lexer.yyoffset();
			token = new Token (tokCode, startOffset, lexer.yytext());
			lineLength = lineLength + token.end() - lastCodeOffset;
			switch (tokCode)
			{
				case '(':
					lastOpeningBracket=token;//	Track non select depth to handle function calls.
					nonSelectBracketDepth++;
					break;

				case ')':
					if (selectDepth > 1 && !selectBracketStack.empty() && ((Integer)selectBracketStack.peek()).intValue()==nonSelectBracketDepth) {
						selectDepth--;
						int indent = selectDepth * 3 +1;
						space = new Token (0, startOffset, "\n"+indent(indent));
						inserts.add(space);
						lineLength = indent;
						selectBracketStack.pop();
					}  
					if (nonSelectBracketDepth >0) nonSelectBracketDepth--;
					if (nonSelectBracketDepth==0) lastOpeningBracket= null;
					break;
				case ',':
					if (squareBracketDepth > 0) break; //	No line breaks inside square brackets.
					if (lastOpeningBracket != null && nonSelectBracketDepth == 1 && lastSelect == null) //	Comma inside the first bracket level before any select
					{
					    if (lineLength > MAX_LINE_LENGTH) {
			    			space = new Token (0, startOffset+1, snippets[0] );
							inserts.add(space);
						    lineLength =   7;
						}
						break;
					}
					if (prevCode != '.' && nonSelectBracketDepth == 0 && lastSelect!=null && lastFrom == null)
					{
					    if (lineLength > MAX_LINE_LENGTH) {//	Assume this is the select clause.
					        int indent = 4+ selectDepth * 3;
					        space = new Token (0, startOffset+1, "\n"+indent(indent));
							inserts.add(space);
						    lineLength =   indent;
						}
						//	Insert new line after comma
					} //If in select
					break;
				case '[':
					squareBracketDepth++;
					break;
				case ']':
					if (squareBracketDepth > 0) squareBracketDepth--;
					break;
				case Token.FROM:
					if (prevCode=='.') break; //  Name after '.' is not treated as keyword.
					if (lastSelect != null) {
						int indent = selectDepth * 3;
						space = new Token (0, startOffset, "\n"+indent(indent));
						inserts.add(space);
					    lineLength =   indent;
						lastFrom=token; 
					}
					break;
				case Token.WHERE:
					if (prevCode=='.') break; //  Name after '.' is not treated as keyword.
					if (lastFrom != null) {
						int indent = selectDepth * 3;
						space = new Token (0, startOffset, "\n"+indent(indent));
						inserts.add(space);
					    lineLength =   indent;
						lastFrom=null;
					}
					break;
				case Token.AS:
					if (prevCode == ')')
					{
						space = new Token (0, startOffset+token.getLength(), snippets[1] );
						inserts.add(space);
					    lineLength =   3;
					} 
					break;

				case Token.SELECT:
				    lastSelect = token;
			    	if (prevCode == '(' && selectDepth > 0) {
					    selectBracketStack.push(new Integer(nonSelectBracketDepth));
					    int indent = 1 + selectDepth * 3;
				    	if (selectDepth > 0) indent = indent+2;
					    space = new Token (0, startOffset, "\n"+indent(indent));
					    inserts.add(space);
					    lineLength = indent;
				    }
				    selectDepth++;
				    lastFrom = null;
					break;
			}
			prevCode = tokCode;
			lastCodeOffset = token.end();
		}

		// Spliced last entry first, for the same reason as in foldViewText.
		StringBuffer sb = new StringBuffer(text);
        for (int i = inserts.size() -1; i >=0 ; i--)
        {
        	space = (Token)inserts.get(i);
		    sb.insert(space.offset,space.text);
        }

        return sb.toString();

	}



}
