/*
 * Runs when a Chromecast pause request returns. If the pause succeeded, it also stops the remote
 * media player. An IllegalStateException from the stop is only printed, so the callback never
 * throws it.
 */
package com.pelneto;

import com.google.android.gms.cast.RemoteMediaPlayer.MediaChannelResult;
import com.google.android.gms.common.api.ResultCallback;

class PauseCastResultCallback implements ResultCallback<MediaChannelResult> {
    final PauseMenuItemListener listener;

    PauseCastResultCallback(PauseMenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(MediaChannelResult result) {
        if (result.getStatus().isSuccess()) {
            try {
                listener.pelneto.castManager.getRemoteMediaPlayer().stop(listener.pelneto.castManager.getApiClient());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
