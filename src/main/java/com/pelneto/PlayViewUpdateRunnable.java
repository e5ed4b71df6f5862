package com.pelneto;

/**
 * Redraws the channel info; does the same as PlayViewRefreshRunnable.
 */
class PlayViewUpdateRunnable implements Runnable {

	final CurrentPlayView playView;
	
	PlayViewUpdateRunnable(CurrentPlayView playView)
	{
		this.playView = playView;
	}
	
	@Override
	public void run() {
		playView.showChannelInfo();
	}
}
