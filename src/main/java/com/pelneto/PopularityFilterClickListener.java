/*
 * Handles the popularity filter button: it lights that button, dims the favorites and genre
 * buttons, then selects tab 2 and refreshes the channel list.
 */
package com.pelneto;

import android.view.View;

class PopularityFilterClickListener implements View.OnClickListener {
	final ChannelsView channels;
	
	PopularityFilterClickListener(ChannelsView channels)
	{
		this.channels = channels;
	}
	
	@Override
    public void onClick(View view) {
		channels.favoritesButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_off));
		channels.genreButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_off));
		channels.popularityButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_on));
		
		// Under tab 2, an empty list shows the generic no-elements notice rather than the
		// no-favorites one.
		channels.selectTab(2);
		channels.updateList();
    }
}
