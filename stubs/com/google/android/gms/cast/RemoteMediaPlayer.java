// Stand-in for the Play Services RemoteMediaPlayer: records what is sent to the device.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each load, pause and stop. Every request succeeds at once.
 */
public class RemoteMediaPlayer {
	/** The result of a remote media request. */
	public interface MediaChannelResult extends Result {
	}

	private final Status status = new Status(Status.SUCCESS);
	private final List<MediaInfo> loads = new CopyOnWriteArrayList<MediaInfo>();
	private final List<Object> pauses = new CopyOnWriteArrayList<Object>();
	private final List<Object> stops = new CopyOnWriteArrayList<Object>();
	private volatile boolean loaded = false;

	/** Loads media for the session token. */
	public PendingResult<MediaChannelResult> load(Object apiClient, MediaInfo media, boolean autoplay) {
		// The autoplay flag is ignored; in the library it decides whether playback starts.
		load(media);
		return succeeded();
	}

	/** Pauses the media of the session token. */
	public PendingResult<MediaChannelResult> pause(Object apiClient) {
		pauses.add(apiClient);
		return succeeded();
	}

	/** Stops the media of the session token, which unloads it. */
	public PendingResult<MediaChannelResult> stop(Object apiClient) {
		stops.add(apiClient);
		loaded = false;
		return succeeded();
	}

	private PendingResult<MediaChannelResult> succeeded() {
		return new PendingResult<MediaChannelResult>(() -> status);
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
