/*
 * Runs the real PlayerBackgroundService under Robolectric the way the app reaches it. setUp starts
 * the stub API server and Pelneto, binds the service to get its instance, and opens ChannelsView.
 * tap and select click a channel row and show CurrentPlayView, whose load starts playback.
 * Progress is read from the int "status" extra of the broadcasts the shadow application records,
 * so helpers clear that record before an action and sent checks it afterwards. The media session
 * and keys are driven through private framework fields via ReflectionHelpers, as the system would
 * drive them. Settings.aacSupport is static, and tests that expect mp3 URLs set it to false.
 */
package com.pelneto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.ISessionCallback;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelneto.AppHost;
import com.pelneto.ChannelsView;
import com.pelneto.CurrentPlayView;
import com.pelneto.DatabaseManager;
import com.pelneto.MyRemoteControlReceiver;
import com.pelneto.Pelneto;
import com.pelneto.R;
import com.pelneto.Settings;
import com.pelneto.api.Channel;
import com.pelneto.api.ChannelManager;
import com.pelneto.api.StreamUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Playback through the real service as the app joins it: a channel row tapped in ChannelsView,
 * CurrentPlayView's ChannelLoadTask, play2 and the local stream session on Robolectric's
 * MediaPlayer; then the keys, notification, session, focus, calls, plugs and network around it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerBackgroundServiceTest {

	/**
	 * The single application context, used for broadcasts, started services and system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener in the order players are made, so the last entry is the
	 * current player.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private Pelneto pelneto;
	private ChannelsView channels;
	private ActivityController<CurrentPlayView> playView;
	private PlayerBackgroundService service;

	@Before
	public void setUp() throws Exception {
		// Each shadow player reports a 600000 ms duration and finishes preparing 50 ms after
		// prepareAsync.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 50));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		AppHost.startApiServer();
		pelneto = AppHost.startMain(new Intent());
		// Binds with no flags. The service field stays null until onServiceConnected runs.
		app.bindService(new Intent(app, PlayerBackgroundService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = ((ServiceBinder) binder).getService();
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, 0);
		channels = AppHost.startTab(ChannelsView.class, pelneto);
	}

	@After
	public void tearDown() {
		// Stops playback before the play tab is torn down, and skips the destroy step when a test
		// never showed the tab.
		service.stopPlayback();
		if (playView != null)
			playView.pause().stop().destroy();
	}

	@Test
	public void mp3PlaysThroughMediaPlayerToStatus2WithNotification() throws Exception {
		// With AAC support off, the first mp3 URL of the channel is chosen.
		Settings.aacSupport = false;
		tap("Deep Blue");

		assertTrue(service.currentUrl.getUrl().endsWith("/streams/deepblue-high-1.mp3"));
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// In mp3 mode the player's data source is the stream URL itself.
		assertEquals(DataSource.toDataSource(service.currentUrl.getUrl()), shadowOf(player).getDataSource());
		Notification notification = notification();
		assertEquals(Notification.MediaStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
		// While playing, the middle action reads Pause; after a pause it reads Play.
		assertEquals("Previous Pause Next", titles(notification));
		assertEquals("Lumen Drift", notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(frameworkSession().isActive());
		// The options menu offers Pause and hides Play while a stream plays.
		assertTrue(menuShows("Pause"));
		assertFalse(menuShows("Play"));
	}

	@Test
	public void aacPlaysThroughWrapperAndErrorsMoveToNextUrlThenStatus3() throws Exception {
		// Without aacSupport set to false, the service picks the first .aac URL.
		tap("Deep Blue");
		assertTrue(service.currentUrl.getUrl().endsWith("/streams/deepblue-high-1.aac"));
		assertTrue(players.get(players.size() - 1).isPlaying());

		shadowOf(app).clearBroadcastIntents();
		// An error on a player moves playback to the next .aac URL of the playlist, and status 2
		// is sent again.
		shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(AppHost.idleUntil(() -> sent(2)));
		assertTrue(service.currentUrl.getUrl().endsWith("/streams/deepblue-high-2.aac"));
		assertTrue(players.get(players.size() - 1).isPlaying());

		// An error on the last URL sends status 3. The service goes idle, the notification is
		// removed and an Error dialog is shown.
		shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(AppHost.idleUntil(() -> sent(3)));
		assertTrue(service.isIdle());
		assertEquals(0, shadowOf(notificationManager()).size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Error", shadowOf(dialog).getTitle().toString());
	}

	/** Back Porch's two streams fail before they get ready; after the Error dialog the next tap plays. */
	@Test
	public void aChannelWhoseEveryUrlFailsLeavesTheNextChannelPlayable() throws Exception {
		AtomicBoolean ready = new AtomicBoolean();
		// A preparation delay of -1 keeps a player in PREPARING until ready is set, so every error
		// arrives before the stream is ready.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, ready.get() ? 50 : -1));
		select("Back Porch");
		for (String url : new String[] { "/streams/backporch-high-1.aac", "/streams/backporch-high-2.aac" }) {
			assertTrue(AppHost.idleUntil(() -> service.currentUrl != null && service.currentUrl.getUrl().endsWith(url)
					&& shadowOf(players.get(players.size() - 1)).getState() == ShadowMediaPlayer.State.PREPARING));
			shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
		assertTrue(AppHost.idleUntil(() -> sent(3)));
		// Dismisses the Error dialog, then lets later players prepare so the next channel can
		// play.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ready.set(true);

		tap("Night Drive");
		assertEquals("nightdrive", service.getCurrentChannel().getId());
	}

	/** Errors other than 6 retry the same URL three times, then give up with status 3. */
	@Test
	public void mp3ErrorsRetryTheSameUrlThenReportStatus3() throws Exception {
		// Each of the first three errors recreates a player on the same URL and sends status 2.
		// The fourth error sends status 3.
		Settings.aacSupport = false;
		tap("Deep Blue");
		String url = service.currentUrl.getUrl();
		for (int retry = 0; retry < 3; retry++) {
			shadowOf(app).clearBroadcastIntents();
			shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
			assertTrue(AppHost.idleUntil(() -> sent(2)));
			assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
		}
		shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertTrue(AppHost.idleUntil(() -> sent(3)));
		assertTrue(service.isIdle());
	}

	/** A stream address the player refuses is reported, so the next URL of the playlist plays. */
	@Test
	public void mp3AddressThePlayerRefusesMovesToTheNextUrl() throws Exception {
		Settings.aacSupport = false;
		// The channel list loads in the background and must be present before it is read.
		assertTrue(AppHost.idleUntil(() -> ChannelManager.getInstance().getChannels() != null));
		Channel channel = (Channel) ChannelManager.getInstance().getChannels().get(0);
		// Cutting the playlist URL at "playlists/" leaves the server root. The stream addresses
		// follow the pattern root + "streams/<id>-high-N.mp3" seen in the other tests.
		String base = channel.getStreamUrl(true, "mp3").replaceAll("playlists/.*", "");
		// Setting the data source to the first mp3 URL throws the IOException, so the service has
		// to fall through to -high-2.
		ShadowMediaPlayer.addException(DataSource.toDataSource(base + "streams/" + channel.getId() + "-high-1.mp3"), new IOException("refused"));
		tap(channel.getTitle());
		assertTrue(service.currentUrl.getUrl().endsWith("-high-2.mp3"));
		assertTrue(service.isPlaying());
	}

	/** The local stream session plays an mp3 stream again after a stop. */
	@Test
	public void streamSessionPlaysAgainAfterStop() throws Exception {
		StreamSession session = new StreamSession();
		// Drives StreamSession directly, with the service's own ready and error handlers.
		session.setStreamUrl(new StreamUrl("", "http://127.0.0.1/live.mp3", "", "mp3"));
		session.setReadyListener(new StateHandler());
		session.setErrorListener(new ErrorHandler());
		session.start();
		assertTrue(AppHost.idleUntil(() -> session.mediaPlayer.isPlaying()));
		// As on a device, a released player refuses every call.
		shadowOf(session.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		session.stop();
		session.start();
		assertTrue(AppHost.idleUntil(() -> session.mediaPlayer.isPlaying()));
	}

	@Test
	public void mediaKeysFromReceiversAndSessionPauseResumeAndStop() throws Exception {
		tap("Deep Blue");

		// A play/pause key through MyRemoteControlReceiver pauses playback and sends status 0, and
		// the player stops playing.
		mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(service.isPaused());
		assertTrue(sent(0));
		assertFalse(players.get(players.size() - 1).isPlaying());

		// The receiver the service hands to the session, as the system fills the key in.
		shadowOf(app).clearBroadcastIntents();
		// mediaButtonIntent is the PendingIntent the service gives the session. Its saved intent,
		// with a key event added as the system would add it, resumes playback.
		PendingIntent sessionReceiver = ReflectionHelpers.getField(service, "mediaButtonIntent");
		deliver(new Intent(shadowOf(sessionReceiver).getSavedIntent())
				.putExtra(Intent.EXTRA_KEY_EVENT, down(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
		assertTrue(AppHost.idleUntil(() -> sent(2)));
		assertTrue(service.isPlaying());

		// A pause key from the session leaves the service idle with the session state PAUSED, and
		// the notification switches to a Play action.
		sessionButton(KeyEvent.KEYCODE_MEDIA_PAUSE);
		assertTrue(service.isIdle());
		assertEquals(PlaybackState.STATE_PAUSED, sessionState());
		assertEquals("Previous Play Next", titles(notification()));

		shadowOf(app).clearBroadcastIntents();
		// The headset hook key acts as play/pause, so here it resumes playback.
		sessionButton(KeyEvent.KEYCODE_HEADSETHOOK);
		assertTrue(AppHost.idleUntil(() -> sent(2)));
		assertEquals(PlaybackState.STATE_PLAYING, sessionState());

		// Stop leaves the service idle with the session state STOPPED and removes the
		// notification.
		sessionButton(KeyEvent.KEYCODE_MEDIA_STOP);
		assertTrue(service.isIdle());
		assertEquals(PlaybackState.STATE_STOPPED, sessionState());
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	@Test
	public void notificationActionsReachTheSessionCallback() throws Exception {
		tap("Deep Blue");
		// Keeps the first session so the test can later show it no longer acts.
		MediaSession first = frameworkSession();

		// actions[1] is the middle Play/Pause action.
		notificationAction(notification().actions[1].actionIntent);
		assertTrue(service.isIdle());
		assertTrue(sent(0));
		assertEquals(PlaybackState.STATE_PAUSED, sessionState());
		assertEquals("Previous Play Next", titles(notification()));

		shadowOf(app).clearBroadcastIntents();
		notificationAction(notification().actions[1].actionIntent);
		assertTrue(AppHost.idleUntil(() -> sent(2)));
		assertEquals(PlaybackState.STATE_PLAYING, sessionState());
		assertEquals("Previous Pause Next", titles(notification()));

		// Swiping the notification away fires deleteIntent, which stops playback.
		notificationAction(notification().deleteIntent);
		assertTrue(service.isIdle());
		assertEquals(PlaybackState.STATE_STOPPED, sessionState());
		assertEquals(0, shadowOf(notificationManager()).size());
		// Each action's start command made a new session and released the one before.
		sessionButton(first, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		// The key went to the old session, so the service stays idle.
		assertTrue(service.isIdle());
	}

	/** scheduleSleep and cancelSleep, as the Sleep Timer dialog calls them. */
	@Test
	public void sleepTimerStopsPlaybackUnlessCancelled() throws Exception {
		tap("Deep Blue");

		// Scheduling sends a broadcast with sleep set to 5, and the timer stops playback after 15
		// minutes: still playing at 14, idle at 16.
		service.scheduleSleep(15);
		assertEquals(5, lastExtra("sleep"));
		assertTrue(service.isSleepEnabled());
		idleFor(Duration.ofMinutes(14));
		assertTrue(service.isPlaying());
		idleFor(Duration.ofMinutes(2));
		assertTrue(service.isIdle());

		shadowOf(app).clearBroadcastIntents();
		service.scheduleSleep(15);
		// With playback idle, scheduling sends no sleep broadcast, so lastExtra falls back to -1.
		assertEquals(-1, lastExtra("sleep"));
		replay();
		service.scheduleSleep(15);
		service.cancelSleep();
		// Cancelling sends sleep 6 and clears the flag, so playback survives past the 15 minutes.
		assertEquals(6, lastExtra("sleep"));
		assertFalse(service.isSleepEnabled());
		idleFor(Duration.ofMinutes(16));
		assertTrue(service.isPlaying());

		// "Reset to 60 min." replaces the running timer.
		service.scheduleSleep(15);
		service.scheduleSleep(60);
		// The 60 minute timer replaces the 15 minute one: still playing at 16 minutes, idle by 61.
		idleFor(Duration.ofMinutes(16));
		assertTrue(service.isPlaying());
		idleFor(Duration.ofMinutes(45));
		assertTrue(service.isIdle());
	}

	@Test
	public void audioFocusLossPausesGainRestoresDuckLowersVolume() throws Exception {
		Settings.aacSupport = false;
		tap("Deep Blue");
		MediaPlayer player = players.get(players.size() - 1);
		// The listener the service passed with its last audio focus request.
		AudioManager.OnAudioFocusChangeListener focus =
				shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;

		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		// Ducking drops the volume to 0.1, and regaining focus restores 1.
		assertEquals(0.1f, shadowOf(player).getLeftVolume(), 0.001f);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0.001f);
		// A transient loss that cannot duck still leaves isPlaying true.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(service.isPlaying());

		shadowOf(app).clearBroadcastIntents();
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertTrue(service.isPaused());
		assertTrue(sent(0));
		// A permanent loss pauses playback, sends status 0 and releases the player, leaving it in
		// END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** Refused focus, and a destroy while paused after a focus loss, leave no lock held. */
	@Test
	public void refusedFocusAndDestroyWhilePausedReleaseTheLocks() throws Exception {
		AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
		// With focus refused, the stream URL is still chosen, but nothing plays and the wake lock
		// is not held.
		shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		select("Deep Blue");
		assertTrue(AppHost.idleUntil(() -> service.currentUrl != null));
		assertTrue(service.isIdle());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		tap("Deep Blue");
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertTrue(service.isPaused());
		// Destroying the service while paused after a focus loss also releases the wake lock.
		service.onDestroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void phoneCallPausesAndIdleAfterTheCallResumes() throws Exception {
		tap("Deep Blue");

		for (int call : new int[] { TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK }) {
			// Both a ringing call and an off-hook call pause playback, and the return to
			// CALL_STATE_IDLE resumes it with status 2.
			shadowOf(service.telephonyManager).setCallState(call);
			AppHost.idle();
			assertTrue(service.isPaused());
			shadowOf(app).clearBroadcastIntents();
			shadowOf(service.telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
			assertTrue(AppHost.idleUntil(() -> sent(2)));
			assertTrue(service.isPlaying());
		}
		// The media controls registered again after each call act once on a key.
		mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		// A single key press pauses playback, where a key that was acted on twice would leave it
		// playing.
		assertTrue(service.isPaused());
	}

	@Test
	public void headsetUnplugAfterPlugAndBluetoothDisconnectStopPlayback() throws Exception {
		tap("Deep Blue");

		// An unplug with no plug seen before it is ignored, and only an unplug that follows a plug
		// stops playback.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		AppHost.idle();
		assertTrue(service.isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		AppHost.idle();
		assertTrue(service.isIdle());

		replay();
		// A disconnect that comes straight from CONNECTING is ignored, while one from CONNECTED
		// stops playback.
		bluetooth(BluetoothAdapter.STATE_CONNECTING, BluetoothAdapter.STATE_DISCONNECTED);
		assertTrue(service.isPlaying());
		bluetooth(BluetoothAdapter.STATE_CONNECTED, BluetoothAdapter.STATE_DISCONNECTED);
		assertTrue(service.isIdle());
	}

	@Test
	public void connectivityLossStopsAndReplaysOnlyWhenBackInTime() throws Exception {
		tap("Deep Blue");
		ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored after it is removed.
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		shadowOf(connectivity).setActiveNetworkInfo(null);
		// Losing the network stops playback with the session state PAUSED and starts
		// connectionTimer.
		connectivityChange(true);
		assertTrue(service.isIdle());
		assertEquals(PlaybackState.STATE_PAUSED, sessionState());
		idleFor(Duration.ofSeconds(1));
		assertTrue(service.connectionTimer.isTicking());

		shadowOf(app).clearBroadcastIntents();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// A network that returns within a second replays the stream, with status 2 and the session
		// state PLAYING.
		connectivityChange(false);
		assertTrue(AppHost.idleUntil(() -> sent(2)));
		assertEquals(PlaybackState.STATE_PLAYING, sessionState());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		connectivityChange(true);
		// After 31 seconds without a network, the return no longer replays and the service stays
		// idle.
		idleFor(Duration.ofSeconds(31));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		connectivityChange(false);
		idleFor(Duration.ofSeconds(1));
		assertTrue(service.isIdle());
	}

	/**
	 * Next/previous from the key, the notification and the session: the service stops and sends
	 * status 8; Pelneto plays the next or previous favourite, wrapping at both ends.
	 */
	@Test
	public void nextAndPreviousPlayTheAdjacentFavourite() throws Exception {
		tap("Deep Blue");
		// With no favourite channels, next leaves playback running and sends no status 8.
		mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
		assertTrue(service.isPlaying());
		assertFalse(sent(8));

		new DatabaseManager(app).addChannel("deepblue");
		new DatabaseManager(app).addChannel("nightdrive");
		mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
		// Status 8 carries the key in its direction extra, and Pelneto switches to the adjacent
		// favourite.
		assertTrue(sent(8));
		assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, lastExtra("direction"));
		assertEquals("nightdrive", switched());

		// Next from deepblue's neighbour, nightdrive, wraps to deepblue, and previous from
		// deepblue wraps back to nightdrive.
		notificationAction(notification().actions[2].actionIntent);
		assertEquals("deepblue", switched());

		sessionButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals("nightdrive", switched());
	}

	/** Taps the channel row and waits for the play tab to report status 2. */
	private void tap(String title) throws Exception {
		select(title);
		// Blocks until status 2, so callers can read the service and its current player right
		// after.
		assertTrue(AppHost.idleUntil(() -> sent(2)));
	}

	/** Taps the channel row and shows the play tab. */
	private void select(String title) throws Exception {
		ListView list = channels.findViewById(R.id.channels_list);
		// The adapter fills once the channel list has loaded.
		assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		ListAdapter rows = list.getAdapter();
		int row = 0;
		// Only Map items with a matching radio_title count as channel rows. The title must be in
		// the list, because the search has no upper bound.
		while (!(rows.getItem(row) instanceof Map && title.equals(((Map<?, ?>) rows.getItem(row)).get("radio_title"))))
			row++;
		list.performItemClick(rows.getView(row, null, list), row, row);
		// Clearing after the click means sent only sees the broadcasts from the play tab's load
		// onward.
		shadowOf(app).clearBroadcastIntents();
		showPlayTab();
	}

	/** Shows the play tab as LocalActivityManager does on a tab change. */
	private void showPlayTab() {
		// The first call builds the tab under Pelneto. Later calls pause and resume it, as a
		// return to the tab would.
		if (playView == null) {
			playView = Robolectric.buildActivity(CurrentPlayView.class);
			shadowOf(playView.get()).setParent(pelneto);
			playView.setup();
		} else {
			playView.pause().resume();
		}
	}

	/** Waits for Pelneto's channel switch after status 8, then for the new channel to play. */
	private String switched() throws Exception {
		// Lets Pelneto handle status 8 before the broadcasts are cleared and the tab is shown
		// again.
		AppHost.idle();
		shadowOf(app).clearBroadcastIntents();
		showPlayTab();
		assertTrue(AppHost.idleUntil(() -> sent(2)));
		return service.getCurrentChannel().getId();
	}

	private void replay() throws Exception {
		shadowOf(app).clearBroadcastIntents();
		// Restarts the current stream and waits for status 2.
		service.replay();
		assertTrue(AppHost.idleUntil(() -> sent(2)));
	}

	private static KeyEvent down(int key) {
		// Only a key-down event is sent, with no key-up after it.
		return new KeyEvent(KeyEvent.ACTION_DOWN, key);
	}

	/** A key as the system hands it to the receiver registered with AudioManager. */
	private void mediaButton(int key) throws Exception {
		shadowOf(app).clearBroadcastIntents();
		// Targets MyRemoteControlReceiver explicitly, the way the system delivers a media key.
		deliver(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(app, MyRemoteControlReceiver.class)
				.putExtra(Intent.EXTRA_KEY_EVENT, down(key)));
	}

	/**
	 * An explicit broadcast as the system delivers it, to a new instance of the named receiver
	 * only (Robolectric would also hand it to every receiver whose filter matches).
	 */
	private void deliver(Intent intent) throws Exception {
		((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
				.onReceive(app, intent);
		// Runs the work the receiver posted before the caller checks state.
		AppHost.idle();
	}

	/** A key as the system hands it to the media session. */
	private void sessionButton(int key) throws Exception {
		sessionButton(frameworkSession(), key);
	}

	private void sessionButton(MediaSession session, int key) throws Exception {
		// mCbStub is the framework session's callback binder. Calling onMediaButton on it enters
		// the session as a system key would.
		ISessionCallback callback = ReflectionHelpers.getField(session, "mCbStub");
		callback.onMediaButton("com.pelneto", 0, 0,
				new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, down(key)), 0, null);
		AppHost.idle();
	}

	/** Sends the notification's PendingIntent and hands the started intent to onStartCommand. */
	private void notificationAction(PendingIntent action) throws Exception {
		shadowOf(app).clearBroadcastIntents();
		shadowOf(app).clearStartedServices();
		action.send();
		// Robolectric only records the started service, so its intent is handed to onStartCommand
		// by hand.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		AppHost.idle();
	}

	private void bluetooth(int previous, int state) {
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, previous)
				.putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, state));
		AppHost.idle();
	}

	private void connectivityChange(boolean lost) {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, lost));
		AppHost.idle();
	}

	private MediaSession frameworkSession() {
		// The service's mediaSession holds the framework MediaSession in its field named session.
		return ReflectionHelpers.getField(service.mediaSession, "session");
	}

	private int sessionState() {
		// Reads the last playback state the service set on the framework session.
		return ((PlaybackState) ReflectionHelpers.getField(frameworkSession(), "mPlaybackState")).getState();
	}

	/** Whether Pelneto's options menu shows the item with this title. */
	private boolean menuShows(String title) {
		Menu menu = shadowOf(pelneto).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle()))
				return menu.getItem(i).isVisible();
		// An item that is not in the menu counts as not shown.
		return false;
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification notification() {
		// Callers expect exactly the service's one notification.
		return shadowOf(notificationManager()).getAllNotifications().get(0);
	}

	private static String titles(Notification notification) {
		StringBuilder titles = new StringBuilder();
		for (Notification.Action action : notification.actions)
			titles.append(titles.length() > 0 ? " " : "").append(action.title);
		return titles.toString();
	}

	/** Whether a status broadcast with this value was sent since the list was last cleared. */
	private boolean sent(int status) {
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (intent.getIntExtra("status", -1) == status)
				return true;
		// False when no recorded broadcast has this status, or none has a status extra at all.
		return false;
	}

	private int lastExtra(String name) {
		int value = -1;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			value = intent.getIntExtra(name, value);
		return value;
	}

	private static void idleFor(Duration duration) {
		// Advances the main looper's clock by the given time, running each task that falls due, so
		// timers minutes long finish at once.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
