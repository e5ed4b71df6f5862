/*
 * Shows the channel list under three filter tabs and keeps it in step with a shared channel
 * manager. onResume subscribes to the manager, reloads settings and replays a click on the saved
 * tab. onPause unsubscribes and clears isResumed so that later load callbacks are ignored. Load
 * events build an adapter from the manager's channels for the selected tab and post the swap to
 * the handler, while the progress bar follows the loading callbacks. The chosen tab lives in
 * Settings.channelView and selectTab saves it through DatabaseManager.
 */
package com.pelneto;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelneto.api.Channel;
import com.pelneto.api.ChannelListener;
import com.pelneto.api.ChannelManager;

import java.util.ArrayList;
import java.util.Timer;

public class ChannelsView extends Activity implements ChannelListener, Callback {
    
	ListView channelList;
    
    // tabs
    int selectedTab = 0;
    Button favoritesButton;
    Button genreButton;
    Button popularityButton;

    // scroll position
    private int firstVisiblePosition;
    private int scrollOffset;
    
    // timer
    private Timer refreshTimer;
    
    // loading
    private ProgressBar loadProgress;

    TextView genreScrollText;
    LinearLayout genreLayoutScroll;
    /**
     * True only between onResume and onPause. The load callbacks check it, so a paused screen
     * neither rebuilds its list nor shows or hides the progress bar.
     */
    private boolean isResumed = false;
	private Handler handler = new Handler();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channels);
        
        channelList = (ListView) findViewById(R.id.channels_list);
        
        genreScrollText = (TextView) findViewById(R.id.genrescroll);
        genreLayoutScroll = (LinearLayout) findViewById(R.id.genrelayoutscroll);
        
        loadProgress = (ProgressBar) findViewById(R.id.channel_load_progress);
        if (loadProgress != null) {
            loadProgress.setVisibility(View.GONE);
        }
    	
        channelList.setOnScrollListener(new ChannelScrollListener(this));

    	favoritesButton = (Button) findViewById(R.id.favorites_button);
    	genreButton = (Button) findViewById(R.id.genre_button);
    	popularityButton = (Button) findViewById(R.id.popularity_button);
    	
    	// Clearing the transformation method shows each tab label as written, instead of letting
    	// the theme transform it, for example into capitals.
    	favoritesButton.setTransformationMethod(null);
    	genreButton.setTransformationMethod(null);
    	popularityButton.setTransformationMethod(null);
    	
    	favoritesButton.setOnClickListener(new FavoritesFilterClickListener(this));
    	genreButton.setOnClickListener(new GenreFilterClickListener(this));
    	popularityButton.setOnClickListener(new PopularityFilterClickListener(this));
    	
    	selectedTab = Settings.channelView;
    	
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

	/**
	 * Empty and without a super call, so nothing goes into the bundle and the framework restores
	 * no view state on recreation; onResume rebuilds the screen from Settings instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
    

	@Override
	public void onPause() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

    	isResumed = false;
		ChannelManager.getInstance().removeListener(this);
		super.onPause();
	}
	

	@Override
	public void onResume() {
		super.onResume();
    	isResumed = true;
		ChannelManager.getInstance().addListener(this);
		DatabaseManager db = new DatabaseManager(this);
		db.loadSettings();
    	
		// Read again after loadSettings, so the tab reflects the last saved value rather than the
		// one read in onCreate.
		selectedTab = Settings.channelView;
		
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        
        // select the current view according to the settings
        selectTab(selectedTab);
        // performClick runs the tab's listener as a tap would. A stored value outside 0 to 2
        // clicks nothing.
        switch (selectedTab) {
        case 0:
        	favoritesButton.performClick();
        	break;
        case 1:
        	genreButton.performClick();
        	break;
        case 2:
        	popularityButton.performClick();
        	break;
        }
	}
	
	/**
	 * Resets the saved scroll to the top, because a position among one tab's rows means nothing in
	 * another tab's list, then records and saves the tab.
	 */
	public void selectTab(int tabNum) {
		selectedTab = tabNum;
    	firstVisiblePosition = 0;
    	scrollOffset = 0;
    	if (channelList != null) {
    		channelList.setSelectionFromTop(firstVisiblePosition, scrollOffset);
    	}
    	
    	// Settings holds the shared value; saveSettings persists it so the tab survives a
    	// restart.
    	Settings.channelView = tabNum;
    	
        // update settings with the new view
		DatabaseManager db = new DatabaseManager(this);
		db.saveSettings();
	}
	
	private BaseAdapter createAdapter() {
		ArrayList channels = ChannelManager.getInstance().getChannels();
		if (null == channels) {
			return null;
		}

		AdapterFactory factory = new AdapterFactory();
		return factory.createAdapter(this, channels, selectedTab);
	}
	
	public void updateList() {
        // The adapter is built on the calling thread, but UpdateChannelsRunnable installs it on
        // the handler's thread. Nothing is posted when the manager has no channels yet.
        BaseAdapter adapter = createAdapter();
        if (adapter != null && channelList != null) {
        	handler.post(new UpdateChannelsRunnable(this, adapter));
        }
    }
	
	public void setLoadingVisible(boolean visible) {
        if (loadProgress != null) {
            if (visible) {
                loadProgress.setVisibility(View.VISIBLE);
            } else {
                loadProgress.setVisibility(View.GONE);
            }
        }
	}
	
	public void reload() {
    	updateList();
	}
	
	public void saveScrollPosition() {
		if (channelList != null) {
			firstVisiblePosition = channelList.getFirstVisiblePosition();
            View v = channelList.getChildAt(0);
            // Keeps the row index plus the top child's pixel offset so a partly scrolled row comes
            // back exactly. For example, row 5 with its top at -30 is restored with row 5 sitting
            // 30 pixels above the list's top edge.
            scrollOffset = (v == null) ? 0 : v.getTop();
		}
	}

	public void restoreScrollPosition() {
    	// Needs channelList, so it can only be called after onCreate.
    	channelList.setSelectionFromTop(firstVisiblePosition, scrollOffset);
	}
	
	@Override
	public void onResult(Boolean visible) {
		// The visibility change is always posted, but the list is rebuilt only when visible is
		// true. A null Boolean would throw when unboxed at the if.
		handler.post(new ParentVisibilityRunnable(this, visible));
		
		if (visible) {
			updateList();
		}
	}
	
    @Override
    public void onStarted() {
    	// do nothing
    }



	@Override
	public void onChannelsLoaded() {
        // reload the current list
        if (isResumed) {
			updateList();
        }
	}

	@Override
	public void onChannelsLoading() {        
        if (isResumed) {
    		setLoadingVisible(true);
        }
	}

	@Override
	public void onChannelsLoadFinished() {
        if (isResumed) {
    		setLoadingVisible(false);
        }
	}

	/**
	 * On failure the list is rebuilt from whatever channels are already cached; with none, the
	 * main screen shows that the service is unavailable, unless there is no network (Pelneto then
	 * shows "No Network").
	 */
	@Override
	public void onChannelsLoadFailed() {
        if (isResumed) {
        	// With no cache and a working network the argument is false, so only the visibility
        	// runnable is posted. With cached channels, or with no network at all, it is true and
        	// updateList also runs.
        	onResult(ChannelManager.getInstance().loadChannelsFromCache() != null
        			|| !NetworkUtils.isNetworkAvailable(this));
        }
	}
    void showChannelMenu(final Channel channel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The four entries keep fixed positions, and a tap passes the entry's index to
		// ChannelMenuClickListener. Slots 0 and 1 are filled below from the channel's favorite
		// state and from Settings.highBitrate.
		final CharSequence[] items = {" ", " ", "Listeners: " + channel.getListenersString(), "Share"};
		if( channel.isFavorite(getApplicationContext()) ) {
			items[0] = "Unfavorite this Channel";
		} else {
			items[0] = "Favorite this Channel";
		}
		if ( Settings.highBitrate ) {
			items[1] = "Switch to Low bandwidth";
		} else {
			items[1] = "Switch to High bandwidth";
		}
		builder.setTitle(channel.getTitle())
		.setItems(items, new ChannelMenuClickListener(this, channel))
		.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
    }
}
