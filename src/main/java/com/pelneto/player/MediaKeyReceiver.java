package com.pelneto.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaKeyReceiver extends BroadcastReceiver {
    final PlayerBackgroundService service;

    MediaKeyReceiver(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int keyCode = intent.getIntExtra("key_pressed", 0);

        // Codes follow KeyEvent: 85 play/pause, 126 play, 86 stop, 127 pause, 87 next, 88
        // previous.
        if (keyCode == 85) {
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
        } else if (keyCode == 126) {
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
        } else if (keyCode == 86) {
            if (service.isPlaying()) {
                service.stopPlayback();
            }

        } else if (keyCode == 127) {
            if (service.isPlaying()) {
                service.pausePlayback();
            }
        } else if (keyCode == 87 || keyCode == 88) {
            // Next and previous pass the raw key code through to the channel-change broadcast.
            service.broadcastChannelChange(keyCode, service.currentChannel);
        }
    }
}
