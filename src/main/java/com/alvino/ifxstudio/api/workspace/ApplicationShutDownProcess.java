/*
 * One shutdown job, whose processShutDown may signal failure by throwing any Exception.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * A job run when the application shuts down, after the settings were saved and the
 * connections closed.
 */
public interface ApplicationShutDownProcess {
	public void processShutDown() throws Exception;
}
