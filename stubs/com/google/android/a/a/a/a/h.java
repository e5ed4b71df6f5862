// Stand-in for the Cast companion library's cast manager: a plain Chromecast device held in memory.
package com.google.android.a.a.a.a;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.a.a.a.a.a.d;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.RemoteMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One device per process. It starts disconnected; a test or the start connects and disconnects it
 * with {@link #connect(String)} and {@link #disconnect()}, which report to the registered consumers.
 */
public class h {
	private static h instance;

	private final List<d> consumers = new CopyOnWriteArrayList<d>();
	private final RemoteMediaPlayer remotePlayer = new RemoteMediaPlayer();
	private volatile boolean connected = false;
	private volatile String sessionId;
	private double volume = 0.5;
	private int flags;
	private boolean option;
	private z kind;

	/** Returns the one device; the arguments are not needed by a device held in memory. */
	public static synchronized h a(Context context, String applicationId, Class<?> targetActivity, String namespace) {
		if (instance == null)
			instance = new h();
		return instance;
	}

	public void d(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public void c(boolean option) {
		this.option = option;
	}

	public boolean isOptionOn() {
		return option;
	}

	public void a(z kind) {
		this.kind = kind;
	}

	public z getKind() {
		return kind;
	}

	/** Whether a device is connected. */
	public boolean h() {
		return connected;
	}

	/**
	 * While connected, a volume key press moves the device volume by the given step, kept within
	 * 0 to 1, and consumes the key.
	 */
	public synchronized boolean a(KeyEvent event, double step) {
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
	public double W() {
		return 0.05;
	}

	public synchronized double getVolume() {
		return volume;
	}

	/** Adds a consumer of connection events. */
	public void a(d consumer) {
		consumers.add(consumer);
	}

	public MenuItem a(Menu menu, int itemId) {
		return menu.findItem(itemId);
	}

	/** A screen became visible; a device held in memory has nothing to do for it. */
	public void d() {
	}

	/** A screen is no longer visible. */
	public void e() {
	}

	/** The remote player of the device. */
	public RemoteMediaPlayer C() {
		return remotePlayer;
	}

	/** The token of the current session, its id; null while disconnected. */
	public Object c() {
		return sessionId;
	}

	/** Whether a device is connected and has media loaded. */
	public boolean E() throws com.google.android.a.a.a.a.c.b_2, com.google.android.a.a.a.a.c.a_2 {
		return connected && remotePlayer.isLoaded();
	}

	/** Unloads the media, recorded as a stop. */
	public void N() throws com.google.android.a.a.a.a.c.d, com.google.android.a.a.a.a.c.b_2, com.google.android.a.a.a.a.c.a_2 {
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
		for (d consumer : consumers)
			consumer.a(new ApplicationMetadata(), sessionId, true);
	}

	/** Disconnects the device and tells each consumer. */
	public void disconnect() {
		connected = false;
		sessionId = null;
		for (d consumer : consumers)
			consumer.b();
	}
}
