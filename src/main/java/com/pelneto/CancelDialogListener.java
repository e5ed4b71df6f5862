/*
 * Dialog button handler that cancels its dialog, which fires any cancel listener as well as
 * closing it.
 */
package com.pelneto;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final Pelneto pelneto;

    CancelDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
