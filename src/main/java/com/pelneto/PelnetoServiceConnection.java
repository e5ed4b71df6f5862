/*
 * Tracks the binding to the player service. On connect it stores the service from the binder, sets
 * serviceBound and posts UpdateControlsRunnable to sync the UI. On disconnect both fields are
 * cleared again.
 */
package com.pelneto;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelneto.player.ServiceBinder;

/**
 * Player service connection.
 */
class PelnetoServiceConnection implements ServiceConnection {

    final Pelneto pelneto;

    PelnetoServiceConnection(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        pelneto.playerService = ((ServiceBinder) service).getService();
        pelneto.serviceBound = true;

        pelneto.handler.post(new UpdateControlsRunnable(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        pelneto.playerService = null;
        pelneto.serviceBound = false;
    }
}
