/*
 * Receives player-service broadcasts and posts each intent to the activity's handler. There,
 * BroadcastIntentHandler applies the intent to the UI outside onReceive.
 */
package com.pelneto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceBroadcastReceiver extends BroadcastReceiver {

    final Pelneto pelneto;

    ServiceBroadcastReceiver(Pelneto pelneto) {
        super();
        this.pelneto = pelneto;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        pelneto.handler.post(new BroadcastIntentHandler(this, intent));
    }
}
