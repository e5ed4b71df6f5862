/*
 * Declares seven callbacks for loading, bandwidth samples, the available range, DRM errors and ID3
 * metadata, using ExoPlayer's Format and TimeRange types. ExoPlayerWrapper stores an instance
 * through setDataListener but calls none of them, so an implementation gets no events from the
 * wrapper; its failures reach StateListener.onPlayerError instead.
 */
package com.pelneto.player.exo;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;
import java.util.Map;

/**
 * Loading and metadata events of ExoPlayerWrapper. MediaPlayer reports none of them, so the
 * wrapper never calls them.
 */
public interface DataListener {

    void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                       long mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                         long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

    void onLoadError(int sourceId, IOException e);

    void onAvailableRangeChanged(TimeRange availableRange);

    void onDrmSessionManagerError(Exception e);

    void onId3Metadata(Map<String, Object> metadata);
}
