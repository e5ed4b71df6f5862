/*
 * Handles a tap on a channel row. It reads the row's radio_title value, then either switches the
 * parent Pelneto activity to that channel or, when Wi-Fi-only mode is on and Wi-Fi is not
 * connected, shows a long toast instead.
 */
package com.pelneto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.HashMap;

class ChannelClickListener implements AdapterView.OnItemClickListener {
	
	final UpdateChannelsRunnable parent;
	
	ChannelClickListener(UpdateChannelsRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		HashMap<String, String> listItem = (HashMap<String, String>) parent.channels.channelList.getAdapter().getItem(position);
        
        // The radio_title value serves as the stream id, and the switch casts the parent activity
        // to Pelneto, so the parent must be one.
        final String streamId = listItem.get("radio_title");
        
        // Check if we can activate the stream.       
        if (!Settings.wifiOnly || NetworkUtils.isWifiConnected(view.getContext())) {
	        ((Pelneto)parent.channels.getParent()).switchChannel(streamId);
        } else {
	        Toast.makeText(view.getContext(), parent.channels.getResources().getString(R.string.wifi_message), Toast.LENGTH_LONG).show();
        }
	}

}
