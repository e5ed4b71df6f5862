package com.pelneto.player;

/**
 * Wraps the service's stopPlayback so a stop can be passed wherever a Runnable is expected.
 */
class StopPlaybackRunnable implements Runnable {
    final PlayerBackgroundService service;

    StopPlaybackRunnable(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopPlayback();
    }
}
