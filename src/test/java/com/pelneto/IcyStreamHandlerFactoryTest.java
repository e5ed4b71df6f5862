package com.pelneto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

/** icy:// URLs, once PelnetoApplication.onCreate has registered the handler factory. */
@RunWith(RobolectricTestRunner.class)
public class IcyStreamHandlerFactoryTest {

	@Test
	public void icyUrlOpensAndAcceptsIcy200() throws Exception {
		// Port 0 lets the system pick a free port; a backlog of one suffices for a single client.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				String line = in.readLine();
				// Skips header lines up to the empty one that ends the request.
				while (!in.readLine().isEmpty()) {
				}
				socket.getOutputStream().write("ICY 200 OK\r\nicy-name: Night Drive\r\n\r\nframes".getBytes(StandardCharsets.ISO_8859_1));
				return line;
			} catch (Exception e) {
				// Failures come back as text, so they show in the request-line assertion rather
				// than being lost on the background thread.
				return e.toString();
			}
		});

		HttpURLConnection icy = (HttpURLConnection) new URL("icy://127.0.0.1:" + server.getLocalPort() + "/live").openConnection();
		// The ICY status line is accepted as an HTTP 200.
		assertEquals(200, icy.getResponseCode());
		assertEquals("Night Drive", icy.getHeaderField("icy-name"));
		assertEquals("frames", new String(icy.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
		assertEquals("GET /live HTTP/1.0", request.get());
		icy.disconnect();
		server.close();
	}
}
