/*
 * Main screen: a TabHost hosts five child activities through a LocalActivityManager, and a radio
 * group styled by RadioButtonStyler acts as the visible tab bar. onCreate builds the tabs, loads
 * settings and registers a receiver for service status broadcasts. onResume starts and binds
 * PlayerBackgroundService, then may jump to the now-playing tab or switch channel from a
 * notification or a stations link. Every use of playerService here is guarded by serviceBound or a
 * null check, and pendingChannel and pendingReload are one-shot values handed out by
 * takePendingChannel and consumePendingReload.
 */
package com.pelneto;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.utils.Utils;
import com.qualcomm.qce.allplay.clicksdk.AllPlayButtonView;
import com.qualcomm.qce.allplay.clicksdk.AllPlayController;
import com.pelneto.cast.CastListener;
import com.pelneto.logging.DebugLogger;
import com.pelneto.player.PlayerBackgroundService;

import java.util.List;

public class Pelneto extends ActionBarActivity implements com.pelneto.Callback {
	/**
	 * Null unless Google Play services is available on API GINGERBREAD_MR1 or later; every use
	 * checks for null first.
	 */
	VideoCastManager castManager;

	private Intent channelsIntent;
	private Intent newsIntent;
	private Intent songsIntent;
	private Intent currentPlayIntent;
	private Intent supportIntent;

	private RadioGroup tabGroup;
	private RadioButtonStyler tabController;

	MenuItem sleepEnabledItem;
	MenuItem pauseItem;
	MenuItem playItem;

	boolean serviceBound;

	PlayerBackgroundService playerService;

	private BroadcastReceiver statusReceiver;

	/**
	 * Index 0 to 4 of the selected tab, kept equal to the tag selectTab shows; Mail favorites is
	 * visible only for 1, and switchChannel tests for 4.
	 */
	int currentTab = 0;
	boolean allPlayEnabled = false;

	boolean pendingReload = false;
	/**
	 * Needed, together with a bound service that is not playing, for the Play menu item to be
	 * visible.
	 */
	boolean playable = false;

	Handler handler = new Handler();

	private ProgressBar loadingProgress;

	boolean exitRequested = false;

	private ServiceConnection playerConnection = new PelnetoServiceConnection(this);

	AllPlayButtonView allPlayButton;

	/**
	 * Single mode: the manager keeps only one hosted activity resumed at a time. Its lifecycle is
	 * driven by hand from onCreate, onResume, onPause and onDestroy.
	 */
	@SuppressWarnings("deprecation")
	LocalActivityManager activityManager = new LocalActivityManager(this, true);

	private MenuItem lowBwItem;

	final void showClearFavoritesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Clear favorites").setMessage("Clear your favorites list?")
				.setCancelable(true).setPositiveButton("Ok", new ClearFavoritesDialogListener(this))
				.setNegativeButton("Cancel", new CancelDialogListener(this));

		AlertDialog cfDialog = builder.create();

		// BadTokenException means the activity's window is gone, so a dialog requested after the
		// screen closed is dropped instead of crashing.
		try {
			cfDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	final void showSleepTimerDialog() {
		if (serviceBound) {
			AlertDialog.Builder stBuilder = new AlertDialog.Builder(this);

			// When a timer is already running, each choice is labelled as a reset.
			final String prefix = playerService.isSleepEnabled() ? "Reset to " : "";

			// Index 0 is Cancel and indexes 1 to 6 are 15, 30, 45, 60, 90 and 120 minutes;
			// setItems reports the clicked index, so reordering these changes what each index
			// means to the listener.
			final CharSequence[] items = { "Cancel", prefix + "15 min.", prefix + "30 min.",
					prefix + "45 min.", prefix + "60 min.", prefix + "90 min.", prefix + "120 min." };

			stBuilder.setTitle("Sleep timer").setItems(items, new SleepTimerDialogListener(this))
					.setCancelable(true);

			AlertDialog cfDialog = stBuilder.create();

			try {
				cfDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	private void setupTabs() {
		RadioButton b1 = (RadioButton) findViewById(R.id.first);
		RadioButton b2 = (RadioButton) findViewById(R.id.second);
		RadioButton b3 = (RadioButton) findViewById(R.id.third);
		RadioButton b5 = (RadioButton) findViewById(R.id.fifth);
		b1.setButtonDrawable(R.drawable.channels_ico);
		b2.setButtonDrawable(R.drawable.favourites_ico);
		b3.setButtonDrawable(R.drawable.news_ico);
		b5.setButtonDrawable(R.drawable.donate_ico);

		tabGroup = (RadioGroup) findViewById(R.id.radio_tab);
		tabController = new RadioButtonStyler(tabGroup);

		tabController.setCheckedBackground(R.drawable.menubtnback);
		tabController.setUncheckedBackground(0);
		// The three arrays pair by position: the n-th checked value uses the n-th checked and
		// unchecked drawable, so R.id.fourth shows donate_ico or donate_ico_off and R.id.fifth the
		// current-play icons.
		tabController.setCheckedValues(new int[] { R.id.first, R.id.second, R.id.third,
				R.id.fourth, R.id.fifth });
		tabController.setCheckedDrawables(new int[] { R.drawable.channels_ico,
				R.drawable.favourites_ico, R.drawable.news_ico, R.drawable.donate_ico,
				R.drawable.current_play_ico });
		tabController.setUncheckedDrawables(new int[] { R.drawable.channels_ico_off,
				R.drawable.favourites_ico_off, R.drawable.news_ico_off,
				R.drawable.donate_ico_off, R.drawable.current_play_ico_off });

		tabController.selectValue(R.id.first);

		tabGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
	}

	@Override
	public void onStarted() {
		//
	}

	public void showConnectionError(int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder
                .setNegativeButton("Exit", new ExitDialogListener(this))
                 .setCancelable(false);
                
		// 0 means no network and 1 a service failure; any other value leaves only the Exit button,
		// with no title or message.
		if( message == 0 ) {
			builder
			 .setTitle("No Network")
			 .setMessage(getResources().getString(R.string.no_network_message))
			 .setPositiveButton("Settings", new WirelessSettingsDialogListener(this));
		} else if( message == 1 ) {
			builder
			 .setTitle("Service")
			 .setMessage(getResources().getString(R.string.service_unavailable))
			 .setPositiveButton("Try Again", new ToggleTabDialogListener(this));
		}

        AlertDialog noErrorDialog = builder.create();
        noErrorDialog.setOnDismissListener(new ExitOnDismissListener(this));
		
		try {
			noErrorDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void onResult(Boolean result) {
		// Only a failed check reacts, by showing the service-unavailable dialog.
		if (!result) {
			showConnectionError(1);
		}
	}

	private String pendingChannel = null;

	public void setPendingChannel(String channelId) {
		pendingChannel = channelId;
	}

	@SuppressLint("NewApi")
	public void selectTab(int tabId) {
		tabController.selectValue(tabId);
		// Tabs are switched by tag, not position: tags were added in the order 0, 2, 1, 3, 4, so
		// R.id.third shows tag 2, the second tab added, which hosts NewsView, and R.id.second
		// shows tag 1, which hosts SongsView.
		switch (tabId) {
		case R.id.first:
			currentTab = 0;
			getTabHost().setCurrentTabByTag("0");
			break;
		case R.id.second:
			currentTab = 1;
			getTabHost().setCurrentTabByTag("1");
			break;
		case R.id.third:
			currentTab = 2;
			getTabHost().setCurrentTabByTag("2");
			break;

		case R.id.fourth:
			currentTab = 3;
			getTabHost().setCurrentTabByTag("3");
			break;

		case R.id.fifth:
			currentTab = 4;
			getTabHost().setCurrentTabByTag("4");
			getTabHost().invalidate();
			break;
		}

		// From Honeycomb on, the options menu is rebuilt so that items tied to currentTab, such as
		// Mail favorites, follow the new tab.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			invalidateOptionsMenu();
	}

	public void showError(String errorMessage) {
        Log.e("SOMA", "Trying to show the error: " + errorMessage);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Error").setMessage(errorMessage).setCancelable(true)
				.setNegativeButton("Ok", new DismissDialogListener(this))
				.setPositiveButton("Try Again", new ReplayDialogListener(this));

		AlertDialog cfDialog = builder.create();

		try {
			cfDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the flag and clears it, so only the first caller after it is set sees true.
	 */
	public boolean consumePendingReload() {
		boolean flag = pendingReload;
		pendingReload = false;

		return flag;
	}

	/**
	 * Returns the channel at most once; later calls get null until setPendingChannel stores
	 * another.
	 */
	public String takePendingChannel() {
		String value = null;

		if (pendingChannel != null) {
			value = pendingChannel;
			pendingChannel = null;
		}

		return value;
	}

	final TabHost getTabHost() {
		return (TabHost) findViewById(R.id.tabhozt);
	}

	protected void switchChannel(String channelId) {
		// Channel changes are ignored while unbound or while the player is loading or stopping, so
		// no pending channel is stored in those states.
		if (!serviceBound)
			return;
		if( playerService == null 
			|| playerService.isLoading() 
			|| playerService.isStopping() )
			return;

		DebugLogger.getInstance().log(getBaseContext(), "Switching to channel: " + channelId);

		setPendingChannel(channelId);

		// TabHost ignores a request for the tab already shown, so when the now-playing tab is
		// current the code switches away first; selecting R.id.fifth is then a real change and the
		// tab listener runs again.
		if (currentTab == 4)
			selectTab(R.id.second);

		selectTab(R.id.fifth);
	}

	public void logDeviceInfo() {
		String device = Build.MODEL;
		String osVer = Build.VERSION.RELEASE;

		Log.e("*****SOMAFM*****", "*********************************");
		Log.e("OSVER", osVer);
		Log.e("MODEL", device);
		Log.e("SPECIAL", "" + DeviceUtils.isLegacyDevice());
		Log.e("*****SOMAFM*****", "*********************************");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both remote-volume paths run only from API GINGERBREAD_MR1 on; otherwise volume keys go
		// to super, which adjusts the music stream chosen in onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			// A connected Cast session takes volume keys first; if it consumes the event, AllPlay
			// and the platform never see it.
			if (castManager != null && castManager.isConnected()) {
				if (castManager.onDispatchVolumeKeyEvent(event, castManager.getVolumeStep())) {
					return true;
				}
			}

			if (AllPlayController.getInstance().isAllPlayPlayerSelected()) {
				int vol, maxVol;
				vol = AllPlayController.getInstance().getAllPlayPlayer().getVolume();
				maxVol = AllPlayController.getInstance().getAllPlayPlayer().getMaxVolume();

				// Each key-down moves the speaker volume by 5, clamped to 0..max: at 98 of 100, up
				// gives 100; at 3, down gives 0. Key-up events and other keys fall through to
				// super.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (event.getKeyCode()) {
					default:
						break;
					case KeyEvent.KEYCODE_VOLUME_UP:
						vol = Math.min(maxVol, vol + 5);
						AllPlayController.getInstance().getAllPlayPlayer().setVolume(vol);
						return true;
					case KeyEvent.KEYCODE_VOLUME_DOWN:
						vol = Math.max(0, vol - 5);
						AllPlayController.getInstance().getAllPlayPlayer().setVolume(vol);
						return true;
					}
				}
			}

		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		// Google Cast
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (Utils.checkGooglePlayServices(this)) {
				castManager = PelnetoApplication.getCastManager();
				if (castManager != null) {
					castManager.setStopOnDisconnect(true);
					castManager.addVideoCastConsumer(new CastListener(getBaseContext()));

				}
			}
		}

		// AllPlay
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && NetworkUtils.isAllPlayEnabled()) {
			// A failure here is logged and skipped: if the view was never built, allPlayButton
			// stays null and no AllPlay item is added; if it fails later, the item is added but
			// stays hidden.
			try {
				allPlayButton = new AllPlayButtonView(this);
				// Attached out of sight, so the controller updates it and reports availability.
				addContentView(allPlayButton, new android.view.ViewGroup.LayoutParams(0, 0));
				// Speakers already on the network show the item at once; the broadcast keeps it current.
				allPlayEnabled = AllPlayController.getInstance().getNumberOfAvailableAllPlayPlayers() > 0;
			}
			catch( final Exception e) {
                DebugLogger.getInstance().log(this, "Error initializing AllPlay controller. " + e.toString());
			}
		}

		logDeviceInfo();

		channelsIntent = new Intent(this, ChannelsView.class);
		newsIntent = new Intent(this, NewsView.class);
		songsIntent = new Intent(this, SongsView.class);
		currentPlayIntent = new Intent(this, CurrentPlayView.class);
		supportIntent = new Intent(this, SupportView.class);

		TabHost th = getTabHost();

		// dispatchCreate has to precede th.setup so the hosted activities can be created through
		// this manager.
		activityManager.dispatchCreate(savedInstanceState);

		th.setup(activityManager);

		th.addTab(th.newTabSpec("0").setIndicator("")
				.setContent(channelsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		th.addTab(th.newTabSpec("2").setIndicator("")
				.setContent(newsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		th.addTab(th.newTabSpec("1").setIndicator("")
				.setContent(songsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		th.addTab(th.newTabSpec("3").setIndicator("")
				.setContent(supportIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		th.addTab(th.newTabSpec("4").setIndicator("")
				.setContent(currentPlayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		DatabaseManager dbManager = new DatabaseManager(getApplicationContext());
		// Settings are loaded before any tab reads Settings.
		dbManager.loadSettings();

		// Status broadcasts from the service are received for the life of the activity; onDestroy
		// unregisters the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelneto.BROADCAST_STATUS");
		statusReceiver = new ServiceBroadcastReceiver(this);

		registerReceiver(statusReceiver, filter);

		th.setOnTabChangedListener(new TabChangeListener(this));
		setupTabs();

		getSupportActionBar().setLogo(R.drawable.bar_logo);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setTitle("");

		// Hardware volume keys control the music stream while this screen is in front, unless
		// dispatchKeyEvent routes them elsewhere.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		loadingProgress = (ProgressBar) findViewById(R.id.soma_loading_progress);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The Cast route button exists only when castManager was set up in onCreate.
		if( castManager != null ) {
			final MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.cast_menu, menu);
			castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
		}
		
		// The AllPlay item is added whenever the button view exists, but shown only while
		// allPlayEnabled is true.
		if (allPlayButton != null) {
			allPlayItem = menu.add("AllPlay");
			allPlayItem.setOnMenuItemClickListener(new AllPlayMenuItemListener(this)).setIcon(
					R.drawable.allplay_white_actionbar_button).setVisible(allPlayEnabled);
			MenuItemCompat.setShowAsAction(allPlayItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}

		MenuItemCompat.setShowAsAction(
				menu.add("Mail favorites").setOnMenuItemClickListener(new MailFavoritesMenuListener(this))
						.setIcon(android.R.drawable.ic_dialog_email).setVisible(currentTab == 1),
				MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItemCompat.setShowAsAction(
				menu.add("Clear favorites").setOnMenuItemClickListener(new ClearFavoritesMenuListener(this))
						.setIcon(android.R.drawable.ic_delete), MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		// Visibility of these items is fixed when the menu is built; the && order keeps
		// playerService from being called while unbound.
		sleepEnabledItem = menu.add("Sleep Enabled");
		sleepEnabledItem.setOnMenuItemClickListener(new SleepMenuListener(this))
			.setIcon(R.drawable.self_timer2x)
			.setVisible(serviceBound && playerService.isSleepEnabled());
		
		MenuItemCompat.setShowAsAction(sleepEnabledItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		MenuItemCompat.setShowAsAction(menu.add("Sleep Timer")
				.setOnMenuItemClickListener(new SleepTimerMenuListener(this))
				.setIcon(android.R.drawable.ic_menu_recent_history), MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		lowBwItem = menu.add("Switch to Low BW");
		lowBwItem.setOnMenuItemClickListener(new BandwidthMenuListener(this))
				.setIcon(android.R.drawable.ic_menu_preferences);

		MenuItemCompat.setShowAsAction(lowBwItem, MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		MenuItemCompat.setShowAsAction(menu.add("Settings").setOnMenuItemClickListener(new SettingsMenuListener(this))
				.setIcon(android.R.drawable.ic_menu_preferences), MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
		
		MenuItemCompat.setShowAsAction(menu.add("Exit")
				.setOnMenuItemClickListener(new ExitMenuListener(this))
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel),
				MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);

		// Play shows only when bound, not playing and playable; Pause shows whenever the bound
		// service is playing, so at most one of the two is visible.
		playItem = menu.add("Play");
		playItem.setOnMenuItemClickListener(new PlayMenuItemListener(this))
				.setIcon(android.R.drawable.ic_media_play)
				.setVisible(serviceBound && !playerService.isPlaying() && playable);

		MenuItemCompat.setShowAsAction(playItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		pauseItem = menu.add("Pause");
		pauseItem.setOnMenuItemClickListener(new PauseMenuItemListener(this))
				.setIcon(android.R.drawable.ic_media_pause)
				.setVisible(serviceBound && playerService.isPlaying());

		MenuItemCompat.setShowAsAction(pauseItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	private MenuItem allPlayItem;

	@Override
	public void onDestroy() {
		// Unbinding goes through the application context because onResume bound through it; an
		// idle service is then stopped as well.
		if (serviceBound) {
			getApplicationContext().unbindService(playerConnection);

			if (playerService.isIdle())
				stopService(new Intent(this, PlayerBackgroundService.class));

			serviceBound = false;
		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is ignored.
		if (statusReceiver != null) {
			try {
				unregisterReceiver(statusReceiver);
			} catch (IllegalArgumentException e) {

			}
		}
		// Static flag shared with PlayerBackgroundService; set here and cleared again in onResume.
		PlayerBackgroundService.stopWhenIdle = true;

		// Hosted tab activities are destroyed before the activity itself, passing whether this is
		// a final finish.
		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	public void onPause() {
		activityManager.dispatchPause(isFinishing());
		super.onPause();
		// Balances incrementUiCounter in onResume; castManager is only non-null on API
		// GINGERBREAD_MR1 and up, so both calls run under the same conditions.
		if( castManager != null )
			castManager.decrementUiCounter();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the bandwidth label is refreshed here: it names the setting to switch to, the
		// opposite of Settings.highBitrate.
		if (lowBwItem != null) {
			if (Settings.highBitrate)
				lowBwItem.setTitle("Switch to Low BW");
			else
				lowBwItem.setTitle("Switch to High BW");
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		PlayerBackgroundService.stopWhenIdle = false;
		activityManager.dispatchResume();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && castManager != null)
			castManager.incrementUiCounter();

		// Starting the service before binding lets it keep running after the activity unbinds.
		if (!PlayerBackgroundService.running)
			startService(new Intent(this, PlayerBackgroundService.class));

		// Binding completes asynchronously, so the serviceBound checks later in this method see
		// the state from before this call.
		if (!serviceBound)
			getApplicationContext().bindService(new Intent(this, PlayerBackgroundService.class),
					playerConnection, Context.BIND_AUTO_CREATE);

		int flags = getIntent().getFlags();
		int fromNotification = getIntent().getIntExtra("FromTheNotification", 0);

		// A notification launch jumps to the now-playing tab, but not when reopened from recents,
		// where the old intent with the extra is delivered again; removing the extra makes the
		// jump happen once.
		if (fromNotification == 1 && (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			getIntent().removeExtra("FromTheNotification");
			selectTab(R.id.fifth);
		}

		final Intent realIntent = getIntent();
		if (realIntent != null && Intent.ACTION_VIEW.equals(realIntent.getAction())) {
			
	        final Uri data = realIntent.getData();
		    if (data != null) {
		        final List<String> pathSeg = data.getPathSegments();
	            // Handles VIEW links whose path is exactly "stations/<channelId>". The link waits in
	            // the intent until the service is bound, then is taken once, so a later resume does
	            // not switch back to it.
	            if (pathSeg != null && pathSeg.size() == 2) {
	                final String firstSegment = pathSeg.get(0);
	                if ("stations".equals(firstSegment) && serviceBound) {
	                	final String channelId = pathSeg.get(1);
		                switchChannel(channelId);
		                realIntent.setData(null);
	                }
	            }
		    }
		}
		
		// While the bound service is playing, every resume lands on the now-playing tab.
		if (serviceBound && playerService != null && playerService.isPlaying()) {
			selectTab(R.id.fifth);
		}
		
		// The no-network dialog is skipped while playback continues; with no service reference it
		// is shown whenever the network is down.
		if (!NetworkUtils.isNetworkAvailable(this)
			&& (playerService == null || (playerService != null && !playerService.isPlaying()))) {
			showConnectionError(0);
		}  
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
