package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The helpers the start meets go on with the blanked property keys and prefixes. */
class ServerStudioUtilsBlankKeysTest {

	@Test
	void platformHelpersAnswerWithBlankKeys(){
		assertTrue(ServerStudioUtils.getJavaVersion() > 0);
		int os = ServerStudioUtils.getOS();
		assertTrue(os >= ServerStudioUtils.UNKNOWN_OS && os <= ServerStudioUtils.MAC);
	}

	@Test
	void removeLeadingCommentsEnds(){
		assertTimeoutPreemptively(Duration.ofSeconds(5), new Executable(){
			public void execute(){
				assertNotNull(ServerStudioUtils.removeLeadingComments("select 1 from t"));
				assertNotNull(ServerStudioUtils.removeLeadingComments("-- note\nselect 1"));
			}
		});
		assertEquals("", ServerStudioUtils.removeLeadingComments(""));
	}
}
