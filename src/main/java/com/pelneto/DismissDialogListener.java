/*
 * Dialog button handler that dismisses the dialog it was clicked in. It does nothing when the
 * dialog reference is null.
 */
package com.pelneto;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final Pelneto pelneto;

    DismissDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public void onClick(DialogInterface dialog, int id) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
