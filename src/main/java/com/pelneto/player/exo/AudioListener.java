/*
 * Declares seven audio callbacks that an implementer must all provide; ExoPlayerWrapper holds one
 * listener and calls only the decoder-initialized method, from onPrepared on the main looper.
 */
package com.pelneto.player.exo;

import android.media.MediaCodec;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;

/**
 * Audio events of ExoPlayerWrapper. Of these the wrapper calls only onAudioDecoderInitialized, once
 * the stream is prepared.
 */
public interface AudioListener {

    void onCryptoError(MediaCodec.CryptoException e);

    void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);

    void onAudioTrackInitializationError(AudioTrack.InitializationException e);

    void onAudioTrackWriteError(AudioTrack.WriteException e);

    /**
     * Both times come from SystemClock.elapsedRealtime: prepare() starting at 1000 and onPrepared
     * at 1350 give 1350 and 350.
     */
    void onAudioDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);

    void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

    void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
}
