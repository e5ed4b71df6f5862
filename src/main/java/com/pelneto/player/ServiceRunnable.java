package com.pelneto.player;

class ServiceRunnable implements Runnable {
    final PlayerBackgroundService service;

    ServiceRunnable(PlayerBackgroundService service) {
        this.service = service;
    }

    /**
     * Stops playback when posted, for example from a Handler.
     */
    @Override
    public void run() {
        service.stopPlayback();
    }
}
