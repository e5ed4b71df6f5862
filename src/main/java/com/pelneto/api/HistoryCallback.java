/*
 * Handles the song history response for HistoryManager. On success it records the response's ETag
 * header and appends the parsed songs to the manager's list. On any failure, or a body without a
 * songs array, it only notifies listeners with code 4. Listeners get code 1 at the start and 3 at
 * the end, around the 2 or 4.
 */
package com.pelneto.api;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pelneto.logging.DebugLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HistoryCallback extends JsonHttpResponseHandler {
	final HistoryManager manager;

	HistoryCallback(final HistoryManager manager) {
		this.manager = manager;
	}
	
	@Override
    public void onRetry(final int retryNo) {
    }

    @Override
    public void onFailure(final int statusCode, final Header[] headers, final String responseBody, final Throwable error) {
        DebugLogger.getInstance().log("History failure: "+ responseBody);
		manager.notifyListeners(4);
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable error, final JSONArray response) {
		manager.notifyListeners(4);
    }
    
    @Override
    public void onFailure(final int statusCode, final Header[] headers, final Throwable error, final JSONObject response) {
		manager.notifyListeners(4);
    }

    @Override
    public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
		try {
			// Header names are matched case-insensitively and the first ETag wins; with none, the
			// previous etag is kept.
			for (int pos = 0; pos < headers.length; pos++) {
				if (headers[pos].getName().equalsIgnoreCase("ETAG")) {
					manager.etag = headers[pos].getValue();
					break;
				}
			}

			ArrayList songs = RecentSongs.fromJsonArray(response.getJSONArray("songs"));
			// Appended after whatever the list already holds, without the duplicate check or
			// 12-song cap of addSong.
			manager.recentSongs.addSongs(songs);
			manager.notifyListeners(2);

		} catch (JSONException e) {
			e.printStackTrace();
			manager.notifyListeners(4);
		}
    }

    @Override
    public void onStart() {
		manager.notifyListeners(1);
    }
    
    @Override
    public void onFinish() {
		manager.notifyListeners(3);
    }
}
