package com.pelneto.player;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelneto.api.HistoryManager;

import cz.msebera.android.httpclient.Header;

/**
 * Used by PollingTask to read the current song's ETag. On success it scans the response headers
 * for the first ETag header, matched without regard to case, and calls the service's
 * refreshHistory when that tag differs from the one HistoryManager holds. Callbacks run on the
 * Looper given to the constructor. Failures are ignored.
 */
class EtagResponseHandler extends AsyncHttpResponseHandler {
    final PollingTask task;

    EtagResponseHandler(PollingTask task, Looper looper){
        super(looper);
        this.task = task;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        boolean refreshNeeded = false;

        if (headers != null) {
            //Find the etag
            for (int i = 0; i < headers.length; i++) {
                Header header = headers[i];

                if (header.getName().equalsIgnoreCase("ETAG")) {
                    //Refresh only if the etag changed
                    String eTag = header.getValue();
                    // Examples: with no ETag header there is no refresh. With a header but no
                    // stored tag, or a null header value, there is a refresh. With a header equal
                    // to the stored tag there is none.
                    refreshNeeded = true;

                    if (HistoryManager.getInstance().getEtag() != null && eTag != null) {
                        if (HistoryManager.getInstance().getEtag().equals(eTag)) {
                            //Same etag, no refresh needed
                            refreshNeeded = false;
                        }
                    }

                    // Only the first ETag header is considered.
                    break;
                }
            }
        }

        if (refreshNeeded) {
            //Raise event for refresh
            task.service.refreshHistory();
        }

    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

    }
}
