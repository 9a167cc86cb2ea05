/*
 * Runs getJavaVersion, getOS and removeLeadingComments as the comments below describe. The comment
 * cases run under a preemptive five-second timeout, so a loop that never ends fails the test
 * instead of hanging it.
 */
package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The helpers the start meets go on with the blanked property keys and prefixes. */
class ServerStudioUtilsBlankKeysTest {

	@Test
	void platformHelpersAnswerWithBlankKeys(){
		// no version property is read: the blank default version parses as 1.2.0
		assertEquals(1200, ServerStudioUtils.getJavaVersion());
		// the blank name prefix matches any operating system name, the first tested is Windows
		assertEquals(ServerStudioUtils.WINDOWS, ServerStudioUtils.getOS());
	}

	@Test
	void removeLeadingCommentsEnds(){
		assertTimeoutPreemptively(Duration.ofSeconds(5), new Executable(){
			public void execute(){
				// the blank comment prefix matches at once: the text up to the end counts as a comment
				assertEquals("", ServerStudioUtils.removeLeadingComments("select 1 from t"));
				assertEquals("", ServerStudioUtils.removeLeadingComments("-- note\nselect 1"));
			}
		});
		assertEquals("", ServerStudioUtils.removeLeadingComments(""));
	}
}
