/*
 * List adapter that shows each channel as a row with a title, a description, a variable line and a
 * logo that loads asynchronously. getView inflates a row only when it is given no recycled view.
 * It caches the row's child views in a ViewHolder stored as the view's tag, then refills the text
 * and starts the image load for the position.
 */
package com.pelneto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelListAdapter extends BaseAdapter {

	final AdapterFactory owner;
	private Activity activity;
	/**
	 * Each element must be a HashMap<String, String> keyed by radio_title, radio_description,
	 * radio_variable and radio_logo, or the cast in getView fails.
	 */
	private ArrayList items;
	public ChannelListAdapter(AdapterFactory owner, Activity a, ArrayList d) {
		this.owner = owner;
		activity = a;
		items = d;
	}

	public int getCount() 
	{
		return items.size();
	}

	public Object getItem(int position) 
	{
		return items.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi=convertView;
		// Recycled rows already carry their ViewHolder tag, so inflation and findViewById run once
		// per row view.
		if(convertView == null)
		{
			vi = activity.getLayoutInflater().inflate(R.layout.channel_row, null);
		
			ViewHolder newHolder = new ViewHolder(this);
			newHolder.titleView = (TextView)vi.findViewById(R.id.title); // title
			newHolder.iconView = (ImageView)vi.findViewById(R.id.img); // thumb image
			newHolder.subtitleView = (TextView)vi.findViewById(R.id.description); // description
			newHolder.variableView = (TextView)vi.findViewById(R.id.variable); // last song or listeners
			newHolder.progressBar = (ProgressBar)vi.findViewById(R.id.img_progress);
			vi.setTag(newHolder);
		}

		ViewHolder holder = (ViewHolder) vi.getTag();
		
		HashMap<String, String> channel = (HashMap<String, String>) items.get(position);

		holder.titleView.setText(channel.get("radio_title"));
		holder.subtitleView.setText(channel.get("radio_description"));
		holder.variableView.setText(channel.get("radio_variable"));

		// The listener gets both the adapter and this row's holder, so it can reach the row's
		// views while the logo loads.
		ImageLoader.getInstance().displayImage(channel.get("radio_logo"), holder.iconView, new ImageProgressListener(this, holder));

		return vi;
	}
}
