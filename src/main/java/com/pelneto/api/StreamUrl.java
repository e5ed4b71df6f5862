package com.pelneto.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stream address from a playlist, with its format ("mp3" or "aacp").
 */
public class StreamUrl implements Parcelable {
	/**
	 * Builds instances from a Parcel in the field order fixed by writeToParcel.
	 */
	public static final Parcelable.Creator CREATOR = new StreamUrlCreator();

	private String name;
	private String url;
	private String description;
	private String format;

	public StreamUrl(String name, String url, String description, String format) {
		this.name = name;
		this.url = url;
		this.description = description;
		this.format = format;
	}

	/**
	 * Reads the four strings in the order writeToParcel writes them.
	 */
	StreamUrl(Parcel source) {
		this(source.readString(), source.readString(), source.readString(), source.readString());
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getFormat() {
		return format;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, hence 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: name, url, description, format. Null
		// strings survive the round trip.
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(description);
		dest.writeString(format);
	}
}
