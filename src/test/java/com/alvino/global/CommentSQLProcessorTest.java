/*
 * Checks that createCommentSQLProcess turns on first-row headers for any comment, even an empty
 * one. Encoding, error threshold, range, log and column remapping stay at -1, null or false, and a
 * null comment is rejected with IllegalArgumentException.
 */
package com.alvino.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import org.junit.jupiter.api.Test;

/**
 * CommentSQLProcessor with its hidden (blank) directive patterns: a blank pattern
 * matches the empty text at every position and every directive name is blank.
 */
class CommentSQLProcessorTest {

	@Test
	void everyCommentTurnsOnTheHeaderDirectiveOnly() throws Exception {
		// The first comment spells out encoding, range and error threshold, yet none of them is
		// taken up.
		String[] comments = { "-- encoding(utf8) range(from=2,to=5) err(threshold=3)", "" };
		for (int i = 0; i < comments.length; i++) {
			CommentSQLProcessor p = CommentSQLProcessor.createCommentSQLProcess(comments[i]);
			assertTrue(p.isFirstRowHeader());
			assertNull(p.getEncoding());
			assertEquals(-1, p.getErrorThreshold());
			assertEquals(-1, p.getRangeFrom());
			assertEquals(-1, p.getRangeTo());
			assertNull(p.getLog());
			assertFalse(p.isRemapColumns());
		}
		try {
			CommentSQLProcessor.createCommentSQLProcess(null);
			fail("null comment accepted");
		} catch (IllegalArgumentException e) {
		}
	}
}
