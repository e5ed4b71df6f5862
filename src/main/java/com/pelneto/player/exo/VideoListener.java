package com.pelneto.player.exo;

import com.google.android.exoplayer.chunk.Format;

/**
 * Video events of ExoPlayerWrapper. The wrapper plays audio only and never calls them.
 */
public interface VideoListener {

    /**
     * Nothing in ExoPlayerWrapper calls these, so sizes and dropped frames are never reported.
     */
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

    void onDroppedFrames(int count, long elapsedMs);
}
