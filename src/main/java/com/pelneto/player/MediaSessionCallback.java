package com.pelneto.player;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.pelneto.logging.DebugLogger;

/**
 * Routes MediaSessionCompat callbacks to PlayerBackgroundService and logs each one through
 * DebugLogger. Media button intents go to the service's handleKeyEvent. Pause stops playback and
 * shows a Play action, play resumes or replays and shows a Pause action, skip broadcasts a channel
 * change, and stop ends playback, publishes a stopped state and clears notifications. The
 * session's playback state is updated only when mediaSession is non-null.
 */
class MediaSessionCallback extends MediaSessionCompat.Callback {
    final PlayerBackgroundService service;

    MediaSessionCallback(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
        // Passing the service's base context lets this be the call that creates the log file.
        DebugLogger.getInstance().log(service.getBaseContext(), "Media session onMediaButtonEvent");

        if (mediaButtonIntent != null) {
            // The key event may be null if the intent lacks the extra; it goes to handleKeyEvent
            // as it is.
            KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            return service.handleKeyEvent(event);
        }

        // Only a null intent reaches the default handling.
        return super.onMediaButtonEvent(mediaButtonIntent);
    }

    @Override
    public void onPause() {
        DebugLogger.getInstance().log(service.getBaseContext(), "Media session onPause");

        // Pause behaves like stop, whether casting or playing locally.
        service.stopPlayback();

        // The notification now offers Play, since playback has been stopped.
        service.showActionNotification(service.createAction(android.R.drawable.ic_media_play, "Play", "action_play"), true);
        if (service.mediaSession != null) {
            service.mediaSession.setPlaybackState(service.buildPlaybackState(PlaybackStateCompat.STATE_PAUSED));
        }
    }

    @Override
    public void onPlay() {
        DebugLogger.getInstance().log(service.getBaseContext(), "Media session onPlay");


        // Needs both a channel and a URL; without them playback is stopped, and neither the
        // notification nor the session state changes.
        if (service.currentChannel != null && service.currentUrl != null) {
            // A paused service resumes where it was; any other state starts the stream again
            // through replay.
            if (service.isPaused()) {
                service.resumePlayback();
            } else {
                service.replay();
            }

            service.showActionNotification(service.createAction(android.R.drawable.ic_media_pause, "Pause", "action_pause"), false);
            if (service.mediaSession != null) {
                service.mediaSession.setPlaybackState(service.buildPlaybackState(PlaybackStateCompat.STATE_PLAYING));
            }
        } else {
            service.stopPlayback();
        }
    }

    @Override
    public void onSkipToNext() {
        DebugLogger.getInstance().log(service.getBaseContext(), "Media session onNext");

        service.broadcastChannelChange(KeyEvent.KEYCODE_MEDIA_NEXT, service.currentChannel);
    }

    @Override
    public void onSkipToPrevious() {
        DebugLogger.getInstance().log(service.getBaseContext(), "Media session onPrevious");

        service.broadcastChannelChange(KeyEvent.KEYCODE_MEDIA_PREVIOUS, service.currentChannel);
    }

    @Override
    public void onStop() {
        DebugLogger.getInstance().log(service.getBaseContext(), "Media sesssion onStop");

        //Stop
        if (service.isPlaying() || service.isPaused()) {
            service.stopPlayback();
        }

        // The stopped state is published even when nothing was playing or paused.
        if (service.mediaSession != null) {
            service.mediaSession.setPlaybackState(service.buildPlaybackState(PlaybackStateCompat.STATE_STOPPED));
        }

        if (service.notificationManager != null) {
            // Cancels every notification posted through this manager, not only the playback one.
            service.notificationManager.cancelAll();
        }
    }
}
