package com.pelneto.player;

import android.util.Log;

import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Logs the outcome of a Cast load request, at debug level on success or with the status text at
 * error level on failure; it has no other effect.
 */
class MediaLoadCallback implements ResultCallback {
    final PlayerBackgroundService service;

    MediaLoadCallback(PlayerBackgroundService service) {
        this.service = service;
    }

    /**
     * Expects a non-null result, since getStatus is called with no null check.
     */
    public void onMediaLoaded(MediaChannelResult result) {

        if (result.getStatus().isSuccess()) {
            Log.d("PELNETO", "Media loaded successfully");
        } else {
            Log.e("PELNETO", result.getStatus().toString());

        }
    }

    @Override
    public void onResult(Result result) {
        onMediaLoaded((MediaChannelResult)result);
    }
}
