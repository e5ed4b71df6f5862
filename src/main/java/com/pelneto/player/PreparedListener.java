package com.pelneto.player;

import android.media.MediaPlayer;

/**
 * When the MediaPlayer is prepared, notifies the session's readyListener and then starts playback.
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    final StreamSession player;

    PreparedListener(StreamSession player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.readyListener.handleState(player);
        // Starts the player held by the session, not the mediaPlayer argument.
        player.mediaPlayer.start();
    }
}
