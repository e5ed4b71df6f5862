package com.pelneto.player.exo;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a UriDataSource through android.media.MediaPlayer and reports to the listeners in
 * ExoPlayer's terms: state 2 when prepare() starts, state 4 and onAudioDecoderInitialized once
 * prepared, state 5 at the end, onPlayerError for any failure. Only the state and audio listeners
 * are called. prepare() returns at once; all later events arrive on the main looper.
 */
public class ExoPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    private final UriDataSource dataSource;
    /**
     * Posted failures run on the main looper, so they arrive after prepare() has returned, as
     * MediaPlayer's own errors do.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DataListener dataListener;
    private VideoListener videoListener;
    private StateListener stateListener;
    private AudioListener audioListener;

    /* The current player; null before prepare() and after setPlayWhenReady(false) */
    private MediaPlayer mediaPlayer;
    private boolean enabled;
    private boolean playWhenReady;
    private boolean prepared;
    private long prepareStartMs;

    public ExoPlayerWrapper(UriDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Turns the audio on or off; a disabled player plays muted.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(enabled ? 1f : 0f, enabled ? 1f : 0f);
        }
    }

    /**
     * Reports state 2, sets the data source (with the User-Agent header when there is a context)
     * and prepares asynchronously. A failed data source is reported through onPlayerError, posted
     * like MediaPlayer's own errors, and nothing is prepared.
     */
    public void prepare() {
        // stateListener is called without a null check, so it must be set before prepare().
        stateListener.onPlayerStateChanged(playWhenReady, 2);
        final MediaPlayer player = new MediaPlayer();
        // Set before any callback can fire. Callbacks from the player of an earlier prepare() no
        // longer match and are ignored.
        mediaPlayer = player;
        prepared = false;
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // Applies a setEnabled choice made before prepare().
        player.setVolume(enabled ? 1f : 0f, enabled ? 1f : 0f);
        // Start of the duration passed to onAudioDecoderInitialized. For example, starting at 5000
        // and being prepared at 5300 gives 300 ms.
        prepareStartMs = SystemClock.elapsedRealtime();
        try {
            if (dataSource.getContext() != null) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", dataSource.getUserAgent());
                player.setDataSource(dataSource.getContext(), dataSource.getUri(), headers);
            } else {
                player.setDataSource(dataSource.getUri().toString());
            }
            player.prepareAsync();
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Skipped if the player was stopped or replaced before the post ran.
                    if (player == mediaPlayer) {
                        stateListener.onPlayerError(e);
                    }
                }
            });
        }
    }

    /**
     * true starts playback as soon as the player is prepared (at once if it already is). false
     * stops and releases the player, so nothing more is reported; it may be called more than once
     * and from inside the listeners.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer == null) {
            return;
        }
        if (playWhenReady) {
            // If the player is not yet prepared, onPrepared starts it.
            if (prepared) {
                mediaPlayer.start();
            }
        } else {
            MediaPlayer player = mediaPlayer;
            // Cleared before release, so later callbacks of this player fail the identity checks
            // and a second call returns early.
            mediaPlayer = null;
            player.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        stateListener.onPlayerStateChanged(playWhenReady, 4);
        long now = SystemClock.elapsedRealtime();
        // audioListener is called without a null check, so it must be set before the stream is
        // prepared.
        audioListener.onAudioDecoderInitialized("android.media.MediaPlayer", now, now - prepareStartMs);
        // The listeners may have stopped the player meanwhile.
        if (playWhenReady && mp == mediaPlayer) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            stateListener.onPlayerError(new Exception("MediaPlayer error " + what + ", " + extra));
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            stateListener.onPlayerStateChanged(playWhenReady, 5);
        }
    }
}
