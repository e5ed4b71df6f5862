/*
 * Checks the favourite-songs tab end to end under Robolectric. storeFavourites writes two songs
 * through Song.setFavorite, songsTab opens a SongsView with the Pelneto activity as its parent,
 * and rows reads each list row back through the adapter. The list fills after setup rather than
 * during it, so the checks poll with AppHost.idleUntil instead of reading once. Settings.songOrder
 * is static and shared across tabs, which is why a second tab opened later shows the order chosen
 * on the first.
 */
package com.pelneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneto.api.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The favourite-songs tab and the options-menu items that act on favourites. */
@RunWith(RobolectricTestRunner.class)
public class SongsViewTest {

	/** Two favourites: the older one sorts last by title. */
	private static void storeFavourites(Pelneto pelneto) {
		// The two songs are stored in this order, and the date order puts Ann Arbor's row first.
		// Alphabetical order puts Apple Tree's row first, so each sort button visibly reorders the
		// two rows.
		new Song("Ann Arbor", "Zebra Crossing", "Maps", 1000, false).setFavorite(pelneto, true);
		new Song("Zed Band", "Apple Tree", "Orchard", 2000, false).setFavorite(pelneto, true);
	}

	/** Each row as "author / title", the two text views of song_row. */
	private static List<String> rows(SongsView songs) {
		// Each row is built by the adapter with a null convertView, so every call inflates a fresh
		// row and no recycled view text can leak between positions.
		ListView list = songs.findViewById(R.id.songs_list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < ScreenSteps.rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The author text view holds "artist - album" and the title view holds the song title,
			// as the expected strings in the tests show.
			rows.add(((TextView) row.findViewById(R.id.author)).getText() + " / " + ((TextView) row.findViewById(R.id.title)).getText());
		}
		return rows;
	}

	/**
	 * Attaches the tab to Pelneto as the tab host would, then waits for a non-empty list. Because
	 * of that wait it only suits a store that already holds favourites, so the second test opens
	 * it before clearing.
	 */
	private static ActivityController<SongsView> songsTab(Pelneto pelneto) throws InterruptedException {
		ActivityController<SongsView> controller = Robolectric.buildActivity(SongsView.class);
		shadowOf(controller.get()).setParent(pelneto);
		controller.setup();
		// idleUntil keeps running queued work until the condition holds. The assertion fails if
		// the rows never appear.
		assertTrue(AppHost.idleUntil(() -> rows(controller.get()).size() > 0));
		return controller;
	}

	@Test
	public void favouritesShowSortShareAndUnfavourite() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		storeFavourites(pelneto);
		SongsView songs = songsTab(pelneto).get();
		// The date order expected both here and again after switching back from alphabetical
		// order.
		List<String> byDate = List.of("Zebra Crossing - Maps / Ann Arbor", "Apple Tree - Orchard / Zed Band");
		assertEquals(byDate, rows(songs));

		songs.sortAlphaButton.performClick();
		assertTrue(AppHost.idleUntil(() -> rows(songs).get(0).startsWith("Apple Tree")));
		// Alphabetical order is saved as 1 and date order as 0.
		assertEquals(1, Settings.songOrder);
		// A new tab lists in the saved order.
		assertTrue(rows(songsTab(pelneto).get()).get(0).startsWith("Apple Tree"));
		// A second tab, opened after the alphabetical click, has already shown the saved order.
		// Switching back to date order must restore byDate exactly.
		songs.sortDateButton.performClick();
		assertTrue(AppHost.idleUntil(() -> rows(songs).equals(byDate)));
		assertEquals(0, Settings.songOrder);

		// The shared text lists one "title - artist" line per favourite in the current date order,
		// and each line ends with a newline, including the last.
		songs.findViewById(R.id.btn_share_history).performClick();
		Intent share = ScreenSteps.chosen(songs);
		assertEquals("Favorite Songs from PelneTo", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Zebra Crossing - Ann Arbor\nApple Tree - Zed Band\n", share.getStringExtra(Intent.EXTRA_TEXT));

		// Read back from the store, a favourite offers Unfavorite, which removes it.
		ListView list = songs.findViewById(R.id.songs_list);
		// Tapping position 0 opens the song dialog. Its first item reads Unfavorite because the
		// stored song is already a favourite.
		list.performItemClick(null, 0, 0);
		AlertDialog menu = ScreenSteps.dialog();
		assertEquals("Ann Arbor\nby Zebra Crossing on Maps", shadowOf(menu).getTitle().toString());
		assertEquals("Unfavorite", shadowOf(menu).getItems()[0].toString());
		ScreenSteps.choose(menu, 0);
		// Choosing Unfavorite removes the row, leaving only the Apple Tree song.
		assertTrue(AppHost.idleUntil(() -> rows(songs).equals(List.of("Apple Tree - Orchard / Zed Band"))));
	}

	@Test
	public void optionsMenuMailsAndClearsFavourites() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		storeFavourites(pelneto);
		// Adds a favourite channel so the test can show that clearing empties the channel store as
		// well as the songs.
		new DatabaseManager(pelneto).addChannel("deepblue");
		// The mail item is hidden on the starting tab and becomes visible only once the
		// R.id.second tab is selected.
		assertFalse(ScreenSteps.menuItem(pelneto, "Mail favorites").isVisible());
		pelneto.selectTab(R.id.second);
		MenuItem mail = ScreenSteps.menuItem(pelneto, "Mail favorites");
		assertTrue(mail.isVisible());
		ScreenSteps.tap(mail);
		assertEquals("Zebra Crossing - Ann Arbor\nApple Tree - Zed Band\n",
				ScreenSteps.chosen(pelneto).getStringExtra(Intent.EXTRA_TEXT));

		// The songs tab is opened while favourites still exist, so songsTab's wait for rows can
		// succeed.
		ActivityController<SongsView> songs = songsTab(pelneto);
		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Clear favorites"));
		AlertDialog confirm = ScreenSteps.dialog();
		assertEquals("Clear your favorites list?", shadowOf(confirm).getMessage().toString());
		// Confirming the dialog empties both stores, as the two counts below check.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(0, new DatabaseManager(pelneto).getSongs("time").size());
		assertEquals(0, new DatabaseManager(pelneto).getChannels().size());
		// Back on the tab, the list reloads empty.
		songs.pause().resume();
		// Pausing and resuming the tab reloads the list, which now shows the empty-list message
		// and has no rows.
		assertTrue(AppHost.idleUntil(() -> songs.get().findViewById(R.id.noelements_message).getVisibility() == View.VISIBLE));
		assertEquals(List.of(), rows(songs.get()));
	}
}
