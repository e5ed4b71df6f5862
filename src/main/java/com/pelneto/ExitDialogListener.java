/*
 * Records that the user chose to exit and dismisses the dialog. ExitOnDismissListener finishes the
 * activity when it sees this flag.
 */
package com.pelneto;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final Pelneto pelneto;

    ExitDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        pelneto.exitRequested = true;

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
