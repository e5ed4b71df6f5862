/*
 * Holds the channel list shared through getInstance and the listeners told about its loading.
 * getChannels starts an asynchronous fetch when no list is held and returns the current value,
 * which may be null. ChannelsCallback later fills channels, toggles loading and calls
 * notifyListeners, after which listeners read the list again. loadChannelsFromCache supplies the
 * list from the last saved response when a fetch fails.
 */
package com.pelneto.api;

import com.pelneto.NetworkConfig;
import com.pelneto.NetworkUtils;
import com.pelneto.PelnetoApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManager {
	private static ChannelManager instance;
	
	ArrayList channels = null;
	boolean loading = false;
	private ArrayList listeners = new ArrayList();
	private String channelsUrl = NetworkConfig.apiBaseUrl + "channels.xml";

	public ChannelManager() {
	}

	//Private refresh channels.
	private void refreshChannels() {

		// loading is set by ChannelsCallback between onStart and onFinish, so a call during a
		// fetch sends no second request.
		if (!loading) {
			//Get channels
			ApiClient.getChannels(new ChannelsCallback(ChannelManager.this));
		}
		return;
	}
	//Static instance.
	public static ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}

		return instance;
	}

	//Listeners
	public void notifyListeners(int action) {
		ChannelListener listener;
		
		if(listeners != null) {
			for(int pos=0; pos<listeners.size(); pos++) {
				listener = (ChannelListener) listeners.get(pos);
				if(listener != null) {
					switch(action) {
					case 1:
						listener.onChannelsLoading();
						break;
					case 2:
						listener.onChannelsLoaded();
						break;
					case 3:
						listener.onChannelsLoadFinished();
						break;
					case 4:
						listener.onChannelsLoadFailed();
						break;
					}
				}
			}
		}
	}

	public void removeListener(ChannelListener listener) {
		if(listeners != null) {
			listeners.remove(listener);
		}
	}

	public ArrayList getChannels() {
		if (channels == null) {
			refreshChannels();
		}

		return channels;
	}

	public void addListener(ChannelListener listener) {
		if(listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Returns null when there is no app context, no cached text, or text that does not parse;
	 * channels is replaced here only on success.
	 */
	public ArrayList loadChannelsFromCache() {
		if (PelnetoApplication.getAppContext() != null) {
			String feedStr = NetworkUtils.readCache(PelnetoApplication.getAppContext(),"channels");
			if (feedStr != null) {
				try {
					JSONObject list = new JSONObject(feedStr);
					channels = Channel.fromJsonArray(list.getJSONArray("channels"));
					return channels;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}
}
