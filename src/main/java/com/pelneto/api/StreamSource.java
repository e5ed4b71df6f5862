/*
 * Describes one audio stream with its URL, format and quality text, parsed from JSON.
 */
package com.pelneto.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamSource {
	private String url;
	private String format;
	private String quality;

	public static StreamSource fromJson(JSONObject json) {
		StreamSource result = null;
		// url, format and quality are all required; a missing one throws JSONException here, and
		// the source becomes null, which fromJsonArray drops.
		try {
			String url = json.getString("url");
			String format = json.getString("format");
			String quality = json.getString("quality");
			result = new StreamSource(url, format, quality);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList sources = new ArrayList();
		JSONObject json;
		StreamSource source;

		// Non-object entries are skipped as well.
		for (int pos = 0; pos < jsonArray.length(); pos++) {
			try {
				json = jsonArray.getJSONObject(pos);
				source = fromJson(json);
				if (source != null) {
					sources.add(source);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return sources;
	}

	public StreamSource(String url, String format, String quality) {
		this.url = url;
		this.format = format;
		this.quality = quality;
	}

	public String getUrl() {
		return url;
	}

	public String getFormat() {
		return format;
	}

	public boolean isHigh() {
		// Exact, case-sensitive match; "highest" does not count as "high", and Channel excludes it
		// separately.
		return quality.equals("high");
	}

	public boolean isHighest() {
		return quality.equals("highest");
	}
}
