package com.pelneto;

import android.view.View;

/**
 * Any tap on this control opens the current channel's menu.
 */
class ControlClickListener implements View.OnClickListener {
	
	final CurrentPlayView playView;
	
	ControlClickListener(CurrentPlayView playView)
	{
		this.playView = playView;
	}
	
    @Override
    public void onClick(View view) {
    	playView.showChannelMenu();
    }
}
