/*
 * Logs the sleep menu tap and asks the activity to open its sleep-timer dialog. Returning false
 * keeps default menu handling.
 */
package com.pelneto;

import android.view.MenuItem;

import com.pelneto.logging.DebugLogger;

class SleepMenuListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    SleepMenuListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep menu tapped");
        pelneto.showSleepTimerDialog();
        return false;
    }
}
