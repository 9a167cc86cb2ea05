/*
 * Callback for StudioApplicationEvent; a listener reports a failure by throwing
 * StudioApplicationException.
 */
package com.alvino.ifxstudio.api.workspace;

import java.util.EventListener;

/**
 * Receives the application's events (see StudioApplicationEvent).
 */
public interface ApplicationListener extends EventListener {
	public void applicationEventPerformed(StudioApplicationEvent event) throws StudioApplicationException;
}
