/*
 * Starts playback from the menu after network checks. With wifi-only on and no wifi, or with no
 * network at all, it only shows a toast. Otherwise, if the bound service is idle and has a current
 * channel, it swaps play for pause and restarts that channel via switchChannel.
 */
package com.pelneto;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelneto.logging.DebugLogger;

class PlayMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    PlayMenuItemListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Play menu item tapped");
        if (Settings.wifiOnly && !NetworkUtils.isWifiConnected(pelneto)) {
            Toast t = Toast.makeText(pelneto, pelneto.getResources().getString(R.string.wifi_message), Toast.LENGTH_LONG);
            t.show();
            return false;
        } else {
            if (!NetworkUtils.isNetworkAvailable(pelneto)) {
                Toast t = Toast.makeText(pelneto, pelneto.getResources().getString(R.string.no_network_message), Toast.LENGTH_LONG);
                t.show();
                return false;
            }


            // When already playing, unbound or without a current channel, nothing changes and the
            // play item stays visible.
            if (pelneto.serviceBound && !pelneto.playerService.isPlaying() && pelneto.playerService.getCurrentChannel() != null) {
                item.setVisible(false);
                pelneto.pauseItem.setVisible(true);
                MenuItemCompat.expandActionView(pelneto.pauseItem);
                pelneto.switchChannel(pelneto.playerService.getCurrentChannel().getId());
            }
        }

        return false;
    }
}
