/*
 * Represents one song with artist, title, album, a play time and a favorite flag. Every
 * constructor passes through setTimestamp, which stores the time shifted by the default zone's raw
 * offset and builds timeText for display. Favorite state lives in the local database. equals
 * compares artist and title only, which RecentSongs relies on to skip repeats.
 */
package com.pelneto.api;

import android.content.Context;
import android.text.format.DateFormat;

import com.pelneto.DatabaseManager;
import com.pelneto.PelnetoApplication;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Song {
	private String artist;
	private String title;
	private String album;
	private String displayTitle;
	private long timestamp;
	private String timeText;
	private boolean favorite;

	/**
	 * Null gives null; a missing date becomes "0" and a non-numeric one 0. The date is in seconds,
	 * and the song is marked favorite.
	 */
	public static Song fromJson(JSONObject json) {
		Song song = null;
		if (json != null) {
			String artist = json.optString("artist");
			String title = json.optString("title");
			String album = json.optString("album");

			long date=0;
			try {
			 date = Long.parseLong(json.optString("date", "0"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			song = new Song(artist, title, album, date, true);
		}
		return song;
	}

	public Song(String artist, String title) {
		this.title = title;
		this.artist = artist;
		this.album = "";
		// Title comes first: artist A and title B give "B - A".
		displayTitle = title + " - " + artist;
		this.setTimestamp(Calendar.getInstance().getTimeInMillis());
	}

	public Song(String artist, String title, String album) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		displayTitle = title + " - " + artist;
		this.setTimestamp(Calendar.getInstance().getTimeInMillis());
	}

	public Song(String artist, String title, String album, long timestamp, boolean favorite) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		displayTitle = title + " - " + artist;
		this.favorite = favorite;
		// Seconds become milliseconds, for example 60 becomes 60000.
		setTimestamp(timestamp * 1000);
	}

	public String getArtist() {
		return artist;
	}

	public String getTitle() {
		return title;
	}

	public String getAlbum() {
		return album;
	}

	public String getTimeText() {
		return timeText;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		// getRawOffset excludes daylight saving, so during it the stored value is an hour off
		// local wall-clock time.
		this.timestamp += TimeZone.getDefault().getRawOffset();

        // The display text is built from the given time, not the offset-adjusted field
        String dateFormat = DateFormat.is24HourFormat(PelnetoApplication.getAppContext()) ? "HH:mm" : "h:mma";
        // Gives, for example, "15:05" in 24-hour mode or "3:05pm" otherwise, lowercased.
        timeText = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(timestamp)).toLowerCase();

	}
	
	public void setFavorite(Context context, boolean favorite) {
		this.favorite = favorite;
		if(favorite) {
			new DatabaseManager(context).addSong(this);
		} else {
			new DatabaseManager(context).removeSong(this);
		}
	}
	
	/**
	 * Reads the database, not the favorite field set by setFavorite or fromJson.
	 */
	public boolean isFavorite(Context context) {
		return new DatabaseManager(context).containsSong(this);
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		if (o != null) {
			if (getArtist().compareTo(((Song) o).getArtist()) == 0 && getTitle().compareTo(((Song) o).getTitle()) == 0) {
				result = true;
			}
		}

		return result;
	}
}
