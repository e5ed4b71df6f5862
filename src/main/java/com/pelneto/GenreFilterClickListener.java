/*
 * Handles the genre filter button: it lights that button, dims the popularity and favorites
 * buttons, then selects tab 1 and refreshes the channel list.
 */
package com.pelneto;

import android.view.View;

class GenreFilterClickListener implements View.OnClickListener {
	
	final ChannelsView channels;
	
	GenreFilterClickListener(ChannelsView channels)
	{
		this.channels = channels;
	}
	
	@Override
    public void onClick(View view) {
		channels.popularityButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_off));
		channels.favoritesButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_off));
		channels.genreButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_on));
		
		// Tab 1 is the only tab under which ChannelScrollListener shows the genre section overlay.
		channels.selectTab(1);
		channels.updateList();
    }

}
