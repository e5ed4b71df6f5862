package com.pelneto.api;

import a.a.a.a.e_2;

import com.pelneto.logging.DebugLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler for the history request. It stores the ETag and appends the parsed songs to the
 * manager.
 */
class HistoryCallback extends com.b.a.a.k {
	final HistoryManager manager;

	HistoryCallback(final HistoryManager manager) {
		this.manager = manager;
	}
	
	@Override
    public void a(final int retryNo) {
    }

    @Override
    public void a(final int statusCode, final e_2[] headers, final String responseBody, final Throwable error) {
        DebugLogger.getInstance().log("History failure: "+ responseBody);
		manager.notifyListeners(4);
    }
    
    @Override
    public void a(final int statusCode, final e_2[] headers, final Throwable error, final JSONArray response) {
		manager.notifyListeners(4);
    }
    
    @Override
    public void a(final int statusCode, final e_2[] headers, final Throwable error, final JSONObject response) {
		manager.notifyListeners(4);
    }

    @Override
    public void a(final int statusCode, final e_2[] headers, final JSONObject response) {
		try {
			// The header name is matched case-insensitively; only the first ETag found is kept.
			for (int pos = 0; pos < headers.length; pos++) {
				if (headers[pos].c().equalsIgnoreCase("ETAG")) {
					manager.etag = headers[pos].d();
					break;
				}
			}

			ArrayList songs = com.pelneto.api.RecentSongs.fromJsonArray(response.getJSONArray("songs"));
			// Songs are appended, not replaced; this relies on setChannelId clearing the list
			// first.
			manager.recentSongs.addSongs(songs);
			manager.notifyListeners(2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void d() {
		manager.notifyListeners(1);
    }
    
    @Override
    public void e() {
		manager.notifyListeners(3);
    }
}
