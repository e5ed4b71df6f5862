/*
 * Installs a new adapter on the channels list and redraws around it. The scroll position is saved
 * first and restored last, the empty-list notice is chosen by tab, and fresh click listeners
 * receive this runnable so they can reach the channels view.
 */
package com.pelneto;

import android.view.View;
import android.widget.BaseAdapter;

class UpdateChannelsRunnable implements Runnable{

	final ChannelsView channels;
	final BaseAdapter adapter;
	
	UpdateChannelsRunnable(ChannelsView channels, BaseAdapter adapter)
	{
		this.channels = channels;
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
        channels.saveScrollPosition();
        
        channels.channelList.setAdapter(adapter);
        
        // Hide notices at first. We will show it if there are no channels/favorites.
        channels.findViewById(R.id.noelements_message).setVisibility(View.INVISIBLE);
        channels.findViewById(R.id.nofav_message).setVisibility(View.INVISIBLE);
        
        // An empty favorites tab, tab 0, shows the no-favorites notice; an empty list on any other
        // tab shows the no-elements notice.
        if (adapter.getCount() == 0 && channels.selectedTab == 0) {
        	channels.findViewById(R.id.nofav_message).setVisibility(View.VISIBLE);
        } else if (adapter.getCount() == 0 && channels.selectedTab != 0) {
        	channels.findViewById(R.id.noelements_message).setVisibility(View.VISIBLE);
        }
        
        channels.channelList.setOnItemClickListener(new ChannelClickListener(this));
        channels.channelList.setOnItemLongClickListener(new ChannelLongClickListener(this));
        
        adapter.notifyDataSetChanged();
        channels.restoreScrollPosition();
	}

};
