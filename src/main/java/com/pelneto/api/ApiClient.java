/*
 * Issues the app's REST calls through one shared async HTTP client. The channel list and song
 * history are fetched as JSON GET requests, and the ETag check is a HEAD request on the same
 * history URL. Each request method reconfigures the shared client before it sends, so the user
 * agent, timeout and retry settings in force are those of the most recent call.
 */
package com.pelneto.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelneto.NetworkConfig;
import com.pelneto.logging.DebugLogger;

public class ApiClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String userAgent = "2.2.8.6-" + System.getProperty("os.version");

	public static void getChannels(AsyncHttpResponseHandler responseHandler) {
		DebugLogger.getInstance().log("REST getChannels()");
		requestJson(NetworkConfig.apiBaseUrl + "channels.json", responseHandler);
	}

	public static void getHistory(String channelId, AsyncHttpResponseHandler responseHandler) {
		DebugLogger.getInstance().log("REST getHistory()");
		requestJson(NetworkConfig.apiBaseUrl + "songs/" + channelId + ".json", responseHandler);
	}

	public static void checkSongETag(String channelId, AsyncHttpResponseHandler responseHandler) {
		DebugLogger.getInstance().log("REST checkSongETag()");
		requestText(NetworkConfig.apiBaseUrl + "songs/" + channelId + ".json", responseHandler);
	}

	public static void requestJson(String url, AsyncHttpResponseHandler responseHandler) {
		client.setUserAgent("RadioApp-Android-"+userAgent );
		client.setTimeout(10 * 1000);
		// Up to 3 retries, with 10 s between attempts.
		client.setMaxRetriesAndTimeout(3, 10*1000);
		client.setEnableRedirects(true);
		client.get(url, responseHandler);
	}
	
	public static void requestText(String url, AsyncHttpResponseHandler responseHandler) {
		client.setUserAgent("RadioApp-Android-"+userAgent );
		client.setTimeout(5 * 1000);
		// HEAD fetches only the headers, with a 5 s timeout and no retries.
		client.setMaxRetriesAndTimeout(0, 5000);
		client.setEnableRedirects(true);
		client.head(url, responseHandler);
	}
}
