package com.pelneto.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Watches broadcasts that carry an int "state" extra and stops playback when the state goes from
 * plugged to unplugged while playing.
 */
public class PlugStateReceiver extends BroadcastReceiver{
    final PlayerBackgroundService service;

    public PlugStateReceiver(PlayerBackgroundService service) {
        this.service = service;
    }

    /**
     * Starts false, so an unplug is acted on only after a plugged-in state has been seen.
     */
    private boolean plugged = false;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts without a "state" extra are ignored.
        if(intent.hasExtra("state")) {
            // Only a change of state counts; repeated reports of the same state do nothing.
            if(plugged && intent.getIntExtra("state", 0) == 0) {
                //Just unplugged, stop
                plugged = false;

                if(service.isPlaying()) {
                    service.stopPlayback();
                }
            }
            else if(!plugged && intent.getIntExtra("state", 0) == 1) {
                //Just plugged in
                plugged = true;
            }
        }
    }

}
