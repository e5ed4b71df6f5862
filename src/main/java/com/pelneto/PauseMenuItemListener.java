/*
 * Pauses from the menu: hides the pause item, stops local playback and shows the play item. On a
 * connected Chromecast it also sends a pause, and PauseCastResultCallback stops the remote player
 * once that pause succeeds.
 */
package com.pelneto;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import com.pelneto.logging.DebugLogger;

class PauseMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    PauseMenuItemListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Pause menu item tapped");
        item.setVisible(false);
        // playerService is used without a bound check, so the service must be connected before
        // this item is tapped.
        pelneto.playerService.stopPlayback();

        MenuItemCompat.expandActionView(pelneto.playItem);

        //pause on chromecast
        if (pelneto.castManager != null && pelneto.castManager.isConnected()) {
            pelneto.castManager.getRemoteMediaPlayer().pause(pelneto.castManager.getApiClient()).setResultCallback(new PauseCastResultCallback(this));
        }

        pelneto.playItem.setVisible(true);

        return false;
    }
}
