/*
 * Checks replaceAll on a StringBuffer, and moveFile between two names in a JUnit temporary folder.
 */
package com.alvino.ifxstudio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** The text and file helpers: replacing in a buffer, moving a file. */
class ServerStudioUtilsTest {

	@TempDir
	File dir;

	@Test
	void replaceAllGoesOnAfterTheReplacement() {
		// If the search restarted inside the inserted text, x to xx would grow without end; the
		// preemptive timeout turns such a hang into a failure. Getting xx-xx from x-x shows that
		// the search goes on after each inserted xx.
		assertTimeoutPreemptively(Duration.ofSeconds(5), new Executable() {
			public void execute() {
				StringBuffer b = new StringBuffer("aXXbX");
				ServerStudioUtils.replaceAll(b, "X", "");
				assertEquals("ab", b.toString());
				b = new StringBuffer("x-x");
				ServerStudioUtils.replaceAll(b, "x", "xx");
				assertEquals("xx-xx", b.toString());
			}
		});
	}

	@Test
	void moveFileKeepsTheSourceWhenNothingIsCopied() throws Exception {
		File source = new File(dir, "data.txt");
		Files.write(source.toPath(), "rows".getBytes());
		// the names differ only in case: copyFile takes them as one file and copies nothing
		ServerStudioUtils.moveFile(source.getPath(), new File(dir, "DATA.txt").getPath(), false);
		// When no copy took place, the source must still exist with its content unchanged.
		assertTrue(source.exists());
		assertEquals("rows", new String(Files.readAllBytes(source.toPath())));
	}
}
