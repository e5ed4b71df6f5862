package com.pelneto;

import android.view.View;

/**
 * The reload button reopens the channel menu.
 */
class ReloadClickListener implements View.OnClickListener {
    final CurrentPlayView playView;

    ReloadClickListener(CurrentPlayView playView) {
        this.playView = playView;
    }

    @Override
    public void onClick(View v) {
        playView.showChannelMenu();
    }
}
