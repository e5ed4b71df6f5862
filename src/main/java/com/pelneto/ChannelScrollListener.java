/*
 * Keeps the floating genre overlay in the channels view in step with scrolling, showing the title
 * of the section at the top of the list only while tab 1, the genre tab, is selected.
 */
package com.pelneto;

import android.view.View;
import android.widget.AbsListView;

class ChannelScrollListener implements AbsListView.OnScrollListener {
	
	final ChannelsView channelsView;
	
	ChannelScrollListener(ChannelsView channelsView)
	{
		this.channelsView = channelsView;
	}

	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {
    	
    	// Any exception, such as a failed SectionedAdapter cast, is swallowed so scrolling goes
    	// on.
    	try {
    		// Show the genre scroll text only under the genre tab.
    		if (channelsView.selectedTab != 1) {
    			channelsView.genreLayoutScroll.setVisibility(View.INVISIBLE);
    		} else {
		    	// The overlay is hidden at the first row and shown once the list has scrolled past
		    	// it.
		    	if (firstVisibleItem == 0) {
		    		channelsView.genreLayoutScroll.setVisibility(View.INVISIBLE);
		    	} else {
		    		channelsView.genreLayoutScroll.setVisibility(View.VISIBLE);
		    	}
		    	
		    	String sectionTitle = ((SectionedAdapter)view.getAdapter()).getSectionTitle(firstVisibleItem);
		    	
		    	if (sectionTitle != null) {
		    		channelsView.genreScrollText.setText(sectionTitle);
		    	}
    		}
	    }
	    catch (Exception error)
	    {
	    	
	    }
    }

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
