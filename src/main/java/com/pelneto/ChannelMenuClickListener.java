/*
 * Carries out the choice picked in a channel's context menu: index 0 toggles the favorite flag, 1
 * toggles high bitrate and 3 shares the channel, while any other index does nothing.
 */
package com.pelneto;

import android.content.Context;
import android.content.DialogInterface;

import com.pelneto.api.Channel;

class ChannelMenuClickListener implements DialogInterface.OnClickListener {
	
	final ChannelsView channels;
	final Channel channel;
	
	ChannelMenuClickListener(ChannelsView channels, Channel channel)
	{
		this.channels = channels;
		this.channel = channel;
	}
	
    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        switch(index) {
        case 0:
        	// Set favorite
        	
        	Context context = channels.getApplicationContext();
        	// The favorite state flips, so a favorite becomes a non-favorite and the reverse, and
        	// reload then rebuilds the list so it reflects the change.
        	boolean newFavoriteStatus = true;
        	
        	// Check the current favorite status and use the opposite for the status in the next operation.
        	if (channel.isFavorite(context)) {
        		newFavoriteStatus = false;
        	}
            
        	channel.setFavorite(context, newFavoriteStatus);
        	
        	// Restores the channel list accordingly.
        	channels.reload();
        	break;
        	
        case 1:
        	// The bitrate flag is global and is written through DatabaseManager at once.
        	Settings.highBitrate = !Settings.highBitrate;
        	
        	DatabaseManager store = new DatabaseManager(channels.getApplicationContext());
        	store.saveSettings();
        	break;
        case 3: {
    		ShareHelper.share(channels, "PelneTo", "I'm listening " + channel.getTitle() + " on PelneTo\n\nhttp://pelneto.com/" + channel.getId());
        	break;
        }
        }
    }
}
