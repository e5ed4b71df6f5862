/*
 * Maps a sleep-timer dialog choice to the player service, logging each choice. Index 0 cancels the
 * timer, and indices 1 to 6 schedule sleep with 15, 30, 45, 60, 90 or 120. The dialog's items must
 * be listed in this same order, or the wrong delay is set.
 */
package com.pelneto;

import android.content.DialogInterface;

import com.pelneto.logging.DebugLogger;

class SleepTimerDialogListener implements DialogInterface.OnClickListener {
    final Pelneto pelneto;

    SleepTimerDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Any index outside 0 to 6 does nothing, and the dialog is not dismissed here.
        switch (which) {
          case 0:
            DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer cancelled.");
            // playerService is used without checking serviceBound, so the service must be
            // connected before this dialog is shown.
            pelneto.playerService.cancelSleep();
            break;
          case 1:
            DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer set to 15.");
            pelneto.playerService.scheduleSleep(15);
            break;
          case 2:
            DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer set to 30.");
            pelneto.playerService.scheduleSleep(30);
            break;
          case 3:
            DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer set to 45.");
            pelneto.playerService.scheduleSleep(45);
            break;
          case 4:
            DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer set to 60.");
            pelneto.playerService.scheduleSleep(60);
            break;
          case 5:
            DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer set to 90.");
            pelneto.playerService.scheduleSleep(90);
            break;
          case 6:
            DebugLogger.getInstance().log(pelneto.getBaseContext(), "Sleep timer set to 120.");
            pelneto.playerService.scheduleSleep(120);
            break;
        }
    }
}
