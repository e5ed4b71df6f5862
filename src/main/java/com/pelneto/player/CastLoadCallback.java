package com.pelneto.player;

import com.google.android.gms.cast.am;

class CastLoadCallback implements com.google.android.gms.common.api.aa {
    final PlayerBackgroundService service;

    CastLoadCallback(PlayerBackgroundService service) {
        this.service = service;
    }

    public void onLoadResult(am result) {

        // Loads the media only after a successful result; failures leave the cast session
        // unchanged.
        if (result.e().d()) {
            try {
                service.castManager.getRemoteMediaClient().load(service.castManager.getMediaInfo());
            }
            catch(IllegalStateException e) {
                e.printStackTrace();
            }
            catch(NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void a(com.google.android.gms.common.api.z result) {
        onLoadResult((am)result);
    }
}
