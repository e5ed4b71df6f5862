// Stand-in for the Cast companion library's remote media player: records what is sent to the device.
package com.google.android.a.a.a.a;

import com.google.android.gms.cast.MediaInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each load, pause and stop. Every request succeeds at once.
 */
public class RemotePlayer {
	private final List<MediaInfo> loads = new CopyOnWriteArrayList<MediaInfo>();
	private final List<Object> pauses = new CopyOnWriteArrayList<Object>();
	private final List<Object> stops = new CopyOnWriteArrayList<Object>();
	private volatile boolean loaded = false;

	/** Loads media for the session token. */
	public PendingCastResult a(Object apiClient, MediaInfo media, boolean autoplay) {
		load(media);
		return new PendingCastResult();
	}

	/** Pauses the media of the session token. */
	public PendingCastResult c(Object apiClient) {
		pauses.add(apiClient);
		return new PendingCastResult();
	}

	/** Stops the media of the session token, which unloads it. */
	public PendingCastResult b(Object apiClient) {
		stops.add(apiClient);
		loaded = false;
		return new PendingCastResult();
	}

	public void load(MediaInfo media) {
		loads.add(media);
		loaded = true;
	}

	/** A live stream has no position to seek to. */
	public void seek(MediaInfo media) {
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The loaded media, oldest first. */
	public List<MediaInfo> getLoads() {
		return loads;
	}

	/** The media of the last load, or null. */
	public MediaInfo getLastLoad() {
		return loads.isEmpty() ? null : loads.get(loads.size() - 1);
	}

	/** The session tokens of the pauses, oldest first. */
	public List<Object> getPauses() {
		return pauses;
	}

	/** The session tokens of the stops, oldest first. */
	public List<Object> getStops() {
		return stops;
	}
}
