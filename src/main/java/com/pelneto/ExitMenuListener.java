/*
 * Shuts the app down from the menu: stops playback if the bound service is playing, stops the
 * background player service, then finishes the activity. Checking serviceBound keeps playerService
 * from being used before it is set.
 */
package com.pelneto;

import android.content.Intent;
import android.view.MenuItem;

import com.pelneto.logging.DebugLogger;
import com.pelneto.player.PlayerBackgroundService;

class ExitMenuListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    ExitMenuListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Exit in Settings tapped.");
        if (pelneto.serviceBound && pelneto.playerService.isPlaying()) {
            pelneto.playerService.stopPlayback();
        }
        Intent intent = new Intent(pelneto, PlayerBackgroundService.class);
        pelneto.stopService(intent);
        pelneto.finish();

        return false;
    }
}
