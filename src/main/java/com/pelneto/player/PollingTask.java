package com.pelneto.player;

import com.pelneto.api.ApiClient;

import java.util.TimerTask;

/**
 * Timer task that, while a channel is current, asks ApiClient to check that channel's song ETag
 * and handles the reply with an EtagResponseHandler.
 */
class PollingTask extends TimerTask {
    final PlayerBackgroundService service;

    PollingTask(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.currentChannel != null) {
            // Giving the main looper makes the handler's callbacks, and so refreshHistory, run on
            // the main thread.
            ApiClient.checkSongETag(service.currentChannel.getId(), new EtagResponseHandler(this, service.getMainLooper()));
        }
    }
}
