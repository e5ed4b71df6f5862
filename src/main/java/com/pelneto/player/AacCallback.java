/*
 * Connects the AAC decoder's player callbacks to a StreamSession. A start notifies the session's
 * readyListener and then sets playbackState to 1, and a stop sets it to 0. Decoder exceptions and
 * uninitialized audio tracks go to the session's errorListener, and a usable AudioTrack is stored
 * on the session. PCM-buffer and metadata callbacks are ignored.
 */
package com.pelneto.player;

import android.media.AudioTrack;

import com.spoledge.aacdecoder.PlayerCallback;

class AacCallback implements PlayerCallback {
    final StreamSession player;

    AacCallback(StreamSession player) {
        this.player = player;
    }

    @Override
    public void playerStarted() {
        // The ready handler runs before playbackState changes, so during that call the session
        // still holds its state from before the start.
        player.readyListener.handleState(player);

        player.playbackState = 1;
    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {

    }

    @Override
    public void playerStopped(int perf) {

        player.playbackState = 0;
    }

    @Override
    public void playerException(Throwable throwable) {
        // Reported with what=3 and extra=1 whatever the throwable was; the throwable itself is not
        // passed on.
        player.errorListener.handleError(player, 3, 1, "Error starting AAC stream. Please try again.");
    }

    @Override
    public void playerMetadata(String key, String value) {

    }

    @Override
    public void playerAudioTrackCreated(AudioTrack audioTrack) {
        if(audioTrack != null) {
            // An uninitialized track is reported with what=1 and not stored, so the session keeps
            // its earlier audioTrack. A null track is ignored without any report.
            if(audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                player.errorListener.handleError(player,1,1,"Error starting stream. Please try again.");
            }
            else {
                player.audioTrack = audioTrack;
            }
        }
    }
}
