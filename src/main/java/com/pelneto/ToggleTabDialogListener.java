/*
 * Selects the second tab and then the first, forcing a switch away and back. It then dismisses the
 * dialog if there is one.
 */
package com.pelneto;

import android.content.DialogInterface;

class ToggleTabDialogListener implements DialogInterface.OnClickListener {

    final Pelneto pelneto;

    ToggleTabDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public void onClick(DialogInterface dialog, int id) {
        pelneto.selectTab(R.id.second);
        pelneto.selectTab(R.id.first);

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
