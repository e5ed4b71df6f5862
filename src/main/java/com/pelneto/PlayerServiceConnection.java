/*
 * Receives the player service binding for the player view. On connect it stores the service and
 * the bound flag, then posts a BindCompleteRunnable to sync the view; on disconnect it clears
 * both.
 */
package com.pelneto;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelneto.player.ServiceBinder;

class PlayerServiceConnection implements ServiceConnection {
    final CurrentPlayView playView;

    PlayerServiceConnection(CurrentPlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        playView.playerService = ((ServiceBinder) service).getService();
        playView.isBound = true;
        // Posted instead of called directly, so the sync runs on the handler's thread after this
        // callback returns.
        playView.handler.post(new BindCompleteRunnable(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        playView.playerService = null;
        playView.isBound = false;
    }
}
