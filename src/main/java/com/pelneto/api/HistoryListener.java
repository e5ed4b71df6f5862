/*
 * Receives HistoryManager's load events: loading, loaded, finished and failed.
 */
package com.pelneto.api;

public interface HistoryListener {
	public void onHistoryLoading();
	public void onHistoryLoaded();
	public void onHistoryFinished();
	public void onHistoryFailed();
}
