package com.pelneto.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.NetworkConfig;
import com.pelneto.stub.ApiServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error paths of the news and support feeds; their happy path is in the screen tests. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
	/**
	 * The base URL is a static field shared by every test. It is captured here and restored after
	 * each test.
	 */
	private final String defaultBaseUrl = NetworkConfig.apiBaseUrl;

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@After
	public void restoreBaseUrl() {
		NetworkConfig.apiBaseUrl = defaultBaseUrl;
	}

	/** A missing, malformed or bannerless feed fails the load and leaves no items. */
	@Test
	public void missingMalformedOrBannerlessFeedFails() throws Exception {
		// The server answers from the temporary folder, so each write changes what the feeds
		// fetch.
		NetworkConfig.apiBaseUrl = ApiServer.start(data.getRoot().toPath());
		String item = "\n\t<item>\n\t\t<date>1767225600</date>\n\t\t<content>c</content>\n\t\t<location>l</location>\n\t</item>\n";
		// The three cases are a missing file (null deletes it), an unclosed item, and a feed
		// without a banner.
		for (String xml : new String[] { null, "<news><banner>b</banner><item>", "<news>" + item + "</news>" }) {
			write("news.xml", xml);
			// Replacing "news>" renames both the opening and the closing root tag.
			write("support.xml", xml == null ? null : xml.replace("news>", "support>"));
			NewsFeed news = new NewsFeed();
			SupportFeed support = new SupportFeed();
			assertFalse(news.loadNews());
			assertNull(news.getItems());
			assertFalse(support.loadSupport());
			assertNull(support.getItems());
		}
	}

	/** News items are read from the second child on, so unindented XML loses the date and fails. */
	@Test
	public void unindentedNewsFails() throws Exception {
		NetworkConfig.apiBaseUrl = ApiServer.start(data.getRoot().toPath());
		String indented = "<news>\n\t<banner>b</banner>\n\t<item>\n\t\t<date>1767225600</date>\n\t\t<content>c</content>\n\t</item>\n</news>";
		write("news.xml", indented);
		assertTrue(new NewsFeed().loadNews());
		// Only the indentation goes, because the text values hold no whitespace. Without the
		// whitespace text nodes, the children shift and the date is no longer where the reader
		// looks.
		write("news.xml", indented.replaceAll("\\s", ""));
		assertFalse(new NewsFeed().loadNews());
	}

	private void write(String name, String xml) throws Exception {
		Path file = data.getRoot().toPath().resolve(name);
		if (xml == null)
			Files.deleteIfExists(file);
		else
			Files.writeString(file, xml);
	}
}
