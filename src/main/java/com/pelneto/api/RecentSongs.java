/*
 * Keeps a newest-first list of songs and builds Song lists from JSON.
 */
package com.pelneto.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentSongs {
	private ArrayList songs = new ArrayList();

	/**
	 * A null array gives an empty list, and non-object entries are skipped.
	 */
	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList songs = new ArrayList();
		JSONObject json;
		Song song;

		if (jsonArray != null) {
			for (int pos = 0; pos < jsonArray.length(); pos++) {
				try {
					json = jsonArray.getJSONObject(pos);
					song = Song.fromJson(json);
					if (song != null) {
						songs.add(song);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return songs;
	}

	public void clear() {
		if(songs != null) {
			songs.clear();
		}
	}
	
	/**
	 * The newest song goes to index 0 and is skipped when it equals the current first by artist
	 * and title. At exactly 12 songs the last one is dropped first, so 12 songs in still leaves 12
	 * after.
	 */
	public void addSong(Song song) {
		Song firstSong;

		if(songs.size() == 0) {
			songs.add(0, song);
		} else {
			firstSong = (Song) songs.get(0);
			if(!song.equals(firstSong)) {
				if(songs.size() == 12) {
					songs.remove(11);
				}
				songs.add(0, song);
			}
		}

	}

	public void addSongs(ArrayList newSongs) {
		songs.addAll(newSongs);
	}
	
	public ArrayList getSongs() {
		return songs;
	}
}
