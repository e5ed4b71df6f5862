package com.pelneto.player;

import com.google.android.gms.cast.am;

class CastSeekCallback implements com.google.android.gms.common.api.aa {
    final PlayerBackgroundService service;

    CastSeekCallback(PlayerBackgroundService service) {
        this.service = service;
    }

    public void onSeekResult(am result) {

        // A null result ends the callback without any further action.
        if(result == null) {
            return;
        }

        if (result.e().d()) {
            // Only runs after a successful result; state and null errors from the remote client
            // are logged and swallowed.
            try {
                service.castManager.getRemoteMediaClient().seek(service.castManager.getMediaInfo());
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
        onSeekResult((am)result);
    }
}
