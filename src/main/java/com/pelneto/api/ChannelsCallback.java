/*
 * Handles the channel list response for ChannelManager, writing straight into its package-visible
 * fields. The library calls onStart, then one success or failure method, then onFinish, so
 * listeners see code 1, then 2 or 4, then 3. A good response replaces the list and is saved to the
 * cache. Each shown failure path, including a body without a channels array, falls back to the
 * cached list, which may be null.
 */
package com.pelneto.api;

import cz.msebera.android.httpclient.Header;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelneto.NetworkUtils;
import com.pelneto.PelnetoApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelsCallback extends JsonHttpResponseHandler {
	final ChannelManager manager;

	ChannelsCallback(final ChannelManager manager) {
		this.manager = manager;
	}

	@Override
    public void onRetry(final int retryNo) {
        Log.e("RADIO", "getChannels retry count: " + String.valueOf(retryNo));
    }

	@Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseBody, final Throwable error) {
        Log.e("RadioJSON", "Failure: " + responseBody);
		manager.channels = manager.loadChannelsFromCache();
		manager.notifyListeners(4);
    }

	@Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable error, final JSONArray response) {
        Log.e("RadioJSON", "Failure: 2");
		manager.channels = manager.loadChannelsFromCache();
		manager.notifyListeners(4);
    }

	@Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable error, final JSONObject response) {
        Log.e("RadioJSON", "Failure: 3");
		manager.channels = manager.loadChannelsFromCache();
		manager.notifyListeners(4);
    }

	@Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		try {
			JSONArray jsonArray = response.getJSONArray("channels");
			manager.channels = Channel.fromJsonArray(jsonArray);
			manager.notifyListeners(2);

			/* Save the request to an internal cached file */
			if (PelnetoApplication.getAppContext() != null) {
				// Stores the whole response, which loadChannelsFromCache parses back by the same
				// "channels" key.
				NetworkUtils.writeCache(PelnetoApplication.getAppContext(), response.toString(), "channels");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A body without a channels array counts as a failure, as above.
			manager.channels = manager.loadChannelsFromCache();
			manager.notifyListeners(4);
		}
	}

	@Override
    public void onStart() {
		// Stops refreshChannels from starting another request until onFinish clears it.
		manager.loading = true;
		manager.notifyListeners(1);
    }

	@Override
    public void onFinish() {
		manager.loading = false;
		manager.notifyListeners(3);
    }
}
