/*
 * Forwards each status broadcast to the player view's handler as a StatusRunnable, so the intent
 * is handled on that handler's thread and not inside onReceive.
 */
package com.pelneto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatusReceiver extends BroadcastReceiver {
    final CurrentPlayView playView;

    StatusReceiver(CurrentPlayView playView) {
        super();
        this.playView = playView;
    }

    @Override
    public void onReceive(Context arg0, Intent i) {
        playView.handler.post(new StatusRunnable(this, i));
    }
}
