/*
 * Works out the file a module was loaded from, using the code source of the module's class, and
 * wraps it in a ModuleInfo with no build data. Every failure, from a null module to a bad URL,
 * yields null rather than an exception.
 */
package com.alvino.ifxstudio.core.modules;

import com.alvino.ifxstudio.api.module.StudioModule;

import java.io.File;
import java.security.CodeSource;

/**
 * Finds where a loaded module comes from: the jar file or class folder of its class.
 */
public class ModuleInfoResolver {

	/** The module's file, or null when it cannot be found. */
	public static ModuleInfo resolve(StudioModule module) {
		if (module == null) return null;
		try {
			// Classes defined without a code source, such as bootstrap classes, give a null
			// CodeSource.
			CodeSource cs = module.getClass().getProtectionDomain().getCodeSource();
			if (cs == null || cs.getLocation() == null) return null;
			// Going through toURI turns percent-escapes in the URL, such as %20 for a space, back
			// into the real file name characters.
			return new ModuleInfo(new File(cs.getLocation().toURI()).getAbsolutePath(), null);
		}
		catch (Exception x) {
			// Catches URISyntaxException, a non-file URI rejected by the File constructor, and
			// security exceptions alike.
			return null;
		}
	}
}
