// Stand-in for the app's web API host: serves channels, song histories, news, support, playlists, cover images and short streams over HTTP on 127.0.0.1.
package com.pelneto.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves the files of a data folder under {@code /android/}, read on each request, so a changed
 * file is served at once. In JSON, XML and PLS files the marker {@link #BASE_URL_MARKER} is
 * replaced with the server's base URL. Every data answer carries an ETag derived from its body
 * (GET and HEAD alike). Two kinds of path are generated rather than stored:
 * {@code images/<channel>-<anything>.png}, a solid PNG in a colour taken from the channel name,
 * and {@code streams/<name>.mp3} / {@code .aac}, a few silent MP3 or ADTS AAC frames.
 */
public class ApiServer {
	/** Written in data files where the base URL belongs. */
	public static final String BASE_URL_MARKER = "@BASE_URL@";

	private static final int STREAM_FRAMES = 40;

	private final Path dataFolder;
	private final String baseUrl;

	private ApiServer(Path dataFolder, String baseUrl) {
		this.dataFolder = dataFolder;
		this.baseUrl = baseUrl;
	}

	/**
	 * Starts a server on the data kept beside this class ({@code com/pelneto/stub/data} on the
	 * classpath).
	 *
	 * @return the base URL, {@code http://127.0.0.1:<port>/android/}
	 */
	public static String start() throws IOException {
		try {
			return start(Paths.get(ApiServer.class.getResource("data").toURI()));
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Starts a server on the given data folder, for a caller that changes the data as it runs.
	 * Each call starts another server on another free port; its threads are daemons.
	 *
	 * @return the base URL, {@code http://127.0.0.1:<port>/android/}
	 */
	public static String start(Path dataFolder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ApiServer api = new ApiServer(dataFolder, "http://127.0.0.1:" + server.getAddress().getPort() + "/android/");
		server.createContext("/android/", api::handle);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "ApiServer");
			thread.setDaemon(true);
			return thread;
		}));
		// The dispatcher thread takes its daemon flag from the thread that starts the server, so
		// starting it from a daemon thread lets the JVM end while the server still runs.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return api.baseUrl;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/android/".length());
		byte[] body;
		String type;
		if (path.startsWith("images/") && path.endsWith(".png")) {
			body = image(path.substring("images/".length()).split("[-.]")[0]);
			type = "image/png";
		} else if (path.startsWith("streams/") && path.endsWith(".mp3")) {
			body = mp3Frames();
			type = "audio/mpeg";
		} else if (path.startsWith("streams/") && path.endsWith(".aac")) {
			body = adtsFrames();
			type = "audio/aac";
		} else {
			Path file = dataFolder.resolve(path);
			if (path.isEmpty() || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
					.replace(BASE_URL_MARKER, baseUrl).getBytes(StandardCharsets.UTF_8);
			type = path.endsWith(".json") ? "application/json"
					: path.endsWith(".pls") ? "audio/x-scpls" : "text/xml";
			exchange.getResponseHeaders().set("ETag", etag(body));
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.sendResponseHeaders(200, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
		}
		exchange.close();
	}

	private static String etag(byte[] body) {
		try {
			return "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(body)) + "\"";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A 64x64 PNG in one colour taken from the channel name.
	 */
	private static byte[] image(String channel) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(channel.hashCode() & 0xFFFFFF).getRGB();
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * Silent MPEG-1 Layer III frames: 128 kbit/s, 44.1 kHz, mono, no CRC; a header followed by
	 * zeroed side information and data, 417 bytes each.
	 */
	private static byte[] mp3Frames() {
		byte[] frames = new byte[STREAM_FRAMES * 417];
		for (int frame = 0; frame < STREAM_FRAMES; frame++) {
			int at = frame * 417;
			frames[at] = (byte) 0xFF;
			frames[at + 1] = (byte) 0xFB;
			frames[at + 2] = (byte) 0x90;
			frames[at + 3] = (byte) 0xC0;
		}
		return frames;
	}

	/**
	 * Silent ADTS frames: AAC LC, 44.1 kHz, mono, no CRC. The 4-byte raw block is one single
	 * channel element with no scale factor bands, then the end element.
	 */
	private static byte[] adtsFrames() {
		byte[] payload = {0x00, 0x00, 0x00, 0x07};
		int length = 7 + payload.length;
		byte[] frames = new byte[STREAM_FRAMES * length];
		for (int frame = 0; frame < STREAM_FRAMES; frame++) {
			int at = frame * length;
			frames[at] = (byte) 0xFF;
			frames[at + 1] = (byte) 0xF1;
			// profile LC (1), sampling index 4 (44.1 kHz), channel configuration 1
			frames[at + 2] = (byte) 0x50;
			frames[at + 3] = (byte) (0x40 | (length >> 11));
			frames[at + 4] = (byte) (length >> 3);
			frames[at + 5] = (byte) (((length & 7) << 5) | 0x1F);
			frames[at + 6] = (byte) 0xFC;
			System.arraycopy(payload, 0, frames, at + 7, payload.length);
		}
		return frames;
	}
}
