/*
 * Simulates a click on the activity's all-play button when this menu item is tapped. Returning
 * false leaves the menu to its default handling.
 */
package com.pelneto;

import android.view.MenuItem;

class AllPlayMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    AllPlayMenuItemListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        pelneto.allPlayButton.performClick();
        return false;
    }
}
