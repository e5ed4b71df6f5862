/*
 * Checks that a poll of the song history triggers a reload only after the served songs change. A
 * copy of a channel's song file sits in a temporary folder that ApiServer serves. The static API
 * URL points at that server and is put back after each test. The listener counts finished loads:
 * the first load gives 1, an unchanged poll must leave it at 1, and a poll after a song is added
 * must raise it to 2.
 */
package com.pelneto.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.AppHost;
import com.pelneto.NetworkConfig;
import com.pelneto.api.Channel;
import com.pelneto.api.HistoryListener;
import com.pelneto.api.HistoryManager;
import com.pelneto.api.Song;
import com.pelneto.stub.ApiServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollingTaskTest {
	private final String defaultBaseUrl = NetworkConfig.apiBaseUrl;
	private HistoryManager history;
	/**
	 * A one-element array, because the anonymous listener cannot assign a captured local or
	 * reassign a final field.
	 */
	private final int[] loads = { 0 };
	private final HistoryListener counter = new HistoryListener() {
		public void onHistoryLoading() {}
		public void onHistoryLoaded() { loads[0]++; }
		public void onHistoryFinished() {}
		public void onHistoryFailed() {}
	};

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@After
	public void restore() {
		NetworkConfig.apiBaseUrl = defaultBaseUrl;
	}

	/**
	 * HistoryManager loads a channel's songs newest first and keeps their ETag; the service's
	 * PollingTask sends a HEAD, and EtagResponseHandler refetches the history only when the ETag
	 * changed.
	 */
	@Test
	public void pollRefetchesHistoryOnlyWhenSongsChange() throws Exception {
		// The song file has to live under the folder given to ApiServer.start, so that rewriting
		// it later changes what the server returns.
		Path songs = Files.createDirectories(data.getRoot().toPath().resolve("songs")).resolve("nightdrive.json");
		Files.copy(ApiServer.class.getResourceAsStream("data/songs/nightdrive.json"), songs);
		NetworkConfig.apiBaseUrl = ApiServer.start(data.getRoot().toPath());
		PlayerBackgroundService service = AppHost.startService();
		// Its own poll timer would race the polls this test runs.
		service.stopPlayback();
		history = HistoryManager.getInstance();
		service.setCurrentChannel(Channel.fromJson(new JSONObject("{'id':'nightdrive','playlists':[]}")));
		// Added before setChannelId so that the first load is counted and the count starts at 1.
		history.addListener(counter);

		history.setChannelId("nightdrive");
		assertTrue(AppHost.idleUntil(() -> loads[0] == 1));
		assertEquals("Exit Ramp", head().getTitle());
		List<?> loaded = history.getRecentSongs().getSongs();
		// Newest first: the first song's timestamp is greater than the second's.
		assertTrue(((Song) loaded.get(0)).getTimestamp() > ((Song) loaded.get(1)).getTimestamp());
		assertNotNull(history.getEtag());

		new PollingTask(service).run();
		// An unchanged ETag leaves no trace; give the HEAD a second to come back.
		for (int i = 0; i < 20; i++) {
			AppHost.idle();
			Thread.sleep(50);
		}
		assertEquals(1, loads[0]);

		// replaceFirst puts a new song object at the start of the first JSON array, so it becomes
		// the newest entry.
		Files.writeString(songs, Files.readString(songs).replaceFirst("\\[",
				"[{'artist':'Kilo Nine','title':'Last Exit','date':'1767225800'},"));
		new PollingTask(service).run();
		assertTrue(AppHost.idleUntil(() -> loads[0] == 2));
		assertEquals("Last Exit", head().getTitle());
		// Three songs: the two from the copied file plus the one added above.
		assertEquals(3, history.getRecentSongs().getSongs().size());
	}

	private Song head() {
		return (Song) history.getRecentSongs().getSongs().get(0);
	}
}
