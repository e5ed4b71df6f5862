package com.pelneto.api;

import com.pelneto.logging.DebugLogger;

public class ApiClient {
	/**
	 * One shared client is used for every request, so each request method resets timeouts and
	 * retries before sending.
	 */
	private static com.b.a.a.a_2 client = new com.b.a.a.a_2();
	private static final String userAgent = "2.2.8.6-" + System.getProperty("os.version");

	public static void getChannels2(com.b.a.a.g responseHandler) {
		DebugLogger.getInstance().log("REST getChannels()");
		requestJson("https://api.radio.example/android/channels.json", responseHandler);
	}

	public static void getHistory2(String channelId, com.b.a.a.g responseHandler) {
		DebugLogger.getInstance().log("REST getHistory()");
		requestJson("https://api.radio.example/android/songs/" + channelId + ".json", responseHandler);
	}

	public static void checkSongETag2(String channelId, com.b.a.a.g responseHandler) {
		DebugLogger.getInstance().log("REST checkSongETag()");
		requestText("https://api.radio.example/android/songs/" + channelId + ".json", responseHandler);
	}

	public static void requestJson(String url, com.b.a.a.g responseHandler) {
		client.a("RadioApp-Android-"+userAgent );
		// JSON requests use a 10 s timeout and 3 retries spaced 10 s apart.
		client.a(10 * 1000);
		client.a(3, 10*1000);
		client.a(true);
		client.b(url, responseHandler);
	}
	
	public static void requestText(String url, com.b.a.a.g responseHandler) {
		client.a("RadioApp-Android-"+userAgent );
		client.a(5 * 1000);
		// Text requests do not retry and time out after 5 s.
		client.a(0, 5000);
		client.a(true);
		client.a(url, responseHandler);
	}
}
