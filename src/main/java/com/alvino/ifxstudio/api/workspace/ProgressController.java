/*
 * A long job reports its limit, status text and progress here, polls cancelRequested to stop
 * early, and ends with processComplete.
 */
package com.alvino.ifxstudio.api.workspace;

/**
 * Receives the progress of a long job and tells whether it is to be cancelled.
 */
public interface ProgressController {
	public void setProgressLimit(int limit);

	public void setProgressStatus(String status);

	public void setProgress(int progress);

	public boolean cancelRequested();

	public void processComplete();
}
