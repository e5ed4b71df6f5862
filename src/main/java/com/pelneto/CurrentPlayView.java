/*
 * Shows the channel now playing and its recent songs, kept in step with a bound player service and
 * a shared history manager. onResume subscribes to history events and then either binds the
 * service or, once bound, runs syncWithService. That method takes the service's channel and any
 * channel handed over by the parent Pelneto activity, then starts a ChannelLoadTask or refreshes
 * the song list. History callbacks rebuild the song adapter and post the swap to the handler, and
 * a receiver registered in onCreate gets status broadcasts until onDestroy.
 */
package com.pelneto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelneto.api.Channel;
import com.pelneto.api.HistoryListener;
import com.pelneto.api.HistoryManager;
import com.pelneto.api.RecentSongs;
import com.pelneto.api.Song;
import com.pelneto.api.StreamUrl;
import com.pelneto.player.PlayerBackgroundService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class CurrentPlayView extends Activity implements HistoryListener, Callback  {
	// UI elements
	private TextView titleView;
	private TextView djView;
	private TextView descriptionView;
	ListView songsList;
	ImageView channelImage;
	ProgressBar imageProgress;
	private ImageButton channelInfoButton;
	ToggleButton playToggle;
	ProgressDialog progressDialog;
	private int firstVisiblePosition;
	private int scrollOffset;
	private boolean isResumed = false;

	// status tracking
	Channel currentChannel = null;
	RecentSongs currentPlay;
	private BroadcastReceiver statusReceiver;
	/**
	 * syncWithService calls it in several branches, so it must be set before that method runs.
	 */
	PlayerBackgroundService playerService;
	ArrayList streamUrls = new ArrayList();
	Handler handler = new Handler();
	
	// misc
	private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
	boolean isBound;
	

	void showSongMenu(final Song song) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final CharSequence[] items = {" ", "Share", "Search in the store", "Search with Google"};
		if( song.isFavorite(getApplicationContext()) ) {
			items[0] = "Unfavorite";
		} else {
			items[0] = "Favorite";
		}
		// With album A the title reads the artist, a line break, "by" and the song's title, then "
		// on A". A null or empty album leaves off the last part.
		String songStr = song.getArtist() + "\nby " + song.getTitle();
		if (song.getAlbum() != null && !song.getAlbum().equals("")) {
			songStr += " on " + song.getAlbum();
		}
		builder.setTitle(songStr)
		.setItems(items, new SongMenuClickListener(this, song, songStr))
		.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show(); 

	}
	
	/**
	 * Load up the channel streams
	 */
	final boolean loadStreams(String playlistUrl, String format) {
		String line;
		boolean isReadOk = false;
		// Keeps only lines starting with File and takes what follows the first '=' as a stream
		// URL; for example File1=abc=1 yields abc=1. A File line with no '=' throws at index [1],
		// and the catch turns that into false. A null stream returns false and leaves streamUrls
		// unchanged.
		InputStream inputStream = NetworkUtils.openStream(playlistUrl);

		if( inputStream != null ) {
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			try {
				// A fresh list replaces the old one before reading, so a read that fails partway
				// leaves only the URLs gathered up to that point.
				streamUrls = new ArrayList();
				while ((line = br.readLine()) != null) {
					if (line.startsWith("File")) {
						// Split at the first '=' only, so a URL that itself contains '=' stays whole.
						streamUrls.add(new StreamUrl("", line.split("=", 2)[1], "", format));
					}
				}
				br.close();
				isReadOk=true;
			} catch (Exception e) {
				e.printStackTrace();
				// A read that fails partway still closes the reader and its connection.
				try {
					br.close();
				} catch (Exception closeError) {
				}
			}
		}

		return isReadOk;
	}

	final void playChannel() {
		// Only points the history manager at the channel; with no channel or no network, nothing
		// changes.
		if (currentChannel != null && NetworkUtils.isNetworkAvailable(this)) {
			HistoryManager.getInstance().setChannelId(currentChannel.getId());
		} 
	}

	final void showChannelInfo() {
		if (currentChannel != null) {
			// Hides the screen shown when nothing plays. The info button, the cover image and the
			// description all share one ChannelInfoClickListener, and CoverLoadListener receives
			// the image loader's events for the cover.
			findViewById(R.id.noplay_screen).setVisibility(View.GONE);
			
			channelInfoButton = (ImageButton) findViewById(R.id.btn_channel_info);
			
	        if (channelInfoButton != null) {
	        	channelInfoButton.setOnClickListener(new ChannelInfoClickListener(this));
	        }
	        
			channelImage = (ImageView) findViewById(R.id.img_current_radio);
			imageProgress = (ProgressBar) findViewById(R.id.img_progress);
    		ImageLoader.getInstance().displayImage(currentChannel.getImage(), channelImage, new CoverLoadListener(this));
			
			channelImage.setOnClickListener(new ChannelInfoClickListener(this));
			
			titleView = (TextView) findViewById(R.id.title);
			djView = (TextView) findViewById(R.id.dj);
			descriptionView = (TextView) findViewById(R.id.description);
			descriptionView.setText(currentChannel.getDescription());
			descriptionView.setOnClickListener(new ChannelInfoClickListener(this));
			titleView.setText(currentChannel.getTitle());
			djView.setText("DJ: " + currentChannel.getDj());
		}
	}

	final void dismissProgress() {
		if (isFinishing()) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	final void showChannelMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// currentChannel must be non-null. Entry 0 names the favorite action, entry 1 the
		// bandwidth opposite to Settings.highBitrate, entry 2 the listener count and entry 3
		// Share; PlayerMenuListener gets the tapped index.
		final CharSequence[] items = {" ", " ", "Listeners: " + currentChannel.getListenersString(), "Share"};
		if( currentChannel.isFavorite(getApplicationContext()) ) {
			items[0] = "Unfavorite this Channel";
		} else {
			items[0] = "Favorite this Channel";
		}
		if ( Settings.highBitrate ) {
			items[1] = "Switch to Low bandwidth";
		} else {
			items[1] = "Switch to High bandwidth";
		}
		builder.setTitle(currentChannel.getTitle())
		.setItems(items, new PlayerMenuListener(this))
		.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/** 
	 * Takes the song history and updates the list's adapter to display it
	 */
	final void updateSongList() {
		BaseAdapter adapter = buildSongAdapter();
		if (adapter != null) {
			handler.post(new UpdateSongsRunnable(this, adapter));
		}
	}


	/**
	 * Gets an adapter for building the song history list
	 * @return  an adapter or null if the history wasn't retrieved
	 */
	private BaseAdapter buildSongAdapter()
	{
		// Returns null when there are no recent songs or they hold no list, and updateSongList
		// then posts nothing. An empty song list still yields an adapter with no rows.
		BaseAdapter adapter = null;

		ArrayList songList = new ArrayList();
		if( HistoryManager.getInstance().getRecentSongs() != null )
		{
			currentPlay = HistoryManager.getInstance().getRecentSongs();
			ArrayList songs = currentPlay.getSongs();
			if(  songs != null )
			{
				for( int j=0; j< songs.size(); j++)
				{
					HashMap curItem = new HashMap();
					curItem.put("time", ((Song)songs.get(j)).getTimeText());
					if( j == 0 )
					{
						// The first entry counts as the song playing now, so its time text is
						// replaced by Now.
						curItem.put("time", "Now");
					}
					// The author key holds the song's title and the title key holds its artist.
					// With album A, author becomes the title, " - " and A.
					curItem.put("author", ((Song)songs.get(j)).getTitle());
					curItem.put("title", ((Song)songs.get(j)).getArtist());
					if( ((Song)songs.get(j)).getAlbum() != null && !((Song)songs.get(j)).getAlbum().equals("") )
					{
						curItem.put("author", ((Song)songs.get(j)).getTitle() + " - "+((Song)songs.get(j)).getAlbum());
					}
					if( ((Song)songs.get(j)).isFavorite(getApplicationContext()) )
					{
						// Stores a drawable resource id, which the from and to arrays below map
						// onto the img_song_fav view.
						curItem.put("favorite", R.drawable.star_on);
					}
					else {
						curItem.put("favorite", R.drawable.star_off);
					}
					songList.add(curItem);
				}

				adapter = new HtmlAdapter(this, songList, 
						R.layout.playsong_row, new String[] { "time", "author", "title",  "favorite"}, new int[] { R.id.time, R.id.author, R.id.title, R.id.img_song_fav });
			}
		}

		return adapter;
	}
	
	@Override
	public void onResult(Boolean isAlive) {
		updateSongList();
	}

	@Override
	public void onStarted() {
		// do nothing
	}
	
	/*
	 * <p>
	 * Syncs up the current play activity with the player service instance
	 * </p>
	 */
	protected void syncWithService() {
		if (playerService != null && playerService.isPlaying()) {
			currentChannel = playerService.getCurrentChannel();
		}
		// getParent must return a Pelneto instance or this cast throws. The pending value is
		// compared below against both the channel's id and its title.
		String pendingChannel = ((Pelneto) getParent()).takePendingChannel();
		boolean pendingReload = ((Pelneto) getParent()).consumePendingReload();
		if (pendingChannel != null) {
			if (currentChannel != null) {
				// A new load starts when the pending channel matches the current one by neither id
				// nor title, or when a reload is pending.
				if (!(currentChannel.getId().equals(pendingChannel) || currentChannel.getTitle().equals(pendingChannel)) || pendingReload)  {
				    final ChannelLoadTask task = new ChannelLoadTask(this);
					task.execute(new String[] { pendingChannel });
				} else 	{
					// On a match, the song list is redrawn from history only when the history
					// already holds this channel's id; otherwise playChannel points the history
					// manager at it. A stopped service is restarted with replay.
					if (HistoryManager.getInstance().getRecentSongs() != null 
							&& HistoryManager.getInstance().getChannelId() != null
							&& HistoryManager.getInstance().getChannelId().equals(currentChannel.getId())) {
						updateSongList();
					} else {
						playChannel();
					}
					handler.post(new PlayViewRefreshRunnable(this));
					if (!playerService.isPlaying()) {
						playerService.replay();
					}
				}
			} else {
			    final ChannelLoadTask task = new ChannelLoadTask(this);
				task.execute(new String[] { pendingChannel });
			}
		} else {
			// With nothing pending, the screen follows the service. If the service is not idle,
			// its channel becomes current and the history is reused or requested as above; an idle
			// service leaves the screen as it is.
			if( !playerService.isIdle() ) {
				currentChannel = playerService.getCurrentChannel();
				if (HistoryManager.getInstance().getRecentSongs() != null 
						&& HistoryManager.getInstance().getChannelId() != null
						&& currentChannel != null
						&& HistoryManager.getInstance().getChannelId().equals(currentChannel.getId())) {
					updateSongList();
				} else {
					playChannel();
				}
				handler.post(new PlayViewRefreshRunnable(this));
			}
		}
	}

    public void saveScrollPosition() {
        if (songsList != null) {
            firstVisiblePosition = songsList.getFirstVisiblePosition();
            View v = songsList.getChildAt(0);
            // The offset can be negative when the top row is partly scrolled off. An empty list
            // saves offset 0.
            scrollOffset = (v == null) ? 0 : v.getTop();
        }
    }
    

	public void restoreScrollPosition() {
		songsList.setSelectionFromTop(firstVisiblePosition, scrollOffset);
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	
    	// API level 10 and above only: the cast manager gets first chance at the key, and a
    	// consumed key stops here.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
    		// Give the application's handler the first chance at the key event
    		VideoCastManager castManager = PelnetoApplication.getCastManager();
    		if ( castManager != null
    			 && castManager.isConnected() 
    			 && castManager.onDispatchVolumeKeyEvent(event, castManager.getVolumeStep())) {
    			return true;
    		}
    	}

    	// Otherwise fall back to the super class
    	 return super.dispatchKeyEvent(event);
    }

    @Override
    public void onHistoryLoaded() {
	    updateSongList();
	}
    
    @Override
    public void onHistoryLoading() {
	}
    
    @Override
    public void onHistoryFinished() {
	}
    
    @Override
    public void onHistoryFailed() {
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playradio);
        
        // create status receiver for picking up service updates
        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction("com.pelneto.BROADCAST_STATUS");
        statusReceiver = new StatusReceiver(this);
        // Registered here and unregistered in onDestroy, so status broadcasts still reach this
        // screen while it is paused.
        registerReceiver(statusReceiver, statusIntentFilter);

		songsList = (ListView) findViewById(R.id.songs_list);
		songsList.setOnItemClickListener(new SongClickListener(this));

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Empty and without a super call, so no view state is saved for recreation; the screen is
	 * rebuilt from the service and the history instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onDestroy() {
        if (statusReceiver != null) {
        	try {
        		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
        		// registered. Ignoring it lets teardown go on to unbind the service.
        		unregisterReceiver(statusReceiver);
        	} catch (IllegalArgumentException e) {
        		// ok, do nothing here
        	}
        }
        
        if (isBound) {
        	Context context = getApplicationContext();
            // Uses the application context because onResume bound with it, and an unbind must go
            // through the same context that made the binding.
            context.unbindService(serviceConnection);
            isBound = false;
        }

		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
    	isResumed = false;
		HistoryManager.getInstance().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
    	isResumed = true;
		HistoryManager.getInstance().addListener(this);
		
    	// When not yet bound, binding is requested with BIND_AUTO_CREATE, which creates the
    	// service if needed. On this path the method does not call syncWithService itself.
    	if (!isBound) {
        	Context context = getApplicationContext();
            Intent i = new Intent(this, PlayerBackgroundService.class);
            context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    	} else {
    		syncWithService();
    	}
	}

}
