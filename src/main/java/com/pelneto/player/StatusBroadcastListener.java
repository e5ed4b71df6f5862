package com.pelneto.player;

import android.content.Intent;

/**
 * When a session reports it is ready, tells the service to start playback and then broadcasts
 * status 2 on com.pelneto.BROADCAST_STATUS.
 */
class StatusBroadcastListener extends StateHandler {
    final PlayerBackgroundService service;

    StatusBroadcastListener(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void handleState(StreamSession player) {
        // startPlayback runs before the broadcast, so receivers of status 2 see playback already
        // started.
        service.startPlayback();

        Intent intent = new Intent();
        intent.putExtra("status", 2);
        intent.setAction("com.pelneto.BROADCAST_STATUS");
        service.sendBroadcast(intent);
    }
}
