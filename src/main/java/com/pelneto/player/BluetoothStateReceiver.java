/*
 * Watches Bluetooth connection-state broadcasts for the PlayerBackgroundService given at
 * construction, comparing the previous and current states carried in each intent and calling the
 * service's stopPlayback only when a connection drops while it plays.
 */
package com.pelneto.player;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops playback when a Bluetooth device goes from connected to disconnected, as
 * PlugStateReceiver does for an unplugged headset.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    final PlayerBackgroundService service;

    public BluetoothStateReceiver(PlayerBackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras read as -1, which matches no state, so such an intent changes nothing;
        // CONNECTING to DISCONNECTED is ignored too.
        int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);

        if (previousState == BluetoothAdapter.STATE_CONNECTED && state == BluetoothAdapter.STATE_DISCONNECTED
                && service.isPlaying()) {
            service.stopPlayback();
        }
    }
}
