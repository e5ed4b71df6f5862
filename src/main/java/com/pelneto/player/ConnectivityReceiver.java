/*
 * Reacts to connectivity broadcasts for PlayerBackgroundService. It first compares this
 * broadcast's connectivity with the last one seen; on a reconnect while playing, it restarts the
 * playlist from its first stream. Next it asks NetworkUtils whether a network is usable. If none
 * is, it sets connectionLost, records pausedByUser from the Wi-Fi state, stops any playback,
 * publishes a paused state and starts connectionTimer. When the network is back and connectionLost
 * is set, it clears the flag and may replay.
 */
package com.pelneto.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.media.session.PlaybackStateCompat;

import com.pelneto.NetworkUtils;

class ConnectivityReceiver extends BroadcastReceiver {
    final PlayerBackgroundService service;
    /**
     * Starts true, so the first broadcast seen can never count as a restored connection.
     */
    private boolean connected = true;

    ConnectivityReceiver(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, which counts as connected.
        boolean currentConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) == false;

        // Example: the last broadcast had no connectivity, so connected is false. This one has
        // connectivity, a playlist is set and the service is playing, so playback stops and play2
        // starts again at index 0.
        if (currentConnection && connected == false && service.playlist != null && service.isPlaying()) {
            //Connection was restored, restart the playlist from the first stream
            service.stopPlayback();

            service.currentIndex = 0;
            service.play2(service.playlist);
        }

        // Stored after the check so the next broadcast compares against this one.
        connected = currentConnection;

        // Uses NetworkUtils rather than the broadcast extra, so the two checks in this method can
        // disagree.
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            if (NetworkUtils.isWifiConnected(context)) {
                // Set to true when no network is available but Wi-Fi still reports connected; a
                // true value later blocks the automatic replay in the else branch.
                service.pausedByUser = true;
            } else {
                service.pausedByUser = false;
            }

            // connectionLost marks a connection-loss pause; clearing it also makes ConnectionTimer
            // cancel itself on its next tick.
            service.connectionLost = true;

            // The timer is started only when playback was actually running and has just been
            // stopped.
            if (service.isPlaying()) {
                service.stopPlayback();

                if(service.mediaSession != null) {
                    service.mediaSession.setPlaybackState(service.buildPlaybackState(PlaybackStateCompat.STATE_PAUSED));
                }
                //Start countdown timer
                service.connectionTimer.start();
            }
        } else {
            if (service.connectionLost) {
                service.connectionLost = false;
                // Replays only if the timer is still within its countdown or the service is
                // paused, and only when pausedByUser is false.
                if (service.connectionTimer != null && (service.connectionTimer.isTicking() || service.isPaused())) {
                    if (!service.pausedByUser) {
                        //Resume playback
                        service.replay();

                        if(service.mediaSession != null) {
                            service.mediaSession.setPlaybackState(service.buildPlaybackState(PlaybackStateCompat.STATE_PLAYING));
                        }
                    }
                }
            }
        }
    }
}
