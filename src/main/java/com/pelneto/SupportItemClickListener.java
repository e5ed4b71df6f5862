/*
 * Handles a tap on a support list row by reading its support_link value, parsing it as a Uri and
 * handing it to the support view to open.
 */
package com.pelneto;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class SupportItemClickListener implements AdapterView.OnItemClickListener {

	final SupportView supportView;
	
	SupportItemClickListener(SupportView supportView)
	{
		this.supportView = supportView;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    	HashMap<String, String> listItem = (HashMap<String, String>) supportView.supportList.getAdapter().getItem(position);
    	final String donationLink = listItem.get("support_link");
    	supportView.openUri(Uri.parse(donationLink));
	}

}
