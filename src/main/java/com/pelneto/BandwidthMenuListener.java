/*
 * Toggles the global high-bitrate setting from a menu item and relabels the item to offer the
 * opposite choice. It then flags the activity for a reload, saves the settings and, when something
 * is playing, restarts the current channel so the new bitrate is used.
 */
package com.pelneto;

import android.view.MenuItem;

import com.pelneto.logging.DebugLogger;

class BandwidthMenuListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    BandwidthMenuListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Settings.highBitrate = !Settings.highBitrate;
        if (Settings.highBitrate) {
            item.setTitle("Switch to Low BW");
        } else {
            item.setTitle("Switch to High BW");
        }

        pelneto.pendingReload = true;
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "High bandwidth setting changed to: " + Settings.highBitrate);

        DatabaseManager dm = new DatabaseManager(pelneto.getApplicationContext());
        dm.saveSettings();

        // serviceBound is checked first, so playerService is only used after the service
        // connection has set it.
        if (pelneto.serviceBound && pelneto.playerService.isPlaying()) {
            pelneto.switchChannel(pelneto.playerService.getCurrentChannel().getId());
        }
        return false;
    }
}
