package com.pelneto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneto.api.Channel;
import com.pelneto.api.ChannelManager;
import com.pelneto.api.StreamSource;
import com.pelneto.api.StreamUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Channels tab: its list, the three filters, the long-press menu and a tap that plays. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsViewTest {

	/** Row labels: a section header as itself, a channel row as its title. */
	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < ScreenSteps.rows(list); i++) {
			Object item = list.getAdapter().getItem(i);
			// Headers are plain items and are shown in brackets; channel rows are maps keyed by
			// radio_title.
			labels.add(item instanceof Map ? (String) ((Map<?, ?>) item).get("radio_title") : "[" + item + "]");
		}
		return labels;
	}

	@Test
	public void filtersOrderOrGroupTheChannelsAndTheChoiceIsRemembered() throws Exception {
		// The start resets Settings, so the popularity view shows.
		Pelneto pelneto = ScreenSteps.start(); 		ChannelsView channels = ScreenSteps.channels(pelneto); 
		// Popularity (the first-run choice): most listeners first, the count in the row.
		assertEquals(List.of("Night Drive", "Deep Blue", "Back Porch"), labels(channels.channelList));
		View row = channels.channelList.getAdapter().getView(0, null, channels.channelList);
		// Night Drive's 1289 listeners beat Deep Blue's 412, which is why it is first.
		assertEquals("Listeners: 1289", ((TextView) row.findViewById(R.id.variable)).getText().toString());
		assertEquals("Synths and steady beats for the open road.",
				((TextView) row.findViewById(R.id.description)).getText().toString());

		// Favorites: none yet, so the notice shows.
		channels.favoritesButton.performClick();
		AppHost.idle();
		assertEquals(List.of(), labels(channels.channelList));
		assertEquals(View.VISIBLE, channels.findViewById(R.id.nofav_message).getVisibility());

		// Genre: alphabetical sections; a channel in two genres shows in both.
		channels.genreButton.performClick();
		AppHost.idle();
		assertEquals(List.of("[ambient]", "Deep Blue", "[electronic]", "Deep Blue", "Night Drive", "[folk]", "Back Porch"),
				labels(channels.channelList));
		assertEquals(View.INVISIBLE, channels.findViewById(R.id.nofav_message).getVisibility());
		// Scrolled into a section, its name floats over the list.
		assertEquals(View.INVISIBLE, channels.genreLayoutScroll.getVisibility());
		// Rows run: 0 [ambient], 1 Deep Blue, 2 [electronic], 3 Deep Blue, 4 Night Drive, 5
		// [folk], 6 Back Porch. Row 2 is the electronic header.
		channels.channelList.setSelection(2);
		AppHost.idle();
		assertEquals(View.VISIBLE, channels.genreLayoutScroll.getVisibility());
		assertEquals("electronic", channels.genreScrollText.getText().toString());
		// Back up to a section's last row, its name shows; each section's last row gives its name.
		channels.channelList.setSelection(1);
		AppHost.idle();
		assertEquals("ambient", channels.genreScrollText.getText().toString());
		SectionedAdapter sections = (SectionedAdapter) channels.channelList.getAdapter();
		// Rows 4 and 6 close the electronic and folk sections.
		assertEquals("electronic", sections.getSectionTitle(4));
		assertEquals("folk", sections.getSectionTitle(6));

		// The choice is saved: a later start that reads the settings shows genres again.
		Settings.channelView = 2;
		ChannelsView again = ScreenSteps.channels(pelneto);
		assertEquals(1, Settings.channelView);
		assertEquals("[ambient]", labels(again.channelList).get(0));	}

	@Test
	public void longPressMenuFavouritesBandwidthListenersAndShare() throws Exception {
		Pelneto pelneto = ScreenSteps.start(); 		ChannelsView channels = ScreenSteps.channels(pelneto); 		ListView list = channels.channelList;
		// A stored favourite whose channel is gone from the list.
		new DatabaseManager(channels).addChannel("gone");

		// The position is looked up by title, because the list is ordered by popularity.
		list.getOnItemLongClickListener().onItemLongClick(list, null, ScreenSteps.row(list, "Deep Blue"), 0);
		AlertDialog menu = ScreenSteps.dialog();
		assertEquals("Deep Blue", shadowOf(menu).getTitle().toString());
		// The menu shows the pressed channel's own count (412), not the first row's.
		assertArrayEquals(new CharSequence[] { "Favorite this Channel", "Switch to Low bandwidth", "Listeners: 412", "Share" },
				shadowOf(menu).getItems());
		ScreenSteps.choose(menu, 0);
		channels.favoritesButton.performClick();
		AppHost.idle();
		assertEquals(List.of("Deep Blue"), labels(list));
		assertEquals(List.of("deepblue"), new DatabaseManager(channels).getChannels());

		// Favourite now: the menu offers the opposite; bandwidth flips and is saved.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		menu = ScreenSteps.dialog();
		assertEquals("Unfavorite this Channel", shadowOf(menu).getItems()[0].toString());
		ScreenSteps.choose(menu, 1);
		// Set back in memory first, so only the saved value can make it false.
		Settings.highBitrate = true;
		new DatabaseManager(RuntimeEnvironment.getApplication()).loadSettings();
		assertEquals(false, Settings.highBitrate);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		menu = ScreenSteps.dialog();
		assertEquals("Switch to High bandwidth", shadowOf(menu).getItems()[1].toString());
		// Index 3 is Share.
		ScreenSteps.choose(menu, 3);
		Intent share = ScreenSteps.chosen(channels);
		assertEquals("I'm listening Deep Blue on PelneTo\n\nhttp://pelneto.com/deepblue",
				share.getStringExtra(Intent.EXTRA_TEXT));

		// Index 0 now unfavourites, and the favourites view empties at once.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ScreenSteps.choose(ScreenSteps.dialog(), 0);
		assertEquals(List.of(), labels(list));
	}

	@Test
	public void tapSwitchesToNowPlayingAndPlaysTheChannel() throws Exception {
		Pelneto pelneto = ScreenSteps.start(); 		ChannelsView channels = ScreenSteps.channels(pelneto); 		ScreenSteps.tapChannel(channels, "Night Drive");
		// Tag 4 is the now-playing tab.
		assertEquals("4", shadowOf(pelneto.getTabHost()).getCurrentTabSpec().getTag());

		CurrentPlayView play = ScreenSteps.nowPlaying(pelneto);
		assertEquals("nightdrive", play.playerService.getCurrentChannel().getId());
		// High bandwidth and AAC: the aacp-high playlist's two streams.
		assertEquals(2, play.streamUrls.size());
		assertTrue(((StreamUrl) play.streamUrls.get(0)).getUrl().endsWith("streams/nightdrive-high-1.aac"));
		assertTrue(!play.progressDialog.isShowing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getIntExtra("status", -1) == 2));
	}

	@Test
	public void aTapOnAChannelWhosePlaylistFailsLeavesThePlayingChannelOnTheService() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		ScreenSteps.play(pelneto, "Deep Blue");
		Channel nightDrive = null;
		for (Object channel : ChannelManager.getInstance().getChannels())
			if ("nightdrive".equals(((Channel) channel).getId()))
				nightDrive = (Channel) channel;
		// Saved so the finally block can restore it: the channel list is kept for the JVM and
		// other tests read it.
		ArrayList<?> playlists = ReflectionHelpers.getField(nightDrive, "playlists");
		nightDrive.setPlaylists(new ArrayList<>(List.of(new StreamSource(NetworkConfig.apiBaseUrl + "playlists/none.pls", "aacp", "high"))));
		try {
			ScreenSteps.tapChannel(ScreenSteps.channels(pelneto), "Night Drive");
			CurrentPlayView play = AppHost.startTab(CurrentPlayView.class, pelneto);
			// The failure comes from a background load, so this waits with idleUntil rather than a
			// single idle().
			assertTrue(AppHost.idleUntil(() -> "Something went wrong! Retry..".equals(ShadowToast.getTextOfLatestToast())));
			// The service keeps Deep Blue, whose streams it holds, and the tab shows that channel.
			assertEquals("deepblue", play.playerService.getCurrentChannel().getId());
			assertEquals("Deep Blue", ((TextView) play.findViewById(R.id.title)).getText().toString());
		} finally {
			nightDrive.setPlaylists(playlists);
		}
	}
}
