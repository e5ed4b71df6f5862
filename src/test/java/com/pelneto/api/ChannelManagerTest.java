/*
 * Checks that ChannelManager loads the channel list and reports progress to its listeners, and
 * checks the parsing rules in Channel.fromJsonArray. Recorder turns the four listener callbacks
 * into the numbers 1 to 4, and load waits until three of them have arrived.
 * NetworkConfig.apiBaseUrl is a static field shared by every test, and one test points it at a
 * closed port, so it is captured when the test instance is built and put back after each test.
 */
package com.pelneto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.AppHost;
import com.pelneto.NetworkConfig;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
	/**
	 * JUnit builds a new instance for each test, so this holds the base URL as it was before that
	 * test changed it.
	 */
	private final String defaultBaseUrl = NetworkConfig.apiBaseUrl;

	@After
	public void restoreBaseUrl() {
		NetworkConfig.apiBaseUrl = defaultBaseUrl;
	}

	/**
	 * The channel list's data path: getChannels starts the load, listeners hear loading, loaded
	 * and finished (loopj parses the JSON on a thread of its own, so "loaded" may come after
	 * "finished").
	 */
	@Test
	public void loadsChannelsAndNotifiesListeners() throws Exception {
		AppHost.startApiServer();
		Recorder recorder = load(new ChannelManager());
		assertEquals(Arrays.asList(1, 2, 3), recorder.sortedEvents());
		assertEquals(Arrays.asList("Deep Blue", "Night Drive", "Back Porch"), titles(recorder.manager.channels));
	}

	/** A failed load reports 4 and falls back to the list the last successful load cached. */
	@Test
	public void failedLoadFallsBackToCachedList() throws Exception {
		String closed;
		// Port 0 lets the system pick a free port. The socket closes at the end of the try block,
		// so afterwards nothing listens on that port and connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + socket.getLocalPort() + "/android/";
		}
		NetworkConfig.apiBaseUrl = closed;
		Recorder noCache = load(new ChannelManager());
		// The events are sorted because the callbacks can arrive in any order. With no server,
		// only loading (1), finished (3) and failed (4) arrive, and loaded (2) never does.
		assertEquals(Arrays.asList(1, 3, 4), noCache.sortedEvents());
		// No successful load has happened yet, so there is no cached list to fall back on.
		assertNull(noCache.manager.channels);

		AppHost.startApiServer();
		// A successful load against the stub server caches the list. The next manager then fails
		// against the closed port but still exposes the cached three channels.
		load(new ChannelManager());
		NetworkConfig.apiBaseUrl = closed;
		Recorder cached = load(new ChannelManager());
		assertEquals(Arrays.asList(1, 3, 4), cached.sortedEvents());
		assertEquals(Arrays.asList("Deep Blue", "Night Drive", "Back Porch"), titles(cached.manager.channels));
	}

	/** The parsing rules the list rests on: what drops a channel or a stream, and what picks one. */
	@Test
	public void channelParsingRules() throws Exception {
		// org.json accepts the single-quoted strings. Channel "a" has no playlists and the second
		// entry is not an object, so only "B" survives parsing.
		ArrayList channels = Channel.fromJsonArray(new JSONArray("["
				+ "{'id':'a','title':'No playlists','genre':'x'},"
				+ "'not an object',"
				+ "{'id':'b','title':'B','lastPlaying':'Artist - Track','listeners':'many','playlists':["
				+ "  {'url':'u-highest','format':'mp3','quality':'highest'},"
				+ "  {'url':'u-noquality','format':'aacp'},"
				+ "  {'url':'u-high','format':'mp3','quality':'high'}]}]"));
		assertEquals(Arrays.asList("B"), titles(channels));
		Channel channel = (Channel) channels.get(0);
		// Asking for quality with mp3 picks "u-high" rather than "u-highest". The aacp stream has
		// no quality, so it does not count as high.
		assertEquals("u-high", channel.getStreamUrl(true, "mp3"));
		assertFalse(channel.hasStreamUrl(true, "aacp"));
		// No mp3 entry satisfies the false flag, so the result is null rather than some other URL.
		assertNull(channel.getStreamUrl(false, "mp3"));
		// A listener count that is not a number, such as "many", reads as 0.
		assertEquals(0, channel.getListeners());
		// lastPlaying "Artist - Track" splits on " - " into the artist and the title.
		assertEquals("Artist", channel.getCurrentSong().getArtist());
		assertEquals("Track", channel.getCurrentSong().getTitle());
	}

	/**
	 * The listener is added before getChannels so the loading callback is heard. getChannels
	 * returns null while the fetch is pending and starts it. The wait ends on three events, which
	 * covers both outcomes: 1, 2, 3 and 1, 3, 4.
	 */
	private static Recorder load(ChannelManager manager) throws InterruptedException {
		Recorder recorder = new Recorder(manager);
		manager.addListener(recorder);
		assertNull(manager.getChannels());
		assertTrue(AppHost.idleUntil(() -> recorder.events.size() == 3));
		return recorder;
	}

	/**
	 * The channel lists are untyped, so each element is cast to Channel.
	 */
	private static List<String> titles(List<?> channels) {
		List<String> titles = new ArrayList<>();
		for (Object channel : channels)
			titles.add(((Channel) channel).getTitle());
		return titles;
	}

	private static class Recorder implements ChannelListener {
		final ChannelManager manager;
		final List<Integer> events = new ArrayList<>();

		Recorder(ChannelManager manager) {
			this.manager = manager;
		}

		/**
		 * Sorts a copy, leaving events in arrival order.
		 */
		List<Integer> sortedEvents() {
			List<Integer> sorted = new ArrayList<>(events);
			Collections.sort(sorted);
			return sorted;
		}

		public void onChannelsLoading() { events.add(1); }
		public void onChannelsLoaded() { events.add(2); }
		public void onChannelsLoadFinished() { events.add(3); }
		public void onChannelsLoadFailed() { events.add(4); }
	}
}
