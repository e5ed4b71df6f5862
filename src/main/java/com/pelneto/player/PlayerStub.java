package com.pelneto.player;

/**
 * Stub media player engine whose playback callbacks do nothing.
 *
 */
public class PlayerStub extends MediaPlayerEngine {
    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayPause() {

    }
}
