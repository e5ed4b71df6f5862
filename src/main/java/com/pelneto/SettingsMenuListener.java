/*
 * Opens the Preferences activity when the settings menu item is tapped. Returning false leaves the
 * menu to its default handling as well.
 */
package com.pelneto;

import android.content.Intent;
import android.view.MenuItem;

class SettingsMenuListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    SettingsMenuListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent i = new Intent(pelneto, Preferences.class);
        pelneto.startActivity(i);
        return false;
    }
}
