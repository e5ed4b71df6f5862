package com.pelneto.player;

import android.util.Log;

import com.google.android.gms.cast.am;

class MediaLoadCallback implements com.google.android.gms.common.api.aa {
    final PlayerBackgroundService service;

    MediaLoadCallback(PlayerBackgroundService service) {
        this.service = service;
    }

    public void onMediaLoaded(am result) {

        // Only logs the outcome; a failed load does not change service state.
        if (result.e().d()) {
            Log.d("PELNETO", "Media loaded successfully");
        } else {
            Log.e("PELNETO", result.e().toString());

        }
    }

    @Override
    public void a(com.google.android.gms.common.api.z result) {
        onMediaLoaded((am)result);
    }
}
