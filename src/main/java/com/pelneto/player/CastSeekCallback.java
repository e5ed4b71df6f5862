/*
 * Handles the result of a Cast media-channel request by calling seek on the remote media client
 * with the cast manager's media info, but only when the result reports success. A null result
 * returns at once, a failed result does nothing, and an IllegalStateException or
 * NullPointerException from the seek is printed and swallowed.
 */
package com.pelneto.player;

import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

class CastSeekCallback implements ResultCallback {
    final PlayerBackgroundService service;

    CastSeekCallback(PlayerBackgroundService service) {
        this.service = service;
    }

    public void onSeekResult(MediaChannelResult result) {

        // A null result leaves without touching the cast manager.
        if(result == null) {
            return;
        }

        if (result.getStatus().isSuccess()) {
            try {
                service.castManager.getRemoteMediaClient().seek(service.castManager.getMediaInfo());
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
        onSeekResult((MediaChannelResult)result);
    }
}
