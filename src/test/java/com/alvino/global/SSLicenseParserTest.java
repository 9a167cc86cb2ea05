/*
 * Pins parseFreeFormText's output for its current pattern: one empty match at each of the n+1
 * positions, so "abc" gives four empty strings and "" gives one.
 */
package com.alvino.global;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * SSLicenseParser with its hidden (blank) pattern, which matches the empty text at every position.
 */
class SSLicenseParserTest {

	@Test
	void parseFreeFormTextAnswersAnEmptyMatchPerPosition() {
		assertArrayEquals(new String[] { "", "", "", "" }, SSLicenseParser.parseFreeFormText("abc"));
		assertArrayEquals(new String[] { "" }, SSLicenseParser.parseFreeFormText(""));
	}
}
