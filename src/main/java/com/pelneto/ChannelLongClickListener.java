/*
 * Handles a long press on a channel row by finding the Channel whose id or title equals the row's
 * radio_title value, then opening that channel's menu in the channels view.
 */
package com.pelneto;

import android.view.View;
import android.widget.AdapterView;

import com.pelneto.api.Channel;
import com.pelneto.api.ChannelManager;

import java.util.ArrayList;
import java.util.HashMap;

class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final UpdateChannelsRunnable parent;
	
	ChannelLongClickListener(UpdateChannelsRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		HashMap<String, String> listItem = (HashMap<String, String>) parent.channels.channelList.getAdapter().getItem(position);
        
        final String streamId = listItem.get("radio_title");
        
        Channel selectedChannel = null;
        
        // The lookup scans the shared ChannelManager list in order and stops at the first match.
        ArrayList<Channel> channels = ChannelManager.getInstance().getChannels();
        
        // A null or empty streamId matches nothing, so in that case no menu opens.
        if (channels != null) {
	        for (int i=0; i<channels.size(); i++) {
	        	if (streamId != null && streamId.length() > 0) {
		        	Channel channel = channels.get(i);
		        	if (channel != null && channel.getId().equals(streamId) || channel.getTitle().equals(streamId)) {
		        		// We got the channel object that corresponds to the streamId
		        		selectedChannel = channel;
		        		break;
		        	}
	        	}
	        }
        }
        
        if (selectedChannel != null) {
	        parent.channels.showChannelMenu(selectedChannel);
        }
        
		// Returning true reports the long press to the list as consumed.
		return true;
	}
}
