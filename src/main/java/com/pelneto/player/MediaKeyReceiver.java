/*
 * Turns the int "key_pressed" extra of a broadcast into actions on PlayerBackgroundService.
 * Play/pause toggles between playing and paused, and in state 0 it replays when both a channel and
 * a URL are known. Play starts an idle service or resumes a paused one, stop and pause act only
 * while playing, and next or previous is broadcast as a channel change.
 */
package com.pelneto.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

class MediaKeyReceiver extends BroadcastReceiver {
    final PlayerBackgroundService service;

    MediaKeyReceiver(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives 0, which matches no branch, so the broadcast is ignored.
        int keyCode = intent.getIntExtra("key_pressed", 0);

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (service.isPlaying()) {
                service.pausePlayback();
            } else if (service.isPaused()) {
                service.resumePlayback();
            } else if (service.playerState == 0) {
                if (service.currentChannel != null && service.currentUrl != null) {
                    service.replay();
                } else {
                    service.stopPlayback();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Play does nothing while already playing; it acts only when idle or paused.
            if (service.isIdle()) {
                if (service.currentChannel != null && service.currentUrl != null) {
                    service.replay();
                } else {
                    service.stopPlayback();
                }
            } else if (service.isPaused()) {
                if (service.currentChannel != null && service.currentUrl != null) {
                    service.resumePlayback();
                } else {
                    service.stopPlayback();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            // A paused service is left paused by the stop key.
            if (service.isPlaying()) {
                service.stopPlayback();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (service.isPlaying()) {
                service.pausePlayback();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            // Next and previous are not handled here; the key code and current channel are
            // broadcast for another component to change the channel.
            service.broadcastChannelChange(keyCode, service.currentChannel);
        }
    }
}
