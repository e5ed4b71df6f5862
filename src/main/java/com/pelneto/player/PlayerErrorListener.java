package com.pelneto.player;

import android.media.MediaPlayer;

/**
 * Forwards each MediaPlayer error to the session's errorListener with a fixed message and ignores
 * that listener's return value.
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final StreamSession player;

    PlayerErrorListener(StreamSession player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.errorListener.handleError(player, what, extra, "Error playing stream. Please try again.");
        // Returning false tells MediaPlayer the error was not handled, so its completion listener
        // is called next.
        return false;
    }
}
