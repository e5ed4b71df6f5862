package com.pelneto;

import android.content.DialogInterface;

import com.pelneto.logging.DebugLogger;

class ClearFavoritesDialogListener implements DialogInterface.OnClickListener {

    final Pelneto pelneto;

    ClearFavoritesDialogListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    public void onClick(DialogInterface dialog, int id) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Clear favorites confirmed.");
        DatabaseManager dm = new DatabaseManager(pelneto.getApplicationContext());
        // All stored favorites are cleared at once, with no undo.
        dm.clearAll();
        int tabIndex = pelneto.currentTab;
        // Switching to another tab and back to the saved tab index makes the current tab reload
        // and show the cleared data.
        pelneto.getTabHost().setCurrentTabByTag(tabIndex == 0 ? "1" : "0");
        pelneto.getTabHost().setCurrentTabByTag("" + tabIndex);
        dialog.dismiss();
    }
}
