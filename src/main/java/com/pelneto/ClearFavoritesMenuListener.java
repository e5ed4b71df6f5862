/*
 * Logs the clear-favorites tap and asks the activity to show its clear-favorites dialog; nothing
 * is deleted here. Returning false keeps default menu handling.
 */
package com.pelneto;

import android.view.MenuItem;

import com.pelneto.logging.DebugLogger;

class ClearFavoritesMenuListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    ClearFavoritesMenuListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public boolean onMenuItemClick(MenuItem item) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Clear favorites tapped");
        pelneto.showClearFavoritesDialog();
        return false;
    }
}
