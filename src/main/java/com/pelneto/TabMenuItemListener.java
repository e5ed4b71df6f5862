package com.pelneto;

import android.view.MenuItem;

class TabMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    TabMenuItemListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu item does exactly what a tap on the AllPlay button does.
        pelneto.allPlayButton.performClick();
        return false;
    }
}
