// Stand-in for the Play Services cast MediaMetadata: strings by key and a list of images.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {
	public static final int MEDIA_TYPE_MUSIC_TRACK = 3;
	/**
	 * Play Services uses other key strings.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_ARTIST = "artist";

	private final Map<String, String> strings = new HashMap<String, String>();
	private final List<WebImage> images = new ArrayList<WebImage>();

	/**
	 * Play Services keeps the ignored media type.
	 */
	public MediaMetadata(int mediaType) {
	}

	public void putString(String key, String value) {
		strings.put(key, value);
	}

	public String getString(String key) {
		return strings.get(key);
	}

	public void addImage(WebImage image) {
		images.add(image);
	}

	public List<WebImage> getImages() {
		return images;
	}
}
