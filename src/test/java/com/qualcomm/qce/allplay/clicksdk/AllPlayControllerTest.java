package com.qualcomm.qce.allplay.clicksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.pelneto.AppHost;
import com.pelneto.Pelneto;
import com.pelneto.api.Channel;
import com.pelneto.api.StreamUrl;
import com.pelneto.player.PlayerBackgroundService;
import com.qualcomm.qce.allplay.controllersdk.Error;
import com.qualcomm.qce.allplay.controllersdk.Player;
import com.qualcomm.qce.allplay.controllersdk.PlayerManager;
import com.qualcomm.qce.allplay.controllersdk.PlayerState;
import com.qualcomm.qce.allplay.controllersdk.Zone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AllPlay speakers through Pelneto's AllPlay item, the device dialog and its adapters,
 * with the player service as the controller's listener. Speakers come and go on the stand-in
 * PlayerManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AllPlayControllerTest {

	private String api;
	private PlayerBackgroundService service;
	private Pelneto pelneto;
	private PlayerManager network;
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Every media source reports a 600000 ms (10 minute) duration and takes 50 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 50));
		// Players are kept in creation order; localPlayer() takes the last one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		api = AppHost.startApiServer();
		// The controller, its player, the dialog and the button list outlive a test: start clean.
		AllPlayButtonView.sAllPlayButtonViewVector.clear();
		AllPlayDeviceDialog.sAllPlayDeviceDialogInstance = null;
		AllPlayDeviceDialog.sDialogShown = false;
		// No zone chosen, so no speaker starts out as the current one.
		AllPlayPlayer.getInstance().setZone(null);
		// The manager is a shared instance; speakers a previous test added are still there unless
		// removed.
		network = PlayerManager.getInstance(null);
		for (String id : new String[] { "kitchen", "hall", "porch" })
			network.removeSpeaker(id);

		service = AppHost.startService();
		pelneto = Robolectric.buildActivity(Pelneto.class).setup().get();
		// Speakers are added only once the manager is started.
		assertTrue(AppHost.idleUntil(network::isStarted));
		network.addSpeaker("kitchen", "Kitchen", true, true, 40);
		network.addSpeaker("hall", "Hall", true, true, 60);
		AppHost.idle();
	}

	@Test
	public void speakersOnTheNetworkShowTheAllPlayItem() {
		assertTrue(allPlayItem().isVisible());
		// A main screen made while they are there shows it at once.
		pelneto = Robolectric.buildActivity(Pelneto.class).setup().get();
		assertTrue(allPlayItem().isVisible());
		network.removeSpeaker("kitchen");
		network.removeSpeaker("hall");
		AppHost.idle();
		assertFalse(allPlayItem().isVisible());
	}

	@Test
	public void aChosenSpeakerPlaysTheMp3StreamAndThisDevicePlaysItAgain() throws Exception {
		// The channel's AAC stream plays on the device; the speakers get its MP3 stream.
		StreamUrl stream = playLocally("aacp");
		// For example ".../streams/x-high-1.aac" becomes ".../streams/x-high-1.mp3".
		String mp3 = stream.getUrl().replace("-high-1.aac", "-high-1.mp3");
		MediaPlayer local = localPlayer();

		tap(openDialog(), "Kitchen");
		Zone kitchen = zone("Kitchen");
		assertTrue(playsOn(kitchen, mp3));
		assertFalse(local.isPlaying());
		assertTrue(service.isAllPlayActive());

		// From one speaker to another the stream moves along.
		tap(openDialog(), "Hall");
		assertTrue(playsOn(zone("Hall"), mp3));
		assertTrue(AppHost.idleUntil(() -> kitchen.getPlayerState() == PlayerState.STOPPED));

		tap(openDialog(), "This Device");
		// Returning to the device makes a new MediaPlayer; the old one is not resumed.
		assertTrue(AppHost.idleUntil(() -> !service.isAllPlayActive() && localPlayer() != local && localPlayer().isPlaying()));
		// The service still holds the original AAC stream, not the MP3 sent to the speakers.
		assertEquals(stream, ReflectionHelpers.getField(service, "currentUrl"));
		assertTrue(AppHost.idleUntil(() -> zone("Hall").getPlayerState() == PlayerState.STOPPED));
	}

	@Test
	public void aSpeakerInUseIsNotChosen() {
		// Fourth argument false: the speaker counts as taken by another app, as the alert below
		// shows.
		network.addSpeaker("porch", "Porch", true, false, 50);
		// A plain click rather than tap(), since the dialog stays open behind the alert.
		row(openDialog(), "Porch").performClick();
		assertEquals("Porch is playing from another app.", alertMessage());
		assertFalse(service.isAllPlayActive());
	}

	@Test
	public void aGroupIsCreatedEditedAndDeleted() throws Exception {
		network.addSpeaker("porch", "Porch", true, true, 50);
		String stream = playLocally("mp3").getUrl();
		tap(openDialog(), "Kitchen");

		// The chosen speaker starts checked; the group takes over its stream.
		AllPlayDeviceDialog dialog = openDialog();
		dialog.findViewById(R.id.allplay_dialog_group_button).performClick();
		checkAndConfirm(dialog, "Hall");
		assertTrue(playsOn(zone("Kitchen + Hall"), stream));

		row(dialog, "Kitchen + Hall").findViewById(R.id.allplay_edit_group_button).performClick();
		checkAndConfirm(dialog, "Porch");
		assertTrue(playsOn(zone("Kitchen + Hall + Porch"), stream));

		// Unchecking every speaker deletes the group, and the stream comes back to the device.
		row(dialog, "Kitchen + Hall + Porch").findViewById(R.id.allplay_edit_group_button).performClick();
		// Each name toggles its box, so all three end unchecked and the group is deleted.
		checkAndConfirm(dialog, "Kitchen", "Hall", "Porch");
		for (String name : new String[] { "Kitchen", "Hall", "Porch" })
			assertNotNull(row(dialog, name));
		// Three single-speaker zones again.
		assertEquals(3, network.getAvailableZones().size());
		assertTrue(AppHost.idleUntil(() -> !service.isAllPlayActive() && localPlayer().isPlaying()));
	}

	@Test
	public void groupingNeedsTwoFreePartyModeSpeakers() {
		network.removeSpeaker("hall");
		AllPlayDeviceDialog dialog = openDialog();
		dialog.findViewById(R.id.allplay_dialog_group_button).performClick();
		// With only Kitchen left there is a single speaker to group.
		assertEquals(pelneto.getString(R.string.dialog_partymode_single_player_message), alertMessage());

		// Porch differs from Kitchen in its third argument, which gives a different refusal.
		network.addSpeaker("porch", "Porch", false, true, 50);
		dialog.findViewById(R.id.allplay_dialog_group_button).performClick();
		assertEquals(pelneto.getString(R.string.dialog_interruptible_group_message), alertMessage());
	}

	@Test
	public void aFailedGroupingKeepsPlayingOnTheSpeaker() throws Exception {
		String stream = playLocally("mp3").getUrl();
		tap(openDialog(), "Kitchen");
		Zone kitchen = zone("Kitchen");
		assertTrue(playsOn(kitchen, stream));

		// Hall leaves the network before the group is made: the manager refuses it.
		Player hall = zone("Hall").getLeadPlayer();
		network.removeSpeaker("hall");
		AllPlayController.getInstance().createZone(new ArrayList<>(Arrays.asList(kitchen.getLeadPlayer(), hall)));
		AppHost.idle();
		assertEquals(kitchen, AllPlayController.getInstance().getAllPlayPlayer().getZone());
		assertTrue(AllPlayController.getInstance().getAllPlayPlayer().isPlaying());
		assertTrue(service.isAllPlayActive());
	}

	@Test
	public void volumeBarsAndKeysReachTheSpeakers() throws Exception {
		// Made directly on the manager, bypassing the dialog.
		network.createZone(Arrays.asList(zone("Kitchen").getLeadPlayer(), zone("Hall").getLeadPlayer()));
		tap(openDialog(), "Kitchen + Hall");
		Zone group = zone("Kitchen + Hall");
		Player kitchen = group.getPlayers().get(0), hall = group.getPlayers().get(1);

		AllPlayDeviceDialog dialog = openDialog();
		SeekBar master = dialog.findViewById(R.id.allplay_volume_bar);
		// Group volume is the mean of its speakers: (40 + 60) / 2 = 50.
		assertEquals(50, master.getProgress());
		// Starts a drag first, as a real touch does, before the change arrives.
		shadowOf(master).getOnSeekBarChangeListener().onStartTrackingTouch(master);
		// Dragging 50 to 25 scales each speaker by the same ratio: 40 → 20, 60 → 30.
		shadowOf(master).getOnSeekBarChangeListener().onProgressChanged(master, 25, true);
		assertEquals(20, kitchen.getVolume());
		assertEquals(30, hall.getVolume());

		AppHost.idle(); // the per-speaker bars replace the list
		SeekBar kitchenBar = row(dialog, "Kitchen").findViewById(R.id.allplay_device_volume_bar);
		shadowOf(kitchenBar).getOnSeekBarChangeListener().onProgressChanged(kitchenBar, 70, true);
		assertEquals(70, kitchen.getVolume());
		assertEquals(30, hall.getVolume());

		// After 70 and 30 the group sits at 50; a volume key moves it by 5, to 55 and back to 50.
		assertTrue(pelneto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(55, group.getVolume());
		assertTrue(pelneto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(50, group.getVolume());
	}

	@Test
	public void speakerErrorsStopPlayback() throws Exception {
		playLocally("mp3");
		tap(openDialog(), "Kitchen");
		Zone kitchen = zone("Kitchen");
		assertTrue(AppHost.idleUntil(() -> kitchen.getPlayerState() == PlayerState.PLAYING));

		// The SDK reports a stream error on the zone to the listener the controller registered.
		AllPlayControllerInternal.getInstance().onZonePlaybackError(kitchen, 0, Error.STREAM, "stream lost");
		assertFalse(service.isPlaying());
		assertTrue(AppHost.idleUntil(() -> kitchen.getPlayerState() == PlayerState.STOPPED));

		// Played again (the error dialog's Try Again), then the speaker leaves the network.
		service.replay();
		assertTrue(AppHost.idleUntil(() -> kitchen.getPlayerState() == PlayerState.PLAYING));
		// Removing the playing speaker ends playback and AllPlay mode at once, without idling.
		network.removeSpeaker("kitchen");
		assertFalse(service.isPlaying());
		assertFalse(service.isAllPlayActive());
	}

	private MenuItem allPlayItem() {
		Menu menu = shadowOf(pelneto).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if ("AllPlay".equals(menu.getItem(i).getTitle()))
				return menu.getItem(i);
		// Null if the menu has no AllPlay item; callers then fail on isVisible().
		return null;
	}

	/** Taps Pelneto's AllPlay item; the dialog shows after the looper runs. */
	private AllPlayDeviceDialog openDialog() {
		((MenuBuilder) shadowOf(pelneto).getOptionsMenu()).performItemAction(allPlayItem(), 0);
		AppHost.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AllPlayDeviceDialog && dialog.isShowing());
		return (AllPlayDeviceDialog) dialog;
	}

	/** The row of the dialog's list that shows this name. */
	private View row(Dialog dialog, String name) {
		ListView list = dialog.findViewById(R.id.allplay_dialog_devices_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With no view to reuse, the adapter builds the row; its click listeners are the
			// adapter's own.
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row.findViewById(R.id.allplay_device_name);
			// Rows without a name view are skipped.
			if (text != null && name.equals(text.getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps a row of the device list and waits for the switch to end and the dialog to close. */
	private void tap(Dialog dialog, String name) throws InterruptedException {
		row(dialog, name).performClick();
		assertTrue(AppHost.idleUntil(() -> !dialog.isShowing()));
	}

	/** In the group frame: taps the names to toggle their boxes, then OK, and waits for the device list. */
	private void checkAndConfirm(AllPlayDeviceDialog dialog, String... names) throws InterruptedException {
		AppHost.idle();
		for (String name : names)
			row(dialog, name).findViewById(R.id.allplay_device_name).performClick();
		dialog.findViewById(R.id.allplay_dialog_ok_button).performClick();
		// The group frame uses another adapter; wait until the device list and its adapter are
		// back.
		assertTrue(AppHost.idleUntil(() -> dialog.mFrameId == AllPlayDeviceDialog.AllPlayFrameID.AllPlayDevices
				&& dialog.mDeviceList.getAdapter() instanceof AllPlayDeviceListAdapter));
	}

	private String alertMessage() {
		AppHost.idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert instanceof AllPlayAlertDialog && alert.isShowing());
		// Dismissed so the next check only passes on a newly shown alert.
		alert.dismiss();
		return ((TextView) alert.findViewById(R.id.alert_dialog_message)).getText().toString();
	}

	private static boolean playsOn(Zone zone, String url) throws InterruptedException {
		return AppHost.idleUntil(() -> zone.getPlayerState() == PlayerState.PLAYING
				&& url.equals(zone.getPlaylist().getCurrentItem().getTitle()));
	}

	private Zone zone(String name) {
		for (Zone zone : network.getAvailableZones())
			if (zone.getDisplayName().equals(name))
				return zone;
		return null;
	}

	/** Plays the first channel's high stream of this format on the device, as ChannelLoadTask hands it over. */
	private StreamUrl playLocally(String format) throws Exception {
		String json = new String(new URL(api + "channels.json").openStream().readAllBytes(), StandardCharsets.UTF_8);
		Channel channel = (Channel) Channel.fromJsonArray(new JSONObject(json).getJSONArray("channels")).get(0);
		StreamUrl stream = new StreamUrl(channel.getTitle(),
				api + "streams/" + channel.getId() + "-high-1." + format.replace("aacp", "aac"), "", format);
		service.setCurrentChannel(channel);
		service.play2(new ArrayList<>(Collections.singletonList(stream)));
		assertTrue(AppHost.idleUntil(() -> localPlayer().isPlaying()));
		return stream;
	}

	/** The MediaPlayer made last: the stream session's own for mp3, the wrapper's for AAC. */
	private MediaPlayer localPlayer() {
		// Throws if no MediaPlayer has been created yet.
		return players.get(players.size() - 1);
	}
}
