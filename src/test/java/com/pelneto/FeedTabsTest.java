/*
 * Starts the News and Support tabs under a freshly started main activity and waits for each list
 * to fill before reading rows through the adapters. The News test pins the default time zone to
 * UTC and restores it in finally, because the row dates are formatted in the default zone and
 * could land on a different day elsewhere. The Support test checks that tapping a row starts a
 * VIEW intent for that row's link.
 */
package com.pelneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The News and Support tabs, fed from news.xml and support.xml. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {

	/**
	 * Builds a row view from the adapter at this position; the generic findViewById result is
	 * inferred as TextView.
	 */
	private static TextView text(ListView list, int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void newsShowsBannerAndDatedHtmlRowsWithLinks() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			NewsView news = AppHost.startTab(NewsView.class, ScreenSteps.start());
			ListView list = news.findViewById(R.id.news_list);
			// Feeds load in the background; a count of two means both items have been parsed.
			assertTrue(AppHost.idleUntil(() -> ScreenSteps.rows(list) == 2));
			assertEquals(View.INVISIBLE, news.findViewById(R.id.progressive_circle).getVisibility());
			assertEquals("Listener-supported radio. Three channels, no ads.",
					((TextView) news.findViewById(R.id.banner_content)).getText().toString());

			assertEquals("2026-01-01", text(list, 0, R.id.time).getText().toString());
			TextView content = text(list, 0, R.id.web_content);
			assertTrue(content.getText().toString().startsWith("Night Drive now streams in AAC"));
			// The row text is rendered HTML, so its anchor becomes a URLSpan holding the link.
			URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
			assertEquals("http://radio.example/schedule", links[0].getURL());
			assertEquals("2025-12-25", text(list, 1, R.id.time).getText().toString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void supportShowsBannerAndRowsAndATapOpensTheLink() throws Exception {
		SupportView support = AppHost.startTab(SupportView.class, ScreenSteps.start());
		assertTrue(AppHost.idleUntil(() -> ScreenSteps.rows(support.supportList) == 2));
		assertEquals("Keep the music playing. The stations run on listener support.",
				((TextView) support.findViewById(R.id.banner_content)).getText().toString());
		assertEquals("Write to us about problems with the streams or the app.",
				text(support.supportList, 1, R.id.content).getText().toString());

		// Tapping the first row starts an activity for its link, picked up below.
		support.supportList.performItemClick(null, 0, 0);
		Intent open = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://radio.example/support/monthly", open.getDataString());
	}
}
