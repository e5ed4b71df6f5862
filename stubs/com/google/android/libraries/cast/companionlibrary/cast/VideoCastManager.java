// Stand-in for the Cast companion library's VideoCastManager: a plain Chromecast device held in memory.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One device per process. It starts disconnected; a test or the start connects and disconnects it
 * with {@link #connect(String)} and {@link #disconnect()}, which report to the registered consumers.
 */
public class VideoCastManager {
	/** Where the volume keys act. */
	public enum VolumeType {
		DEVICE
	}

	private static VideoCastManager instance;

	private final List<VideoCastConsumerImpl> consumers = new CopyOnWriteArrayList<VideoCastConsumerImpl>();
	private final RemoteMediaPlayer remotePlayer = new RemoteMediaPlayer();
	private volatile boolean connected = false;
	private volatile String sessionId;
	private double volume = 0.5;
	private int flags;
	private boolean stopOnDisconnect;
	private VolumeType volumeType;

	/** Returns the one device; the arguments are not needed by a device held in memory. */
	public static synchronized VideoCastManager initialize(Context context, String applicationId, Class<?> targetActivity, String namespace) {
		if (instance == null)
			instance = new VideoCastManager();
		return instance;
	}

	public void enableFeatures(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public void setStopOnDisconnect(boolean stopOnDisconnect) {
		this.stopOnDisconnect = stopOnDisconnect;
	}

	public boolean isStopOnDisconnect() {
		return stopOnDisconnect;
	}

	public void setVolumeType(VolumeType volumeType) {
		this.volumeType = volumeType;
	}

	public VolumeType getVolumeType() {
		return volumeType;
	}

	/** Whether a device is connected. */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * While connected, a volume key press moves the device volume by the given step, kept within
	 * 0 to 1, and consumes the key.
	 */
	public synchronized boolean onDispatchVolumeKeyEvent(KeyEvent event, double step) {
		if (!connected || event.getAction() != KeyEvent.ACTION_DOWN)
			return false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			volume = Math.min(1.0, volume + step);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			volume = Math.max(0.0, volume - step);
			return true;
		default:
			return false;
		}
	}

	/** The volume step for one key press. */
	public double getVolumeStep() {
		return 0.05;
	}

	public synchronized double getVolume() {
		return volume;
	}

	/** Adds a consumer of connection events. */
	public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
		consumers.add(consumer);
	}

	public MenuItem addMediaRouterButton(Menu menu, int itemId) {
		// Only finds the item; the library also sets its route selector on the item's media route
		// action provider.
		return menu.findItem(itemId);
	}

	/** A screen became visible; a device held in memory has nothing to do for it. */
	public void incrementUiCounter() {
	}

	/** A screen is no longer visible. */
	public void decrementUiCounter() {
	}

	/** The remote player of the device. */
	public RemoteMediaPlayer getRemoteMediaPlayer() {
		return remotePlayer;
	}

	/** The token of the current session, its id; null while disconnected. */
	public Object getApiClient() {
		return sessionId;
	}

	/** Whether a device is connected and has media loaded. */
	public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
		// Disconnected gives false here; the library throws NoConnectionException or
		// TransientNetworkDisconnectionException instead.
		return connected && remotePlayer.isLoaded();
	}

	/** Unloads the media, recorded as a stop. */
	public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
		// While disconnected this still records a stop, with a null token; the library throws
		// NoConnectionException.
		remotePlayer.stop(sessionId);
	}

	public RemoteMediaPlayer getRemoteMediaClient() {
		return remotePlayer;
	}

	/** The media of the last load, or null if nothing was loaded. */
	public MediaInfo getMediaInfo() {
		return remotePlayer.getLastLoad();
	}

	/** Connects a device with the given session id and tells each consumer the application launched. */
	public void connect(String sessionId) {
		this.sessionId = sessionId;
		connected = true;
		for (VideoCastConsumerImpl consumer : consumers)
			consumer.onApplicationConnected(new ApplicationMetadata(), sessionId, true);
	}

	/** Disconnects the device and tells each consumer. */
	public void disconnect() {
		connected = false;
		sessionId = null;
		for (VideoCastConsumerImpl consumer : consumers)
			consumer.onDisconnected();
	}
}
