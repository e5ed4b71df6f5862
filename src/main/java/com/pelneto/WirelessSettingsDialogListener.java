/*
 * Opens the system wireless settings from a dialog button and then dismisses the dialog. If no
 * activity handles that settings action, the exception is printed and the dialog still closes.
 */
package com.pelneto;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsDialogListener implements DialogInterface.OnClickListener {
    final Pelneto pelneto;

    WirelessSettingsDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            pelneto.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        if (dialog != null)
            dialog.dismiss();
    }
}
