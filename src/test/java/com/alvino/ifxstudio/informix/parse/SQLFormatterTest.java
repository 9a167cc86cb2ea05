/*
 * Tests the SQL tokenizer and the formatter that use it. The tokenizer test reads a statement
 * token by token, compares each code and text, then rewinds and replays it. The formatter tests
 * check where foldView and foldTrigger put line breaks and what stripComments removes from the
 * start of a statement.
 */
package com.alvino.ifxstudio.informix.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * SQLFormatter and SQLTokenizer over SPLMiniLexer. The formatter's indent text is
 * hidden (blank), so its line breaks come without indentation.
 */
class SQLFormatterTest {

	@Test
	void tokenizerReadsAndReplaysTokens() {
		SQLTokenizer t = new SQLTokenizer("select a.b, 'x''y' -- note\n from t {c} /* c */ where n = 1.5e3)");
		int[] codes = { Token.SELECT, Token.WORD, '.', Token.WORD, ',', Token.STRING, Token.FROM, Token.WORD,
				Token.WHERE, Token.WORD, '=', Token.NUMBER, ')', 0 };
		String[] texts = { "select", "a", ".", "b", ",", "'x''y'", "from", "t", "where", "n", "=", "1.5e3", ")" };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i], t.getNextToken(), "token " + i);
			if (codes[i] != 0)
				assertEquals(texts[i], t.getTokenText());
		}
		// rewind starts the same input over, so the replay must give the same fourteen codes,
		// including the final 0.
		t.rewind();
		for (int i = 0; i < codes.length; i++)
			assertEquals(codes[i], t.getNextToken(), "replayed token " + i);
	}

	@Test
	void foldViewBreaksBeforeClausesAndSubselects() {
		// A line break comes before from and where, after an opening parenthesis, and before the
		// closing one; the space before each break is kept from the input.
		assertEquals("create view v as select a, b \nfrom t \nwhere a in (\nselect c \nfrom u\n)",
				SQLFormatter.foldView("create view v as select a, b from t where a in (select c from u)"));
		// a name after '.' is no keyword
		assertEquals("select t.from \nfrom t", SQLFormatter.foldView("select t.from from t"));
		// In a trigger only the select inside the parentheses is folded, before its from; the
		// earlier clauses of the trigger stay on one line.
		assertEquals("create trigger r insert on t referencing new as n for each row (select x \nfrom y)",
				SQLFormatter.foldTrigger("create trigger r insert on t referencing new as n for each row (select x from y)"));
	}

	@Test
	void stripCommentsCutsBeforeTheFirstToken() {
		// Only comments before the first real token are cut; a comment after select 1 stays, and
		// input made only of a comment is returned unchanged.
		assertEquals("select 1 -- end", SQLFormatter.stripComments("-- head\n{ block }\n/* c */ select 1 -- end"));
		assertEquals("-- only a comment", SQLFormatter.stripComments("-- only a comment"));
	}
}
