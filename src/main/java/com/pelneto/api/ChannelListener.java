/*
 * Receives ChannelManager's load events: loading, loaded, finished and failed.
 */
package com.pelneto.api;

public interface ChannelListener {
	public void onChannelsLoading();
	public void onChannelsLoaded();
	public void onChannelsLoadFinished();
	public void onChannelsLoadFailed();
}
