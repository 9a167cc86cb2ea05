/*
 * Runs the locale registry's static lookups once, inside a ten-second preemptive timeout, so a
 * hang while the registry builds its tables fails the test instead of blocking the run. The
 * translatable list, the supported list, the number-to-charset lookup, the custom encoding and the
 * name resolver all read the same tables. Each expectation below therefore follows from those
 * shared tables, with their blank strings and the codeset numbers that remain.
 */
package com.alvino.ifxstudio.informix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * InformixLocaleRegistry over InformixCodeset. Its tables are hidden: every name,
 * description, Java charset, the name pattern and the suffix are blank; the codeset
 * numbers remain.
 */
class InformixLocaleRegistryTest {

	@Test
	void lookupsWorkOnTheBlankTables() {
		// the class used to spin for ever while loading its tables
		assertTimeoutPreemptively(Duration.ofSeconds(10), new Executable() {
			public void execute() {
				InformixCodeset[] translatable = InformixLocaleRegistry.getTranslatableCodeSets();
				assertEquals(47, translatable.length);
				// Entry 1 of the translatable list is checked by both number and name: the number
				// survives, and the name comes back as the empty string.
				assertEquals(57372, translatable[1].getCodeSetNumber());
				assertEquals("", translatable[1].getName());

				// one Java charset (blank) gives one supported codeset: the first known, 819
				InformixCodeset[] supported = InformixLocaleRegistry.getSupportedCodesets();
				assertEquals(1, supported.length);
				assertEquals(819, supported[0].getCodeSetNumber());

				// by number the first known codeset answers, with its blank Java charset
				assertEquals("", InformixLocaleRegistry.informixToJavaCharset("819"));
				// A number that no codeset in the table carries gives null, not a default charset.
				assertNull(InformixLocaleRegistry.informixToJavaCharset("4711"));

				// any unmatched name gives the codeset under the blank name: the last translatable one
				InformixCodeset custom = InformixLocaleRegistry.getCustomEncoding();
				assertEquals(1258, custom.getCodeSetNumber());
				// assertSame rather than assertEquals: resolving an unmatched name returns the
				// same instance that getCustomEncoding hands out, not an equal copy.
				assertSame(custom, InformixLocaleRegistry.resolveNewCodeSet("8859-1"));
				// Null is answered with null before any name matching, so it never reaches the
				// custom encoding.
				assertNull(InformixLocaleRegistry.resolveNewCodeSet(null));
				// the blank pattern matches only the empty name and has no group to look up
				assertNull(InformixLocaleRegistry.resolveNewCodeSet(""));

				// Encoding a codeset gives back its name, which is blank here; a null codeset
				// gives null.
				assertEquals("", InformixLocaleRegistry.encodeCodeSet(custom));
				assertNull(InformixLocaleRegistry.encodeCodeSet(null));
			}
		});
	}
}
