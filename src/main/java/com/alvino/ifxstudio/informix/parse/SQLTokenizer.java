package com.alvino.ifxstudio.informix.parse;

import java.util.Vector;


/** This class allows rewinding of the lexer.
 *  Tokens are kept as they are read, so a later pass can replay them.
 *  The constructor is called with a piece of SQL source. There is no need call 
 *  rewind at the start of the first pass.
 */

public final class SQLTokenizer {
	private SPLMiniLexer lexer = new SPLMiniLexer();
	private boolean eof;
	private Vector tokens;
	private int position;
	
	public SQLTokenizer (String source) {
		lexer.setSourceText(source);
		position=-1;
	}
	
	public int getNextToken() {
		int id;
		if (position >= lastIndex()) {
			id = ( lexer != null ? lexer.getNextToken() : 0  ); 
			if (id!=0) {
				addToken(new Token (id,lexer.yyoffset(),lexer.yytext()));
				position++;
			} else lexer=null;
			return id;
		}
		return ((Token)tokens.get(++position)).getCode(); 
	}
	
	private int lastIndex() {
		if (tokens==null) return -1;
		return tokens.size() - 1;
	}
				
	private void addToken (Token token) {
		if (tokens==null) {
			tokens = new Vector(); 
		}
		tokens.add(token);
	}

	public String getTokenText () {
		if (tokens == null || position >= tokens.size()) return "";
		return ((Token)tokens.get(position)).getText();
	}
	
	public void rewind() {
		position=-1; 
	}
}
