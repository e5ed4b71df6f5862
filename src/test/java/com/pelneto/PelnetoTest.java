package com.pelneto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.RadioGroup;

import com.pelneto.api.Channel;
import com.pelneto.api.ChannelManager;
import com.pelneto.api.StreamUrl;
import com.pelneto.player.PlayerBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.Set;

/** The main screen: the splash hand-over, the options menu, the deep link and the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PelnetoTest {

	private static String tab(Pelneto pelneto) {
		return shadowOf(pelneto.getTabHost()).getCurrentTabSpec().getTag();
	}

	@Test
	public void splashHandsOverToPelnetoWithFiveTabsTheServiceAndSavedSettings() throws Exception {
		// These are saved before the splash starts, so the values checked below must come from the
		// database.
		Settings.channelView = 1;
		Settings.aacSupport = false;
		new DatabaseManager(RuntimeEnvironment.getApplication()).saveSettings();

		SomaSplashScreen splash = Robolectric.buildActivity(SomaSplashScreen.class).setup().get();
		// The timer thread starts Pelneto, then finishes the splash.
		assertTrue(AppHost.idleUntil(splash::isFinishing));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Pelneto.class.getName(), next.getComponent().getClassName());

		Pelneto pelneto = ScreenSteps.main(next).get();
		String[] tabs = { "ChannelsView", "SongsView", "NewsView", "SupportView", "CurrentPlayView" };
		// Tags are the indexes "0" to "4"; substring(1) drops the leading dot of the short class
		// name.
		for (int i = 0; i < 5; i++)
			assertEquals(tabs[i], shadowOf(shadowOf(pelneto.getTabHost()).getSpecByTag("" + i)).getContentAsIntent()
					.getComponent().getShortClassName().substring(1));
		assertEquals("0", tab(pelneto));
		assertEquals(5, ((RadioGroup) pelneto.findViewById(R.id.radio_tab)).getChildCount());
		assertTrue(pelneto.serviceBound);
		assertNotNull(pelneto.playerService);
		assertEquals(1, Settings.channelView);
		assertFalse(Settings.aacSupport);

		// The tab buttons switch tabs.
		pelneto.findViewById(R.id.third).performClick();
		assertEquals("2", tab(pelneto));
	}

	@Test
	public void sleepTimerSchedulesShowsItsIndicatorAndCancels() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		ScreenSteps.play(pelneto, "Night Drive");
		// The sleep indicator stays hidden until a timer is set.
		assertFalse(ScreenSteps.menuItem(pelneto, "Sleep Enabled").isVisible());

		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Sleep Timer"));
		AlertDialog timer = ScreenSteps.dialog();
		assertEquals("Sleep timer", shadowOf(timer).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Cancel", "15 min.", "30 min.", "45 min.", "60 min.", "90 min.", "120 min." },
				shadowOf(timer).getItems());
		// Index 0 is Cancel, so 1 picks "15 min.".
		ScreenSteps.choose(timer, 1);
		assertTrue(pelneto.playerService.isSleepEnabled());
		assertTrue(pelneto.sleepEnabledItem.isVisible());

		// The indicator opens the same dialog, now offering resets; Cancel ends the timer.
		ScreenSteps.tap(pelneto.sleepEnabledItem);
		timer = ScreenSteps.dialog();
		// With a timer running, each length reads "Reset to …".
		assertEquals("Reset to 15 min.", shadowOf(timer).getItems()[1].toString());
		ScreenSteps.choose(timer, 0);
		assertFalse(pelneto.playerService.isSleepEnabled());
		assertFalse(pelneto.sleepEnabledItem.isVisible());
	}

	@Test
	public void bandwidthItemTogglesIsSavedAndReloadsWhilePlaying() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Switch to Low BW"));
		assertFalse(Settings.highBitrate);
		assertNotNull(ScreenSteps.menuItem(pelneto, "Switch to High BW"));
		// The in-memory value is set to true, so reading false from the database proves the toggle
		// was saved.
		Settings.highBitrate = true;
		new DatabaseManager(pelneto).loadSettings();
		assertFalse(Settings.highBitrate);

		// While playing, the channel plays again in the new bandwidth.
		CurrentPlayView play = ScreenSteps.play(pelneto, "Night Drive");
		assertTrue(((StreamUrl) play.streamUrls.get(0)).getUrl().endsWith("nightdrive-low-1.aac"));
		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Switch to High BW"));
		assertTrue(Settings.highBitrate);
		// Switching while playing moves to the now-playing tab, which reloads the channel.
		assertEquals("4", tab(pelneto));
		CurrentPlayView again = AppHost.startTab(CurrentPlayView.class, pelneto);
		assertTrue(AppHost.idleUntil(() -> again.streamUrls.size() > 0
				&& ((StreamUrl) again.streamUrls.get(0)).getUrl().endsWith("nightdrive-high-1.aac")
				&& again.playerService.isPlaying()));
	}

	@Test
	public void pausePlayAndExitItems() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		ScreenSteps.play(pelneto, "Night Drive");
		assertFalse(ScreenSteps.menuItem(pelneto, "Play").isVisible());

		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Pause"));
		assertTrue(pelneto.playerService.isIdle());
		assertFalse(pelneto.pauseItem.isVisible());
		assertTrue(pelneto.playItem.isVisible());

		ScreenSteps.tap(pelneto.playItem);
		assertEquals("4", tab(pelneto));
		ScreenSteps.nowPlaying(pelneto);
		assertEquals("nightdrive", pelneto.playerService.getCurrentChannel().getId());
		assertTrue(pelneto.pauseItem.isVisible());

		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Exit"));
		assertTrue(pelneto.playerService.isIdle());
		assertEquals(PlayerBackgroundService.class.getName(),
				shadowOf(pelneto).getNextStoppedService().getComponent().getClassName());
		assertTrue(pelneto.isFinishing());
	}

	@Test
	public void stationsDeepLinkSwitchesChannel() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pelneto.com/stations/deepblue"));
		assertEquals(Pelneto.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ActivityController<Pelneto> main = ScreenSteps.main(link);
		// The first resume comes before the service is bound; the link is acted on once it is.
		assertEquals("0", tab(main.get()));
		// The Channels tab has loaded the channel list by then.
		assertTrue(AppHost.idleUntil(() -> ChannelManager.getInstance().getChannels() != null));
		// Pausing and resuming runs onResume again now that the service is bound.
		main.pause().resume();
		assertEquals("4", tab(main.get()));
		ScreenSteps.nowPlaying(main.get());
		assertEquals("deepblue", main.get().playerService.getCurrentChannel().getId());

		// Taken once: after another channel is chosen, a resume starts no load of the link's.
		ScreenSteps.play(main.get(), "Night Drive");
		main.pause().resume();
		// No progress dialog means no new load of the linked channel was started.
		assertNull(ScreenSteps.nowPlaying(main.get()).progressDialog);
	}

	/** How many dialogs with this title were shown. */
	private static long shown(String title) {
		// ShadowDialog keeps every dialog shown during the test, including dismissed ones, so this
		// counts repeats.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& title.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
	}

	@Test
	public void withoutNetworkTheNoNetworkDialogOffersSettingsAndExit() throws Exception {
		ActivityController<Pelneto> main = ScreenSteps.main(new Intent());
		Pelneto pelneto = main.get();
		ScreenSteps.play(pelneto, "Night Drive");
		ConnectivityManager connectivity = (ConnectivityManager) pelneto.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as no connectivity.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// While something plays, no dialog; once stopped, a resume shows it.
		main.pause().resume();
		assertEquals(0, shown("No Network"));
		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Pause"));
		main.pause().resume();
		AlertDialog dialog = ScreenSteps.dialog();
		assertEquals(1, shown("No Network"));
		assertEquals(pelneto.getString(R.string.no_network_message), shadowOf(dialog).getMessage().toString());
		// The positive button opens the wireless settings and leaves the app running.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(pelneto).getNextStartedActivity().getAction());
		assertFalse(pelneto.isFinishing());

		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Play"));
		// Play without a network only shows a toast.
		assertEquals(pelneto.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());

		main.pause().resume();
		dialog = ScreenSteps.dialog();
		assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertTrue(pelneto.isFinishing());
	}

	@Test
	public void aFailedChannelLoadShowsTheCachedListElseTheServiceDialogOnce() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		String base = NetworkConfig.apiBaseUrl;
		// Without a network no server answers, and "No Network" tells it, not "Service".
		try (ServerSocket socket = new ServerSocket(0)) {
			NetworkConfig.apiBaseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
		ConnectivityManager connectivity = (ConnectivityManager) pelneto.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The singleton is cleared so the tab loads again instead of reusing a cached list.
		ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
		AppHost.startTab(ChannelsView.class, pelneto);
		// The failed request writes to the RadioJSON log; the idle lets any dialog post before
		// counting.
		assertTrue(AppHost.idleUntil(() -> !ShadowLog.getLogsForTag("RadioJSON").isEmpty()));
		AppHost.idle();
		assertEquals(0, shown("Service"));

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// The server answers under this path without channel data, unlike the refused connection
		// above.
		NetworkConfig.apiBaseUrl = base + "missing/";
		ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
		ChannelsView channels = AppHost.startTab(ChannelsView.class, pelneto);
		assertTrue(AppHost.idleUntil(() -> shown("Service") > 0));
		// No further request follows, so no second dialog.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			AppHost.idle();
		}
		assertEquals(1, shown("Service"));
		AlertDialog dialog = ScreenSteps.dialog();
		assertEquals(pelneto.getString(R.string.service_unavailable), shadowOf(dialog).getMessage().toString());
		assertEquals("Try Again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(0, ScreenSteps.rows(channels.channelList));

		// Once a load has cached the list, a failed one shows it and no dialog.
		NetworkConfig.apiBaseUrl = base;
		// This load succeeds and caches the list; the failed load after it must show that list and
		// add no dialog.
		ScreenSteps.channels(pelneto);
		NetworkConfig.apiBaseUrl += "missing/";
		ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
		ScreenSteps.channels(pelneto);
		assertEquals(1, shown("Service"));
		// The base URL is static and is set back here for later tests.
		NetworkConfig.apiBaseUrl = base;
	}

	@Test
	public void playbackErrorDialogOffersOkAndTryAgain() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		// Night Drive's (the second channel's) two streams cannot be opened.
		ChannelsView channels = ScreenSteps.channels(pelneto);
		// Builds the stream base from the playlist URL, e.g. ".../playlists/..." becomes
		// ".../streams/nightdrive-high-", then "1.aac" and "2.aac".
		String base = ((Channel) ChannelManager.getInstance().getChannels().get(1)).getStreamUrl(true, "aacp")
				.replaceAll("playlists/.*", "streams/nightdrive-high-");
		Set<DataSource> broken = Set.of(DataSource.toDataSource(base + "1.aac"), DataSource.toDataSource(base + "2.aac"));
		// A one-element array lets the provider lambda see the later change to false.
		boolean[] failing = { true };
		// A null MediaInfo makes the shadow player fail that source; the others last 600000 ms and
		// take 50 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> failing[0] && broken.contains(ds)
				? null : new ShadowMediaPlayer.MediaInfo(600000, 50));
		ScreenSteps.tapChannel(channels, "Night Drive");
		AppHost.startTab(CurrentPlayView.class, pelneto);
		// Both streams fail, but only one Error dialog appears.
		assertTrue(AppHost.idleUntil(() -> shown("Error") == 1));
		AlertDialog error = ScreenSteps.dialog();
		assertTrue(shadowOf(error).getMessage().toString().startsWith("Stream failed to start"));
		assertEquals("Ok", error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Try Again", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertTrue(pelneto.playerService.isIdle());

		failing[0] = false;
		// Try Again retries the channel, which now plays, and dismisses the dialog.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.idleUntil(() -> pelneto.playerService.isPlaying()));
		assertFalse(error.isShowing());
	}

	@Test
	public void wifiOnlyWithoutWifiStopsAndRefusesToPlay() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		ScreenSteps.play(pelneto, "Night Drive");
		// Saved so that readers of the database also see Wi-Fi only; the finally resets only the
		// static field.
		Settings.wifiOnly = true;
		new DatabaseManager(pelneto).saveSettings();
		String wifiMessage = pelneto.getString(R.string.wifi_message);
		try {
			// Connectivity changes to mobile: WifiReceiver reports no Wi-Fi, and playback stops.
			NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			// Simulates a switch to a connected mobile network through the connectivity broadcast.
			pelneto.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
					.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
			AppHost.idle();
			assertTrue(pelneto.playerService.isIdle());
			assertEquals(wifiMessage, ShadowToast.getTextOfLatestToast());

			ShadowToast.reset();
			ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Play"));
			assertEquals(wifiMessage, ShadowToast.getTextOfLatestToast());

			ShadowToast.reset();
			pelneto.selectTab(R.id.first);
			ChannelsView channels = ScreenSteps.channels(pelneto);
			ScreenSteps.tapChannel(channels, "Deep Blue");
			assertEquals(wifiMessage, ShadowToast.getTextOfLatestToast());
			// Under Wi-Fi only, a channel tap stays on the Channels tab and starts nothing.
			assertEquals("0", tab(pelneto));
			assertTrue(pelneto.playerService.isIdle());
		} finally {
			Settings.wifiOnly = false;
		}
	}
}
