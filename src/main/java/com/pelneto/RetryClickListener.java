package com.pelneto;

import android.view.View;

/**
 * The retry button also reopens the channel menu.
 */
class RetryClickListener implements View.OnClickListener {
    final CurrentPlayView playView;

    RetryClickListener(CurrentPlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onClick(View v) {
        playView.showChannelMenu();
    }
}
