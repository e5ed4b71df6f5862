/*
 * Models one radio channel built from a JSON object, with its metadata, the stream sources it
 * offers and the song now playing. fromJson fills a Channel through its setters. setLastPlaying
 * turns the now-playing text into a Song and pushes it into the channel's own recent-songs list.
 * getStreamUrl picks a stream by quality and format, and favorite status is read from or written
 * to the local database on each call.
 */
package com.pelneto.api;

import android.content.Context;

import com.pelneto.DatabaseManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel {
	private String id;
	private String title;
	private String description;
	private String dj;
	private String djMail;
	private String genre;
	private String image;
	private String largeImage;
	private String xlImage;
	private String twitter;
	private String lastPlaying;
	private long updated;
	private int listeners;
	private Song currentSong;
	private RecentSongs songHistory = new RecentSongs();

	/**
	 * Holds StreamSource objects; getStreamUrl and hasStreamUrl need it set, as fromJson does.
	 */
	private ArrayList playlists;

	public static Channel fromJson(JSONObject json) {
		Channel result = null;
		String id = json.optString("id");
		String title = json.optString("title");
		JSONArray playlists = json.optJSONArray("playlists");
		String genre = json.optString("genre");
		String listeners;
		String updated;

		// optString yields an empty string, not null, for a missing key, so of these checks only
		// the playlists one can fail. A missing or non-array "playlists" makes fromJson return
		// null.
		if (id != null && title != null && playlists != null && genre != null) {
			result = new Channel();
			result.setId(id);
			result.setTitle(title);
			result.setGenre(genre);
			result.setPlaylists(StreamSource.fromJsonArray(playlists));

			result.setDescription(json.optString("description"));
			result.setDj(json.optString("dj"));
			result.setDjMail(json.optString("djmail"));
			result.setLargeImage(json.optString("largeimage"));
			result.setXlImage(json.optString("xlimage"));
			result.setImage(json.optString("image"));
			result.setLastPlaying(json.optString("lastPlaying"));
			result.setTwitter(json.optString("twitter"));
			listeners = json.optString("listeners");
			if(listeners != null) {
				try {
					// A missing listeners value gives an empty string, which parseInt rejects; the
					// exception is caught and listeners stays 0, and updated below works the same
					// way.
					result.setListeners(Integer.parseInt(listeners));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			updated = json.optString("updated");
			if(updated != null) {
				try {
					result.setUpdated(Long.parseLong(updated));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Elements that are not objects or lack playlists are skipped, so the list can be shorter than
	 * the array.
	 */
	public static ArrayList fromJsonArray(JSONArray jsonArray) {
		ArrayList channels = new ArrayList();
		JSONObject json;
		Channel channel;

		for (int pos = 0; pos < jsonArray.length(); pos++) {
			try {
				json = jsonArray.getJSONObject(pos);
				channel = fromJson(json);
				if (channel != null) {
					channels.add(channel);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return channels;
	}
	
	public String getId() {
		return id;
	}

	/**
	 * Returns the URL of the first source in playlist order whose "high" flag equals high, whose
	 * quality is not "highest" and whose format equals format, or null if none matches. With high
	 * false, any quality other than "high" or "highest" matches, for example "low".
	 */
	public String getStreamUrl(boolean high, String format) {
		String result = null;
		StreamSource source;

		for (int pos = 0; pos < playlists.size(); pos++) {
			source = (StreamSource) playlists.get(pos);
			if (source != null) {
				if (source.isHigh() == high && !source.isHighest() && source.getFormat().equals(format)) {
					result = source.getUrl();
					break;
				}
			}
		}

		return result;
	}
	
	public void setListeners(int listeners) {
		this.listeners = listeners;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}
	
	/**
	 * Opens a DatabaseManager and checks whether its channel list contains this id; nothing is
	 * cached between calls.
	 */
	public boolean isFavorite(Context context) {
		DatabaseManager database = new DatabaseManager(context);
		ArrayList channels = database.getChannels();
		return channels.contains(id);
	}
	
	public void setFavorite(Context context, boolean favorite) {
		if(favorite) {
			new DatabaseManager(context).addChannel(id);
		} else {
			new DatabaseManager(context).removeChannel(id);
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPlaylists(ArrayList playlists) {
		this.playlists = playlists;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Uses the same match as getStreamUrl, so it is true exactly when getStreamUrl finds a
	 * matching source.
	 */
	public boolean hasStreamUrl(boolean high, String format) {
		boolean result = false;
		StreamSource source;
		for (int pos = 0; pos < playlists.size(); pos++) {
			source = (StreamSource) playlists.get(pos);
			if (source != null) {
				if (source.isHigh() == high && !source.isHighest() && source.getFormat().equals(format)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDj() {
		return dj;
	}

	public void setDj(String dj) {
		this.dj = dj;
	}

	public String getGenre() {
		return genre;
	}

	public void setDjMail(String djMail) {
		this.djMail = djMail;
	}

	public String getImage() {
		return image;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getXlImage() {
		return xlImage;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLastPlaying() {
		return lastPlaying;
	}

	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}

	public int getListeners() {
		return listeners;
	}

	public void setXlImage(String xlImage) {
		this.xlImage = xlImage;
	}
	
	public String getListenersString() {
		return String.valueOf(listeners);
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public Song getCurrentSong() {
		return currentSong;
	}

	/**
	 * Parses text of the form "artist - title": "A - B" gives artist A and title B, "A - B - C"
	 * drops C, and text without the separator becomes the artist with title "...". The new Song is
	 * timestamped now and added to songHistory, which skips it when it equals the newest entry.
	 */
	public void setLastPlaying(String lastPlaying) {
		this.lastPlaying = lastPlaying;
		
		String artist = "...";
		String title = "...";
		
		String[] parts = lastPlaying.split(" - ");
		if(parts != null) {
			if(parts.length > 0) {
				artist = parts[0];
			}
			if(parts.length > 1) {
				title = parts[1];
			}
		}
		
		currentSong = new Song(artist, title);
		songHistory.addSong(currentSong);
	}
}
