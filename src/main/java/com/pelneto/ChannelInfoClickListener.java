package com.pelneto;

import android.view.View;

/**
 * A tap on the channel's info button, image or description opens the current channel's menu.
 */
class ChannelInfoClickListener implements View.OnClickListener {
	
	/**
	 * The view whose channel menu is opened; set once in the constructor.
	 */
	final CurrentPlayView playView;
	
	ChannelInfoClickListener(CurrentPlayView playView)
	{
		this.playView = playView;
	}
	
    @Override
    public void onClick(View view) {
    	playView.showChannelMenu();
    }
}
