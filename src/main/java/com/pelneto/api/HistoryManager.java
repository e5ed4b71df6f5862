/*
 * Keeps the song history of one selected channel and the listeners told about its loading.
 * setChannelId clears the list and starts a fetch. HistoryCallback then fills recentSongs and etag
 * and calls notifyListeners, and listeners read the result through getRecentSongs.
 */
package com.pelneto.api;

import com.pelneto.NetworkConfig;
import com.pelneto.logging.DebugLogger;

import java.util.ArrayList;

public class HistoryManager {
	String etag;
	RecentSongs recentSongs = new RecentSongs();
	private static HistoryManager instance;
	private ArrayList listeners = new ArrayList();
	private String channelId;

	public HistoryManager() {
	}

	//Private refresh History.
	private void fetchHistory(final String channelId) {
			//Get History
			ApiClient.getHistory(this.channelId, new HistoryCallback(HistoryManager.this));
	}

	public static HistoryManager getInstance() {
		if (instance == null) {
			instance = new HistoryManager();
		}

		return instance;
	}

	/**
	 * Codes: 1 loading, 2 loaded, 3 finished, 4 failed.
	 */
	public void notifyListeners(int action) {
		HistoryListener listener;
		
		if(listeners != null) {
			for(int pos=0; pos<listeners.size(); pos++) {
				listener = (HistoryListener) listeners.get(pos);
				if(listener != null) {
					switch(action) {
					case 1:
						listener.onHistoryLoading();
						break;
					case 2:
						listener.onHistoryLoaded();
						break;
					case 3:
						listener.onHistoryFinished();
						break;
					case 4:
						listener.onHistoryFailed();
						break;
					}
				}
			}
		}
	}

	public void removeListener(HistoryListener listener) {
		if(listeners != null) {
			listeners.remove(listener);
		}
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
		recentSongs.clear();
		DebugLogger.getInstance().log("Creating history from URL: " + NetworkConfig.apiBaseUrl + "songs/" + this.channelId + ".json");
		fetchHistory(this.channelId);
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Duplicates are allowed, so a listener added twice gets each event twice.
	 */
	public void addListener(HistoryListener listener) {
		if(listeners != null) {
			listeners.add(listener);
		}
	}

	public String getEtag() {
		return etag;
	}

	public RecentSongs getRecentSongs() {
		return recentSongs;
	}
}
