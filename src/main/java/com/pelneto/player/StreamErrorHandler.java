package com.pelneto.player;

import android.content.Intent;
import android.util.Log;

/**
 * Decides how the service recovers from session errors. Code 6 moves to the next playlist entry
 * and plays it, and when the list is used up or missing it gives up. Any other code replays the
 * current URL up to maxRetries times, counted in skipCount. Giving up stops playback, resets
 * skipCount, cancels notifications and broadcasts status 3 with the message and the error code.
 * Each retry sets playerState to 11 first.
 */
class StreamErrorHandler extends ErrorHandler {
    final PlayerBackgroundService service;

    StreamErrorHandler(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public boolean handleError(StreamSession player, int what, int extra, String message) {
        switch (what) {
            case 6:
                //Try resolving again, if more endpoints available
                if (service.currentUrl != null) {
                    Log.e("SOMA", "Stream failed on index: " + String.valueOf(service.currentIndex) + " - " + service.currentUrl.getUrl());
                }

                // Example: with a playlist of 3, a failure at index 2 moves to 3, which is not
                // below 3, so the handler gives up and resets the index to 0.
                service.currentIndex++;

                if (service.playlist != null && service.currentIndex < service.playlist.size()) {
                    //Get next url and try playing
                    if (service.playlist != null && service.currentIndex < service.playlist.size()) {
                        Log.e("SOMA", "Retrying on index: " + String.valueOf(service.currentIndex));
                        service.playerState = 11;
                        service.play2(service.playlist);
                    }
                } else {
                    // Resetting the index makes the next play start from the first stream.
                    service.currentIndex = 0;

                    service.stopPlayback();

                    // Cleared so later errors get the full retry count again.
                    service.skipCount = 0;

                    Intent intent = new Intent();
                    intent.putExtra("status", 3);
                    intent.putExtra("message", message);
                    intent.putExtra("what_error", what);

                    intent.setAction("com.pelneto.BROADCAST_STATUS");

                    if (service.notificationManager != null) {
                        service.notificationManager.cancelAll();
                    }

                    // The broadcast carries status 3, the message and the error code, and is sent
                    // after notifications are cancelled.
                    service.sendBroadcast(intent);
                }
                break;
            default:
                // Other errors retry the same URL up to maxRetries times; skipCount resets to 0
                // once they give up.
                if (service.skipCount < service.maxRetries) {
                    // Example with maxRetries 2: skipCount 0 becomes 1 with a replay, 1 becomes 2
                    // with a replay, and at 2 the handler gives up.
                    service.skipCount++;

                    service.playerState = 11;
                    service.replay();
                } else {
                    service.stopPlayback();

                    service.skipCount = 0;

                    Intent intent = new Intent();
                    intent.putExtra("status", 3);
                    intent.putExtra("message", message);
                    intent.putExtra("what_error", what);

                    intent.setAction("com.pelneto.BROADCAST_STATUS");

                    if (service.notificationManager != null) {
                        service.notificationManager.cancelAll();
                    }

                    service.sendBroadcast(intent);
                }
                break;
        }

        // Every error counts as handled.
        return true;
    }
}
