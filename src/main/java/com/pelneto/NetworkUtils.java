package com.pelneto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.pelneto.api.Song;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Network helpers: connection state, blocking downloads, the private cache files and the song
 * search links.
 */
public class NetworkUtils {

	/** Audio buffered ahead by the players [ms]. */
	private static final int AUDIO_BUFFER_CAPACITY_MS = 1500;

	/**
	 * Null when no network is active, so both callers check for null first.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * True when the active, connected network is Wi-Fi.
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Blocking GET that follows redirects, with NetworkConfig.timeoutMillis for connecting and
	 * reading. Returns the body stream, or null on any failure.
	 */
	public static InputStream openStream(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(NetworkConfig.timeoutMillis);
			connection.setReadTimeout(NetworkConfig.timeoutMillis);
			// HttpURLConnection does not follow a redirect that switches between http and https.
			connection.setInstanceFollowRedirects(true);
			// The request is made here. An HTTP error status throws, so it also yields null. The
			// caller must close the returned stream.
			return connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads and parses an XML document, whitespace kept. Returns null on any failure.
	 */
	public static Document loadXmlDocument(String url) {
		InputStream stream = openStream(url);
		if (stream == null) {
			return null;
		}
		try {
			// The default factory is neither namespace-aware nor validating.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether or not parsing succeeded, and a failure to close is
			// ignored.
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the cache file with the given name, or returns null when it is missing or unreadable.
	 */
	public static String readCache(Context context, String name) {
		File file = new File(context.getCacheDir(), name);
		if (!file.exists()) {
			return null;
		}
		try {
			// The file is read in one piece, sized by its current length. readFully throws
			// EOFException if the file is shorter, and null is returned.
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
			// Decoded as UTF-8, the charset writeCache encodes with.
			return new String(data, StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the data to the cache file with the given name, replacing it.
	 */
	public static void writeCache(Context context, String data, String name) {
		try {
			// Opening truncates an existing file, so its old content is gone even if the write
			// then fails.
			OutputStream out = new FileOutputStream(new File(context.getCacheDir(), name));
			try {
				out.write(data.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Store search for "<artist> <title>".
	 */
	public static Uri getSongUri(Song song) {
		// Uri.encode escapes the space and reserved characters: artist "A" and title "B & C" give
		// "A%20B%20%26%20C".
		return Uri.parse("https://play.google.com/store/search?c=music&q=" + Uri.encode(getSongQuery(song)));
	}

	/**
	 * Web search for "<artist> <title>".
	 */
	public static Uri getSongSearchUri(Song song) {
		return Uri.parse("https://www.google.com/search?q=" + Uri.encode(getSongQuery(song)));
	}

	private static String getSongQuery(Song song) {
		// A null artist or title appears in the query as the text "null".
		return song.getArtist() + " " + song.getTitle();
	}

	/**
	 * Size of the audio buffer [ms].
	 */
	public static int getBufferSize() {
		return AUDIO_BUFFER_CAPACITY_MS;
	}

	/**
	 * The AllPlay SDK is part of this build.
	 */
	public static boolean isAllPlayEnabled() {
		return true;
	}
}
