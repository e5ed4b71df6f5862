/*
 * Tests MediaPlayerEngine's local HTTP relay, where a GET whose path is an upstream URL gets the
 * upstream answer passed back. The anonymous subclass records the play hooks, so the tests can
 * check which hooks a full relay or a cut-off relay fires. One test relays a file from the stub
 * API server and compares the bytes. The other runs a tiny SHOUTcast-style server on a thread to
 * show that an ICY status line comes back as HTTP/1.0.
 */
package com.pelneto.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelneto.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The local stream proxy: GET /<upstream url> on its port relays the upstream answer. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerEngineTest {

	/**
	 * A list that other threads can add to while the test polls it.
	 */
	private final List<String> hooks = new CopyOnWriteArrayList<>();
	private final MediaPlayerEngine engine = new MediaPlayerEngine() {
		public void onPlayStart() { hooks.add("start"); }
		public void onPlayStop() { hooks.add("stop"); }
		public void onPlayPause() { hooks.add("pause"); }
	};

	/** As the service readies its engine: reset(); init(), on the same instance again. */
	@Test
	public void relaysUpstreamBytesAfterResetAndInit() throws Exception {
		String upstream = AppHost.startApiServer() + "streams/deepblue-high-1.mp3";
		// Calls release before any init, then runs reset and init twice on the same instance. The
		// relay must still work after this sequence.
		engine.release();
		engine.reset();
		engine.init();
		engine.reset();
		engine.init();

		// The upstream URL is appended whole after the slash, and the proxy reads it back out of
		// the path.
		HttpURLConnection relayed = (HttpURLConnection) new URL("http://127.0.0.1:" + engine.getPort() + "/" + upstream).openConnection();
		assertEquals(200, relayed.getResponseCode());
		assertEquals("audio/mpeg", relayed.getContentType());
		// The relayed body must match a direct fetch of the same upstream, byte for byte.
		assertArrayEquals(new URL(upstream).openStream().readAllBytes(), relayed.getInputStream().readAllBytes());
		// A relay that reaches the end of the upstream body fires start and then stop.
		assertTrue(AppHost.idleUntil(() -> hooks.equals(List.of("start", "stop"))));
		engine.release();
		// A second release is expected to be harmless.
		engine.release();
	}

	/** A SHOUTcast upstream answers "ICY 200 OK"; release() cuts the body while it flows. */
	@Test
	public void icyStatusComesOutAsHttp10() throws Exception {
		// Binds to loopback on a free port with a backlog of 1, since only the proxy connects.
		ServerSocket upstream = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread shoutcast = new Thread(() -> {
			try (Socket socket = upstream.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				// Reads request header lines up to the blank line that ends the request.
				while (!request.readLine().isEmpty()) {
				}
				OutputStream out = socket.getOutputStream();
				// Sends an ICY status line and one header, then writes frames until the write
				// fails because the proxy has closed the connection.
				out.write("ICY 200 OK\r\nicy-name: Deep Blue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				while (true)
					out.write("frame\n".getBytes(StandardCharsets.ISO_8859_1));
			} catch (Exception e) {
				// the proxy hung up
			}
		});
		// A daemon thread cannot keep the JVM alive if its loop never ends.
		shoutcast.setDaemon(true);
		shoutcast.start();
		engine.reset();
		engine.init();

		// A raw socket shows the status line exactly as the proxy sends it. The 10000 ms read
		// timeout makes a stalled proxy fail the test instead of hanging it.
		Socket player = new Socket("127.0.0.1", engine.getPort());
		player.setSoTimeout(10000);
		player.getOutputStream().write(("GET /http://127.0.0.1:" + upstream.getLocalPort() + "/live HTTP/1.1\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		BufferedReader answer = new BufferedReader(new InputStreamReader(player.getInputStream(), StandardCharsets.ISO_8859_1));
		// The proxy rewrites the ICY status line to HTTP/1.0 200 OK and passes the headers and
		// body through unchanged.
		assertEquals("HTTP/1.0 200 OK", answer.readLine());
		assertEquals("icy-name: Deep Blue", answer.readLine());
		assertEquals("", answer.readLine());
		assertEquals("frame", answer.readLine());

		// Releasing while the body is still flowing fires pause rather than stop.
		engine.release();
		assertTrue(AppHost.idleUntil(() -> hooks.equals(List.of("start", "pause"))));
		player.close();
		upstream.close();
	}
}
