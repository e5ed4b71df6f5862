/*
 * Logs the sleep-timer menu tap and asks the activity to open its sleep-timer dialog. Returning
 * false keeps default menu handling.
 */
package com.pelneto;

import android.view.MenuItem;

import com.pelneto.logging.DebugLogger;

class SleepTimerMenuListener implements MenuItem.OnMenuItemClickListener {
    final Pelneto pelneto;

    SleepTimerMenuListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer tapped");
        pelneto.showSleepTimerDialog();
        return false;
    }
}
