/*
 * Whenever the dialog is dismissed, by any means, finishes the activity, but only if exitRequested
 * was set beforehand.
 */
package com.pelneto;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {

    final Pelneto pelneto;

    ExitOnDismissListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (pelneto.exitRequested) {
            pelneto.finish();
        }
    }
}
