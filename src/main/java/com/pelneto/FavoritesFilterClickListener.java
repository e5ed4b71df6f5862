/*
 * Handles the favorites filter button: it lights that button, dims the genre and popularity
 * buttons, then selects tab 0 and refreshes the channel list.
 */
package com.pelneto;

import android.view.View;

class FavoritesFilterClickListener implements View.OnClickListener {
	
	final ChannelsView channels;
	
	FavoritesFilterClickListener(ChannelsView parent)
	{
		channels = parent;
	}
	
	@Override
    public void onClick(View view) {
		channels.genreButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_off));
		channels.popularityButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_off));
		channels.favoritesButton.setBackgroundDrawable(channels.getResources().getDrawable(R.drawable.channel_filter_button_on));
		
		// Tab 0 is the one UpdateChannelsRunnable checks before showing the no-favorites notice.
		channels.selectTab(0);
		channels.updateList();
    }

}
