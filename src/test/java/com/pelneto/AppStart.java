/*
 * Drives one app start under Robolectric and prints what it finds, with no assertions. The
 * splash's next intent feeds AppHost.startMain, the returned Pelneto supplies the five tab specs,
 * and a ChannelsView started with that Pelneto as parent supplies the list rows.
 */
package com.pelneto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: the host's part. It starts the stand-in API server, lets Robolectric
 * create PelnetoApplication and launch SomaSplashScreen, follows the splash to Pelneto and prints
 * the main screen with the channel list its Channels tab shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("API server: " + AppHost.startApiServer());

		SomaSplashScreen splash = Robolectric.buildActivity(SomaSplashScreen.class).setup().get();
		// Sleeps 50 ms between checks until the splash has started another activity; the wait has
		// no upper bound.
		Intent next;
		while ((next = shadowOf(splash).getNextStartedActivity()) == null)
			Thread.sleep(50);
		System.out.println("Splash hands over to " + next.getComponent().getShortClassName());

		Pelneto pelneto = AppHost.startMain(next);
		System.out.println("Main screen: " + pelneto.getClass().getSimpleName() + ", tabs:");
		for (String tag : new String[] { "0", "1", "2", "3", "4" }) {
			// Tags "0" to "4" each map to an Intent; the one whose tag equals the current spec's
			// is marked shown.
			Intent content = shadowOf(shadowOf(pelneto.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
			System.out.println("  " + tag + " " + content.getComponent().getShortClassName()
					+ (tag.equals(shadowOf(pelneto.getTabHost()).getCurrentTabSpec().getTag()) ? " (shown)" : ""));
		}

		ChannelsView channels = AppHost.startTab(ChannelsView.class, pelneto);
		// The result of idleUntil is dropped: if rows never appear, the adapter may be null or
		// empty and the loop below prints nothing.
		AppHost.idleUntil(() -> channels.channelList.getAdapter() != null && channels.channelList.getAdapter().getCount() > 0);
		ListAdapter rows = channels.channelList.getAdapter();
		System.out.println("Channels tab:");
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			android.view.View row = rows.getView(i, null, channels.channelList);
			System.out.println("  " + describe(row));
		}
	}

	/**
	 * A bare TextView prints in brackets; other rows join their non-empty title, description and
	 * variable texts with " | ", so "Groove" and "Ambient" become "Groove | Ambient".
	 */
	private static String describe(android.view.View row) {
		if (row instanceof TextView)
			return "[" + ((TextView) row).getText() + "]";
		StringBuilder line = new StringBuilder();
		for (int id : new int[] { R.id.title, R.id.description, R.id.variable }) {
			TextView text = (TextView) row.findViewById(id);
			if (text != null && text.getText().length() > 0)
				line.append(line.length() > 0 ? " | " : "").append(text.getText());
		}
		return line.toString();
	}
}
