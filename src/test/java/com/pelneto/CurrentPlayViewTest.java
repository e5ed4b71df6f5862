/*
 * Checks the now-playing tab after a channel is tapped from the Channels tab: header texts and
 * cover, the recent-songs list, the song menu, the channel menu, and stream URLs read from a
 * playlist. Most tests start through ScreenSteps.play, which waits until the service plays and the
 * songs list has rows, so views can be read directly afterwards. Favourites are checked both on
 * the row's star and in the DatabaseManager store. The last test builds the activity without its
 * lifecycle and calls loadStreams on a playlist served from a temporary folder.
 */
package com.pelneto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneto.api.Song;
import com.pelneto.api.StreamUrl;
import com.pelneto.stub.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;

/** The now-playing tab: channel info, recent songs, the song menu and the channel menu. */
@RunWith(RobolectricTestRunner.class)
public class CurrentPlayViewTest {

	/**
	 * JUnit creates this folder before each test and deletes it after, so the playlist file gets
	 * its own directory.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * Reads a TextView's text by id inside a row or the window's decor view.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view from the adapter, so it reflects the current favourite state after
	 * each menu choice.
	 */
	private static View songRow(CurrentPlayView play, int position) {
		return play.songsList.getAdapter().getView(position, null, play.songsList);
	}

	/**
	 * Returns the resource id the favourite icon's drawable was created from, so it can be
	 * compared with star_on and star_off.
	 */
	private static int star(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_song_fav)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsCoverTitleDjDescriptionAndRecentSongsWithNow() throws Exception {
		CurrentPlayView play = ScreenSteps.play(ScreenSteps.start(), "Deep Blue");
		View screen = play.getWindow().getDecorView();

		// The no-play screen is gone once a channel plays.
		assertEquals(View.GONE, play.findViewById(R.id.noplay_screen).getVisibility());
		assertEquals("Deep Blue", text(screen, R.id.title));
		assertEquals("DJ: Mara Quill", text(screen, R.id.dj));
		assertEquals("Slow ambient and downtempo electronics for late hours.", text(screen, R.id.description));
		// The cover loads asynchronously; the progress view turning GONE marks the end, after
		// which the image has a drawable.
		assertTrue(AppHost.idleUntil(() -> play.imageProgress.getVisibility() == View.GONE));
		assertNotNull(play.channelImage.getDrawable());

		// Newest first; the first row reads "Now"; the row puts title - album above the artist.
		assertEquals(3, ScreenSteps.rows(play.songsList));
		View first = songRow(play, 0);
		assertEquals("Now", text(first, R.id.time));
		assertEquals("Harbour Lights - Tidal Rooms", text(first, R.id.author));
		assertEquals("Lumen Drift", text(first, R.id.title));
		assertEquals(R.drawable.star_off, star(first));
		// Older rows show a clock time instead of "Now". The pattern takes one or two hour digits,
		// two minute digits and an optional am/pm, covering 12- and 24-hour formats.
		assertTrue(text(songRow(play, 1), R.id.time).matches("\\d{1,2}:\\d{2}(am|pm)?"));
	}

	@Test
	public void songMenuFavouritesSharesAndSearches() throws Exception {
		CurrentPlayView play = ScreenSteps.play(ScreenSteps.start(), "Deep Blue");
		play.songsList.performItemClick(null, 1, 0);
		AlertDialog menu = ScreenSteps.dialog();
		assertEquals("Oslo Static\nby Cold Glass on Winter Signals", shadowOf(menu).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Favorite", "Share", "Search in the store", "Search with Google" },
				shadowOf(menu).getItems());

		// The stored song's artist is the menu title's first part, and its title is the part after
		// "by".
		ScreenSteps.choose(menu, 0);
		assertEquals(R.drawable.star_on, star(songRow(play, 1)));
		ArrayList<Song> stored = new DatabaseManager(play).getSongs("time");
		assertEquals(1, stored.size());
		assertEquals("Oslo Static", stored.get(0).getArtist());
		assertEquals("Cold Glass", stored.get(0).getTitle());
		assertEquals("Winter Signals", stored.get(0).getAlbum());

		// Reopening shows the toggled label; the choices below click items of this same dialog one
		// after another through its shadow.
		play.songsList.performItemClick(null, 1, 0);
		menu = ScreenSteps.dialog();
		assertEquals("Unfavorite", shadowOf(menu).getItems()[0].toString());
		ScreenSteps.choose(menu, 1);
		assertEquals("I'm listening Oslo Static\nby Cold Glass on Winter Signals on PelneTo\n\nhttp://pelneto.com/deepblue",
				ScreenSteps.chosen(play).getStringExtra(Intent.EXTRA_TEXT));
		ScreenSteps.choose(menu, 2);
		// Both searches join artist and title with a space, encoded as %20.
		assertEquals("https://play.google.com/store/search?c=music&q=Oslo%20Static%20Cold%20Glass",
				ScreenSteps.chosen(play).getDataString());
		ScreenSteps.choose(menu, 3);
		assertEquals("https://www.google.com/search?q=Oslo%20Static%20Cold%20Glass", ScreenSteps.chosen(play).getDataString());

		// Item 0 now read Unfavorite, so the star turns off and the store is emptied.
		ScreenSteps.choose(menu, 0);
		assertEquals(R.drawable.star_off, star(songRow(play, 1)));
		assertEquals(0, new DatabaseManager(play).getSongs("time").size());
	}

	@Test
	public void channelMenuFavouritesAndSwitchingBandwidthReloadsTheChannel() throws Exception {
		CurrentPlayView play = ScreenSteps.play(ScreenSteps.start(), "Deep Blue");
		play.findViewById(R.id.btn_channel_info).performClick();
		AlertDialog menu = ScreenSteps.dialog();
		assertEquals("Deep Blue", shadowOf(menu).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "Favorite this Channel", "Switch to Low bandwidth", "Listeners: 412", "Share" },
				shadowOf(menu).getItems());

		ScreenSteps.choose(menu, 0);
		assertTrue(play.currentChannel.isFavorite(play));
		ScreenSteps.choose(menu, 3);
		assertEquals("I'm listening Deep Blue on PelneTo\n\nhttp://pelneto.com/deepblue",
				ScreenSteps.chosen(play).getStringExtra(Intent.EXTRA_TEXT));

		// Low bandwidth: saved, and the channel plays again from its aacp-low playlist.
		ScreenSteps.choose(menu, 1);
		// Low bandwidth is written to Settings; the channel then reloads from its low-quality
		// playlist.
		assertEquals(false, Settings.highBitrate);
		// Polls until the stream list has been refilled from the low playlist and the service
		// plays again.
		assertTrue(AppHost.idleUntil(() -> play.streamUrls.size() > 0
				&& ((StreamUrl) play.streamUrls.get(0)).getUrl().endsWith("deepblue-low-1.aac")
				&& play.playerService.isPlaying()));
	}

	@Test
	public void aPlaylistStreamUrlKeepsTheEqualsSignsOfItsQuery() throws Exception {
		// The File1 address carries a query with two equals signs and an ampersand; the assertion
		// needs the whole value after "File1=".
		Files.writeString(data.getRoot().toPath().resolve("q.pls"), "[playlist]\nFile1=http://radio.example/live?sid=1&b=2\n");
		// get() without setup gives the activity object with no lifecycle run, which is enough to
		// call loadStreams.
		CurrentPlayView play = Robolectric.buildActivity(CurrentPlayView.class).get();
		// loadStreams returns true once it has filled streamUrls from the playlist.
		assertTrue(play.loadStreams(ApiServer.start(data.getRoot().toPath()) + "q.pls", "aacp"));
		assertEquals("http://radio.example/live?sid=1&b=2", ((StreamUrl) play.streamUrls.get(0)).getUrl());
	}
}
