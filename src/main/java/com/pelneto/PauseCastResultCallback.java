package com.pelneto;

class PauseCastResultCallback implements com.google.android.gms.common.api.aa<com.google.android.gms.cast.am> {
    final PauseMenuItemListener listener;

    PauseCastResultCallback(PauseMenuItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(com.google.android.gms.cast.am result) {
        // Acts only when the result passes this check; an IllegalStateException from the second
        // call is logged and ignored.
        if (result.e().d()) {
            try {
                listener.pelneto.castManager.C().b(listener.pelneto.castManager.c());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
