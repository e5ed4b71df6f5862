/*
 * Plays one audio stream and picks the engine from the stream's format and the platform version:
 * MP3 goes to an Android MediaPlayer, and other formats go to an AACPlayer below Jelly Bean or to
 * an ExoPlayerWrapper otherwise. Callers set the StreamUrl, the listeners and an optional proxy
 * engine before start(). start() builds the playback URI, wires callbacks and begins asynchronous
 * preparation. Player events come back through the listener interfaces this class implements. Most
 * of them only log, while decoder initialisation notifies the ready handler and player errors
 * reach the error handler. stop() tears down or pauses whichever engine the format selected.
 */
package com.pelneto.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.audio.AudioTrack.InitializationException;
import com.google.android.exoplayer.audio.AudioTrack.WriteException;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.Util;
import com.pelneto.DeviceUtils;
import com.pelneto.NetworkUtils;
import com.pelneto.PelnetoApplication;
import com.pelneto.api.StreamUrl;
import com.pelneto.player.exo.AudioListener;
import com.pelneto.player.exo.DataListener;
import com.pelneto.player.exo.ExoPlayerWrapper;
import com.pelneto.player.exo.StateListener;
import com.pelneto.player.exo.UriDataSource;
import com.pelneto.player.exo.VideoListener;
import com.spoledge.aacdecoder.AACPlayer;

import java.io.IOException;
import java.util.Map;

public class StreamSession implements VideoListener, AudioListener, StateListener, DataListener {

    /**
     * Handed to each AACPlayer that start() creates, so AAC callbacks reach this session.
     */
    private final AacCallback aacCallback = new AacCallback(this);

    /* Stream data */
    private StreamUrl streamUrl;
    /**
     * Built by start(): the raw stream URL on legacy devices, or a local proxy address when a
     * proxy engine is set; it also appears in error messages.
     */
    private String streamUri;
    /**
     * Optional; when it is null on a non-legacy device, start() leaves streamUri as it was.
     */
    private MediaPlayerEngine proxyServer;

    /* Error handler */
    ErrorHandler errorListener;
    /**
     * Receives this session once the ExoPlayer audio decoder has initialised.
     */
    StateHandler readyListener;

    /* Variable for storing config */
    private int audioStreamType;

    /* Mp3 player */
    MediaPlayer mediaPlayer = new MediaPlayer();

    /* Aac player */
    private AACPlayer aacPlayer;
    /**
     * When non-null it takes precedence over mediaPlayer in setVolume, and it supplies the stream
     * type in getAudioStreamType.
     */
    AudioTrack audioTrack;

    /* ExoPlayer */
    private ExoPlayerWrapper exoPlayer;
    /**
     * Holds 0 initially and after an MP3 stop, and becomes 1 when the audio decoder initialises.
     */
    int playbackState = 0;

    /**
     * Reads streamUrl's format, so streamUrl must be set first. In start() this runs before any
     * new AACPlayer or ExoPlayerWrapper is built, so for those it only reaches players kept from
     * an earlier start; the MediaPlayer listeners go to the current instance.
     */
    private void configureListeners() {
        /* Callback and listeners */
        if (aacPlayer != null) {
            aacPlayer.setPlayerCallback(new AacCallback(this));
        }
        if (exoPlayer != null) {
            exoPlayer.setVideoListener(this);
            exoPlayer.setStateListener(this);
            exoPlayer.setAudioListener(this);
        }
        if (streamUrl.getFormat().equals("mp3")){
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        }
    }

    public StreamUrl getStreamUrl() {
        return streamUrl;
    }

    /**
     * A pre-Lollipop AudioTrack only offers per-channel gain, so the same value goes to both
     * channels; MediaPlayer likewise takes separate left and right values.
     */
    public void setVolume(float volume) {
        if (audioTrack != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioTrack.setVolume(volume);
            } else {
                audioTrack.setStereoVolume(volume, volume);
            }
        } else if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * The value is always stored so that start() can apply it to the next MediaPlayer. It is
     * applied immediately only when the current format is already known to be MP3.
     */
    public void setAudioStreamType(int audioStreamType) {
        storeAudioStreamType(audioStreamType); // needed for mp3

        if (streamUrl != null && streamUrl.getFormat().equals("mp3")) {
            mediaPlayer.setAudioStreamType(audioStreamType);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.e("SOMA", "VideoSizeChanged");
    }

    @Override
    public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        Log.e("SOMA", "DroppedFrames");
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
                              long mediaEndTimeMs) {
        Log.e("SOMA", "LoadStarted");
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs,
                                long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        Log.e("SOMA", "LoadCompleted");
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        Log.e("SOMA", "BandwidthSample");
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        Log.e("SOMA", "LoadError");
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        Log.e("SOMA", "CryptoError");
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        Log.e("SOMA", "DecoderInitializationError");
    }

    @Override
    public void onAvailableRangeChanged(TimeRange availableRange) {
        Log.e("SOMA", "AvailableRangeChanged");
    }

    @Override
    public void onAudioTrackInitializationError(InitializationException e) {
        Log.e("SOMA", "AudioTrackInitializationError");
    }

    @Override
    public void onAudioTrackWriteError(WriteException e) {
        Log.e("SOMA", "AudioTrackWriteError");
    }

    public void setStreamUrl(StreamUrl streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setErrorListener(ErrorHandler errorListener) {
        this.errorListener = errorListener;
    }

    public void setReadyListener(StateHandler readyListener) {
        this.readyListener = readyListener;
    }

    public void setProxyServer(MediaPlayerEngine proxyServer) {
        this.proxyServer = proxyServer;
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        Log.e("SOMA", "DrmSessionManagerError");
    }

    /**
     * The handler runs while playbackState still holds its earlier value, and only then does the
     * field become 1; readyListener must be set.
     */
    @Override
    public void onAudioDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        Log.e("SOMA", "DecoderInitialized");
        readyListener.handleState(this);
        playbackState = 1;
    }

    @Override
    public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        Log.e("SOMA", "AudioFormatEnabled");
    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
        Log.e("SOMA", "Id3Metadata");
    }

    /**
     * Only logs. The parameter shadows the field, so the playbackState field is not changed here.
     * Each number maps to the label logged; for example, 4 logs State Ready.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.e("SOMA", "StateChanged");
        switch (playbackState) {
            case 3:
                Log.e("SOMA", "State Buffering");
                break;
            case 5:
                Log.e("SOMA", "State Ended");
                break;
            case 1:
                Log.e("SOMA", "State Idle");
                break;
            case 2:
                Log.e("SOMA", "State Preparing");
                break;
            case 4:
                Log.e("SOMA", "State Ready");
                break;
            default:
                Log.e("SOMA", "State Not Found");
                break;
        }
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        Log.e("SOMA", "AudioTrackUnderrun");
    }

    /**
     * Reports code 6 together with streamUri, then clears play-when-ready so ExoPlayer does not
     * resume. errorListener must be set.
     */
    @Override
    public void onPlayerError(Exception error) {
        Log.e("SOMA", "Error");
        errorListener.handleError(this, 6, 0, "Stream failed to start" + streamUri);

        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(false);
    }

    /**
     * Picks the engine by the same format and SDK rules as start(). MP3 releases the MediaPlayer
     * and nulls it, so start() has to create a new one. Pre-Jelly Bean AAC stops the decoder and
     * drops audioTrack, while ExoPlayer is only paused, not released. Any exception is swallowed,
     * and without a streamUrl nothing happens.
     */
    public void stop() {
        try {
            if (streamUrl != null) {
                if (streamUrl.getFormat().equals("mp3")) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    playbackState = 0;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (aacPlayer != null) {
                        aacPlayer.stop();
                        audioTrack = null;
                    }
                } else {
                    Log.e("SOMA", "Stopping exoplayer");
                    if (exoPlayer != null)
                        exoPlayer.setPlayWhenReady(false);
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Returns milliseconds only for MP3 while the MediaPlayer is playing; every other case,
     * including an exception, yields 0. streamUrl must be non-null.
     */
    public int getCurrentPosition() {
        int position = 0;
        if (streamUrl.getFormat().equals("mp3")) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    position = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {}
        }
        return position;
    }

    /**
     * Synchronized on this session, so concurrent start() calls run one at a time.
     */
    public synchronized void start() {
        // stop() releases the mp3 player, so a start after it takes a new one.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        if (DeviceUtils.isLegacyDevice()) {
            // Legacy devices play the remote URL directly, without the proxy.
            streamUri = streamUrl.getUrl();
        } else if (proxyServer != null) {
            // route the stream through the local proxy
            streamUri = String.format("http://127.0.0.1:%d/%s", proxyServer.getPort(), Uri.parse(streamUrl.getUrl()));
        }

        configureListeners();

        //------ Depending on the style, we play an mp3 or aac with different objects
        if (streamUrl.getFormat().equals("mp3")) {
            // The stored stream type reaches the MediaPlayer before setDataSource and
            // prepareAsync.
            mediaPlayer.setAudioStreamType(audioStreamType);
            // A refused address is reported as error 6, as ExoPlayer reports it, so the next URL is
            // tried.
            try {
                mediaPlayer.setDataSource(streamUri);
                // Preparation is asynchronous; the outcome arrives at the PreparedListener and
                // PlayerErrorListener attached in configureListeners.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                errorListener.handleError(this, 6, 0, "Stream failed to start" + streamUri);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                errorListener.handleError(this, 6, 0, "Stream failed to start" + streamUri);
            } catch (IOException e) {
                e.printStackTrace();
                errorListener.handleError(this, 6, 0, "Stream failed to start" + streamUri);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Below Jelly Bean, non-MP3 streams go to AACPlayer. Its audio buffer is sized by
                // NetworkUtils, it has a one-second decode buffer, and HTTP response code checking
                // is turned off.
                aacPlayer = new AACPlayer(aacCallback);
                aacPlayer.setAudioBufferCapacityMs(NetworkUtils.getBufferSize());
                aacPlayer.setDecodeBufferCapacityMs(1000);
                aacPlayer.setResponseCodeCheckEnabled(false);
                try {
                    aacPlayer.playAsync(streamUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures here are reported with codes 2 and 1 instead of the code 6 used by
                    // the other engines.
                    errorListener.handleError(this, 2, 1,
                            "Error starting stream. Please try again.");
                }
            } else {
                // Requests carry a user agent built from the application context and a fixed
                // version string.
                UriDataSource uriDataSource =
                        new UriDataSource(PelnetoApplication.getAppContext(), Util.getUserAgent(PelnetoApplication.getAppContext(), "2.2.8.6"), Uri.parse(streamUri));

                exoPlayer = new ExoPlayerWrapper(uriDataSource);
                // This new wrapper gets all four listeners here, including the data listener,
                // which configureListeners never sets.
                exoPlayer.setDataListener(this);
                exoPlayer.setVideoListener(this);
                exoPlayer.setStateListener(this);
                exoPlayer.setAudioListener(this);

                exoPlayer.setEnabled(true);
                exoPlayer.prepare();
                // Playback begins by itself once ExoPlayer is ready, and onPlayerError clears this
                // flag on failure.
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Only records the value; setAudioStreamType also applies it to an MP3 player.
     */
    public void storeAudioStreamType(int stream) {
        this.audioStreamType = stream;
    }

    /**
     * Falls back to STREAM_MUSIC when no AudioTrack is held, not to the value stored by
     * storeAudioStreamType.
     */
    public int getAudioStreamType() {
        return audioTrack != null ? audioTrack.getStreamType() : AudioManager.STREAM_MUSIC;
    }
}
