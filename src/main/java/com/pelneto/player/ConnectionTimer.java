package com.pelneto.player;

import android.os.CountDownTimer;

/**
 * Countdown timer that reports whether it is still ticking and cancels itself
 * once the service's connection-loss flag is cleared.
 *
 */
class ConnectionTimer extends CountDownTimer {
    private boolean ticking = false;
    final PlayerBackgroundService service;

    /**
     * onTick also fires for the first interval, so ticking becomes true soon after start.
     */
    public ConnectionTimer(PlayerBackgroundService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    public boolean isTicking() {
        return ticking;
    }

    @Override
    public void onFinish() {
        ticking = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ticking = true;

        // Cancels as soon as the connection-loss flag clears; isTicking then reports false.
        if (service.connectionLost == false) {
            ticking = false;
            cancel();
        }
    }

}
