// Stand-in for aacdecoder's AACPlayer: hands the stream to android.media.MediaPlayer.
package com.spoledge.aacdecoder;

import android.media.MediaPlayer;

import java.io.IOException;

public class AACPlayer {

    private PlayerCallback playerCallback;
    private MediaPlayer mediaPlayer;

    public AACPlayer(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Ignored: MediaPlayer sizes its own buffers.
     */
    public void setAudioBufferCapacityMs(int ms) {
    }

    /**
     * Ignored: MediaPlayer sizes its own buffers.
     */
    public void setDecodeBufferCapacityMs(int ms) {
    }

    /**
     * Ignored: MediaPlayer checks the response itself.
     */
    public void setResponseCodeCheckEnabled(boolean enabled) {
    }

    /**
     * Returns at once. Playback starts when MediaPlayer is prepared, which is reported as
     * playerStarted; any error is reported as playerException.
     */
    public void playAsync(String url) {
        // Unlike aacdecoder's decoder, this stub never reports playerPCMFeedBuffer, playerMetadata
        // or playerAudioTrackCreated.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                playerCallback.playerStarted();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playerCallback.playerException(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            playerCallback.playerException(e);
        }
    }

    /**
     * Releases the player, then reports playerStopped.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // perf is always 0 here, where aacdecoder reports a measured performance percentage.
        playerCallback.playerStopped(0);
    }
}
