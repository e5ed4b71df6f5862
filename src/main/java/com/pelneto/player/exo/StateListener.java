package com.pelneto.player.exo;

/**
 * Player state and error events of ExoPlayerWrapper. States: 1 idle, 2 preparing, 3 buffering,
 * 4 ready, 5 ended.
 */
public interface StateListener {

    /**
     * The wrapper only ever sends 2, 4 and 5; states 1 and 3 never come from it.
     */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(Exception error);
}
