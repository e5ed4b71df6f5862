/*
 * Exercises the cast path from the main activity down to the remote player. setUp starts the API
 * server, takes the application's cast manager and disconnects it, starts Pelneto and waits for
 * the channel list, then empties the remote player's recorded loads, pauses and stops. Each test
 * can then count only its own calls. Tests connect the manager under a session name, play a
 * channel through play(), and check what the remote player recorded. showPlayTab builds the
 * now-playing activity once as a child of Pelneto and later cycles it through pause and resume,
 * which stands for returning to the tab. tearDown disconnects and stops playback so no session or
 * stream carries into the next test.
 */
package com.pelneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.pelneto.api.Channel;
import com.pelneto.api.ChannelManager;
import com.pelneto.api.StreamUrl;
import com.pelneto.cast.CastListener;
import com.pelneto.stub.ApiServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Chromecast item, playing on the device, pause/stop/disconnect and volume keys. */
@RunWith(RobolectricTestRunner.class)
public class ChromecastTest {
	/**
	 * The cast manager the application hands out; tests connect and disconnect it with session
	 * names, and the remote player records calls against those names.
	 */
	private VideoCastManager device;
	/**
	 * The manager's remote player; its lists of loads, pauses and stops are what the tests assert
	 * on, so setUp clears them.
	 */
	private RemoteMediaPlayer remote;
	private Pelneto pelneto;
	/**
	 * Built lazily by showPlayTab and null until its first call, since JUnit creates a new test
	 * instance for each test.
	 */
	private ActivityController<CurrentPlayView> playView;

	@Before
	public void setUp() throws Exception {
		// Every MediaPlayer data source reports a 600000 ms duration and a 50 ms preparation
		// delay, so local playback can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 50));
		AppHost.startApiServer();
		device = PelnetoApplication.getCastManager();
		// Disconnecting before Pelneto starts keeps a session left connected from reaching this
		// test's first playback.
		device.disconnect();
		remote = device.getRemoteMediaPlayer();
		pelneto = AppHost.startMain(new Intent());
		// The channel list arrives asynchronously from the API server; switchChannel in play()
		// looks channels up by id and needs it.
		assertTrue(AppHost.idleUntil(() -> ChannelManager.getInstance().getChannels() != null));
		remote.getLoads().clear();
		remote.getPauses().clear();
		remote.getStops().clear();
	}

	@After
	public void tearDown() {
		device.disconnect();
		pelneto.playerService.stopPlayback();
	}

	/** Asks Pelneto for the channel and shows the player tab, as the tab host would. */
	private void play(String channelId) throws Exception {
		// Pelneto records the chosen channel, then showPlayTab creates or resumes the now-playing
		// activity as the tab host would.
		pelneto.switchChannel(channelId);
		showPlayTab();
		// The clock moves on, so the media player gets prepared and playback has really started.
		assertTrue(AppHost.idleUntil(() -> {
			// Each poll advances the main looper clock by 100 ms, so the 50 ms preparation delay
			// elapses and the prepared callback can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return pelneto.playerService.isPlaying() && !pelneto.playerService.isLoading();
		}));
	}

	private void showPlayTab() {
		if (playView == null) {
			playView = Robolectric.buildActivity(CurrentPlayView.class);
			shadowOf(playView.get()).setParent(pelneto);
			playView.setup();
		} else {
			// A later call pauses and resumes the same activity;
			// connectingWhilePlayingRestartsOnDevice relies on this resume to load the channel on
			// the device.
			playView.pause().resume();
		}
	}

	/**
	 * Titles are CharSequence, hence contentEquals; null comes back when no item matches, and the
	 * caller's click then fails the test.
	 */
	private RoboMenuItem menuItem(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle()))
				return (RoboMenuItem) menu.getItem(i);
		return null;
	}

	@Test
	public void appStartsWithCastManagerAndCastItem() {
		assertSame(device, pelneto.castManager);
		assertEquals(29, device.getFlags());
		assertTrue(device.isStopOnDisconnect());
		assertEquals(VideoCastManager.VolumeType.DEVICE, device.getVolumeType());
		Menu menu = new RoboMenu(pelneto);
		pelneto.onCreateOptionsMenu(menu);
		// The media route item must be in the options menu so a device can be picked.
		assertNotNull(menu.findItem(R.id.media_route_menu_item));
	}

	@Test
	public void playingWhileConnectedLoadsChannelOnDevice() throws Exception {
		// Connecting before playing sends the first playback straight to the device as a single
		// load.
		device.connect("session-1");
		play("deepblue");
		assertTrue(AppHost.idleUntil(() -> remote.getLoads().size() == 1));
		// The channel list is kept for the JVM, so its URLs name the server that first served it.
		Channel channel = pelneto.playerService.getCurrentChannel();
		// Removing the image path from the channel's large image URL leaves the server base. For
		// instance, base plus "images/deepblue-512.png" leaves just base. The expected stream and
		// image URLs are then built without knowing the server's port.
		String base = channel.getXlImage().replace("images/deepblue-512.png", "");
		MediaInfo media = remote.getLastLoad();
		assertEquals(base + "streams/deepblue-high-1.mp3", media.getContentId());
		MediaMetadata meta = media.getMetadata();
		// The device title is the channel title with " (Cast)" appended.
		assertEquals("Deep Blue (Cast)", meta.getString(MediaMetadata.KEY_TITLE));
		assertEquals("Slow ambient and downtempo electronics for late hours.", meta.getString(MediaMetadata.KEY_ARTIST));
		assertEquals(base + "images/deepblue-512.png", meta.getImages().get(0).getUrl().toString());
	}

	/** A stream address with a query string reaches the device whole. */
	@Test
	public void streamAddressKeepsItsQueryString() throws Exception {
		Path data = Files.createTempDirectory("playlists");
		// A one-entry playlist whose stream address carries a query with an ampersand.
		Files.writeString(data.resolve("live.pls"), "[playlist]\nFile1=http://127.0.0.1/live?sid=1&type=mp3\n");
		JSONObject source = new JSONObject().put("url", ApiServer.start(data) + "live.pls").put("format", "mp3").put("quality", "high");
		device.connect("session-6");
		pelneto.playerService.setCurrentChannel(Channel.fromJson(new JSONObject().put("id", "live").put("title", "Live")
				.put("playlists", new JSONArray().put(source))));
		// The list passed here holds the address without its query. The asserted content id equals
		// the playlist's File1 line, not this entry.
		pelneto.playerService.play2(new ArrayList<>(List.of(new StreamUrl("", "http://127.0.0.1/live", "", "mp3"))));
		assertTrue(AppHost.idleUntil(() -> remote.getLoads().size() == 1));
		assertEquals("http://127.0.0.1/live?sid=1&type=mp3", remote.getLastLoad().getContentId());
	}

	@Test
	public void connectingWhilePlayingRestartsOnDevice() throws Exception {
		play("deepblue");
		// Nothing connected yet, so playback stays local and no load is recorded.
		assertTrue(remote.getLoads().isEmpty());
		device.connect("session-2");
		AppHost.idle();
		// Connecting stops local playback; the device load comes only once the play tab is
		// resumed.
		assertFalse(pelneto.playerService.isPlaying());
		showPlayTab();
		assertTrue(AppHost.idleUntil(() -> remote.getLoads().size() == 1));
		assertTrue(pelneto.playerService.isPlaying());
		assertEquals("Deep Blue (Cast)", remote.getLastLoad().getMetadata().getString(MediaMetadata.KEY_TITLE));
	}

	@Test
	public void pauseAndStopReachDevice() throws Exception {
		device.connect("session-3");
		play("deepblue");
		Menu menu = new RoboMenu(pelneto);
		pelneto.onCreateOptionsMenu(menu);
		// The Pause item records a pause and exactly one stop for session-3.
		menuItem(menu, "Pause").click();
		assertFalse(pelneto.playerService.isPlaying());
		assertTrue(remote.getPauses().contains("session-3"));
		assertEquals(List.of("session-3"), remote.getStops());
		// Media keys: play loads the channel on the device again, pause pauses it there.
		remote.getPauses().clear();
		pelneto.playerService.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
		// The play key loads the channel on the device a second time.
		assertTrue(AppHost.idleUntil(() -> remote.getLoads().size() == 2));
		pelneto.playerService.handleKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
		assertFalse(pelneto.playerService.isPlaying());
		assertEquals(1, remote.getPauses().size());
	}

	@Test
	public void disconnectOrErrorStopsPlayback() throws Exception {
		device.connect("session-4");
		play("deepblue");
		device.disconnect();
		AppHost.idle();
		assertFalse(pelneto.playerService.isPlaying());
		// A disconnect stops playback without sending a pause to the device.
		assertTrue(remote.getPauses().isEmpty());
		// The application on the device disconnecting with an error is reported as a stop too.
		play("deepblue");
		// Calls the cast listener directly with an error code, as the library does when the device
		// application disconnects.
		new CastListener(pelneto.getBaseContext()).onApplicationDisconnected(7);
		AppHost.idle();
		assertFalse(pelneto.playerService.isPlaying());
	}

	@Test
	public void volumeKeysGoToDeviceWhileConnected() throws Exception {
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		double volume = device.getVolume();
		// Not connected: the key is not consumed and the device volume stays where it was.
		assertFalse(pelneto.dispatchKeyEvent(up));
		assertEquals(volume, device.getVolume(), 1e-9);
		device.connect("session-5");
		assertTrue(pelneto.dispatchKeyEvent(down));
		// Connected, each volume key moves the device volume by 0.05; the delta of 1e-9 absorbs
		// floating-point error.
		assertEquals(volume - 0.05, device.getVolume(), 1e-9);
		showPlayTab();
		// The play tab consumes the up key too, bringing the volume back to where it began.
		assertTrue(playView.get().dispatchKeyEvent(up));
		assertEquals(volume, device.getVolume(), 1e-9);
	}
}
