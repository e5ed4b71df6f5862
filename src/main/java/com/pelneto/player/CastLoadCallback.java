/*
 * Handles the result of a Cast media-channel request. When it succeeds, it loads the cast
 * manager's media info on the remote media client. A failed result does nothing, and an
 * IllegalStateException or NullPointerException from the load is printed and swallowed.
 */
package com.pelneto.player;

import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

class CastLoadCallback implements ResultCallback {
    final PlayerBackgroundService service;

    CastLoadCallback(PlayerBackgroundService service) {
        this.service = service;
    }

    /**
     * Expects a non-null result, since getStatus is called with no null check.
     */
    public void onLoadResult(MediaChannelResult result) {

        if (result.getStatus().isSuccess()) {
            try {
                service.castManager.getRemoteMediaClient().load(service.castManager.getMediaInfo());
            }
            catch(IllegalStateException e) {
                e.printStackTrace();
            }
            catch(NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(Result result) {
        // Any Result that is not a MediaChannelResult throws ClassCastException here.
        onLoadResult((MediaChannelResult)result);
    }
}
