/*
 * Handles taps on the player's play toggle. A ToggleButton flips its checked state before this
 * listener runs. A tap that leaves it unchecked stops playback; one that leaves it checked reloads
 * the current channel by id through ChannelLoadTask.
 */
package com.pelneto;

import android.view.View;

class PlayToggleListener implements View.OnClickListener {
    final StatusRunnable parent;

    PlayToggleListener(StatusRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (!parent.receiver.playView.playToggle.isChecked()) {
            parent.receiver.playView.playerService.stopPlayback();
        } else {
            new ChannelLoadTask(parent.receiver.playView).execute(new String[]{parent.receiver.playView.currentChannel.getId()});
        }
    }
}
