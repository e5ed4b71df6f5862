/*
 * Dialog button that asks the bound player service to replay and then dismisses the dialog. With a
 * null dialog it does neither.
 */
package com.pelneto;

import android.content.DialogInterface;

class ReplayDialogListener implements DialogInterface.OnClickListener {

    final Pelneto pelneto;

    ReplayDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (dialog != null) {
            if (pelneto.serviceBound && pelneto.playerService != null) {
                pelneto.playerService.replay();
            }

            dialog.dismiss();
        }
    }
}
