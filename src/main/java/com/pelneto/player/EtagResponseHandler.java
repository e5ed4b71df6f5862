package com.pelneto.player;

import a.a.a.a.e_2;

import android.os.Looper;

import com.pelneto.api.HistoryManager;

class EtagResponseHandler extends com.b.a.a.g {
    final PollingTask task;

    EtagResponseHandler(PollingTask task, Looper looper){
        super(looper);
        this.task = task;
    }

    @Override
    public void a(int statusCode, e_2[] headers, byte[] responseBody) {

        // No ETag header means no refresh.
        boolean refreshNeeded = false;

        if (headers != null) {
            //Find the etag
            for (int i = 0; i < headers.length; i++) {
                e_2 temp = headers[i];

                if (temp.c().equalsIgnoreCase("ETAG")) {
                    //Refresh only if the etag changed
                    String eTag = temp.d();
                    // A found ETag forces a refresh unless both it and the stored tag are non-null
                    // and equal.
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

    /**
     * Failed requests are ignored; the next poll retries.
     */
    @Override
    public void a(int i, e_2[] headers, byte[] bytes, Throwable throwable) {

    }
}
