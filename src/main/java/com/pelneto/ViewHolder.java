/*
 * Holds a channel row's icon, title, variable, subtitle and progress views together with its
 * owning ChannelListAdapter.
 */
package com.pelneto;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    
    public ImageView iconView;
    public TextView titleView;
    public TextView variableView;
    public TextView subtitleView;
    public ProgressBar progressBar;
    
	final ChannelListAdapter owner;
	
	ViewHolder(ChannelListAdapter owner)
	{
		this.owner = owner;
	}
}
