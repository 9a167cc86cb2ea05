package com.alvino.ifxstudio.api.module;

/**
 * A loadable module of the studio.
 */
public interface StudioModule {
	/** True when the module is loaded. */
	public boolean loaded();

	/** Enables or disables the module; answers whether it worked. */
	public boolean setEnabled(boolean enabled);
}
