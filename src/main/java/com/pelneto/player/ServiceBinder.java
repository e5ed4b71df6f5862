package com.pelneto.player;

import android.content.Intent;
import android.os.Binder;

/**
 * Binder that hands out the service itself to clients in the same process.
 */
public class ServiceBinder extends Binder {
    final PlayerBackgroundService service;

    public ServiceBinder(PlayerBackgroundService service) {
        this.service = service;
    }

    /**
     * Each call first broadcasts the current playerState as "status" on
     * com.pelneto.BROADCAST_STATUS, so every client that fetches the service also gets a status
     * update.
     */
    public PlayerBackgroundService getService() {
        Intent intent = new Intent();
        intent.putExtra("status", service.playerState);
        intent.setAction("com.pelneto.BROADCAST_STATUS");
        service.sendBroadcast(intent);

        return service;
    }
}
