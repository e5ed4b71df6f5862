package com.pelneto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.android.internal.view.menu.MenuItemImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Steps the screen tests share: the main screen, its tabs, dialogs and menu items. */
class ScreenSteps {

	/** The stand-in server and MediaPlayer info, then Pelneto with the service. */
	static ActivityController<Pelneto> main(Intent intent) throws Exception {
		// Set before anything creates a player, so every data source reports ten minutes' duration
		// and finishes preparing 50 ms after prepareAsync.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 50));
		AppHost.startApiServer();
		AppHost.startService();
		// setup() runs create, start and resume. The idle afterwards runs what those posted, such
		// as the service binding.
		ActivityController<Pelneto> main = Robolectric.buildActivity(Pelneto.class, intent).setup();
		AppHost.idle();
		return main;
	}

	static Pelneto start() throws Exception {
		return main(new Intent()).get();
	}

	/** The Channels tab once its list shows rows. */
	static ChannelsView channels(Pelneto pelneto) throws InterruptedException {
		ChannelsView channels = AppHost.startTab(ChannelsView.class, pelneto);
		// idleUntil gives up and returns false rather than throwing, so each wait is asserted.
		assertTrue(AppHost.idleUntil(() -> rows(channels.channelList) > 0));
		return channels;
	}

	/**
	 * Opens the now-playing tab the way selecting it does, and waits until its channel plays:
	 * status 2 has shown the Pause item.
	 */
	static CurrentPlayView nowPlaying(Pelneto pelneto) throws InterruptedException {
		CurrentPlayView play = AppHost.startTab(CurrentPlayView.class, pelneto);
		assertTrue(AppHost.idleUntil(() -> play.playerService != null && play.playerService.isPlaying()
				&& pelneto.pauseItem.isVisible() && rows(play.songsList) > 0));
		return play;
	}

	/** Taps the row titled so in the channel list. */
	static void tapChannel(ChannelsView channels, String title) {
		ListView list = channels.channelList;
		int position = row(list, title);
		// Position doubles as the row id, and the view comes from the adapter as the list would
		// draw it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the channel in the list and follows to the now-playing tab. */
	static CurrentPlayView play(Pelneto pelneto, String title) throws InterruptedException {
		tapChannel(channels(pelneto), title);
		return nowPlaying(pelneto);
	}

	static int rows(ListView list) {
		// A list not yet laid out or without an adapter counts as empty, so polling can begin
		// before the tab has loaded.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Position of the channel row with this title (a map with "radio_title"), or -1. */
	static int row(ListView list, String title) {
		for (int i = 0; i < rows(list); i++)
			if (list.getAdapter().getItem(i) instanceof java.util.Map
					&& title.equals(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("radio_title")))
				return i;
		return -1;
	}

	/**
	 * Idle first so that a dialog posted to the main looper is showing before the latest one is
	 * read.
	 */
	static AlertDialog dialog() {
		AppHost.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the dialog's list item. */
	static void choose(AlertDialog dialog, int index) {
		shadowOf(dialog).clickOnItem(index);
		AppHost.idle();
	}

	/** Pelneto's options menu item with this title, the menu rebuilt first. */
	static MenuItem menuItem(Pelneto pelneto, String title) {
		// Item visibility depends on the current tab and play status. Rebuilding and idling makes
		// the menu reflect them now.
		pelneto.invalidateOptionsMenu();
		AppHost.idle();
		Menu menu = shadowOf(pelneto).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (title.contentEquals(menu.getItem(i).getTitle()))
				return menu.getItem(i);
		// Null when no item carries this title.
		return null;
	}

	/** Taps a menu item as the menu does: its click listener, then the activity. */
	static void tap(MenuItem item) {
		((MenuItemImpl) item).invoke();
		AppHost.idle();
	}

	/** The intent offered in the latest chooser (or the latest started activity). */
	static Intent chosen(Activity activity) {
		// Robolectric removes the intent from its queue, so a second call returns the next started
		// activity.
		Intent started = shadowOf(activity).getNextStartedActivity();
		return Intent.ACTION_CHOOSER.equals(started.getAction())
				? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
	}
}
