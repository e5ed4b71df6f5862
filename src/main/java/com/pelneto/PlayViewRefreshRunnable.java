/*
 * Refreshes the current play view's channel information each time it is run.
 */
package com.pelneto;

class PlayViewRefreshRunnable implements Runnable {

	final CurrentPlayView playView;
	
	PlayViewRefreshRunnable(CurrentPlayView playView)
	{
		this.playView = playView;
	}
	
	@Override
	public void run() {
		playView.showChannelInfo();
	}
}
