/*
 * Runs the app's audio playback as a background Service that plays a playlist of StreamUrl entries
 * on the device through a StreamSession, on a Cast receiver, or on an AllPlay speaker. play2 stops
 * any current playback, then acquires wake and Wi-Fi locks in initResources and audio focus in
 * requestAudioFocus. Next it either starts the StreamSession or, when a remote player is active,
 * calls startPlayback directly. Player state lives in playerState (0 idle, 1 playing, 5 paused)
 * plus the loading and stopping flags, which several synchronized methods read under the service's
 * lock. stopPlayback is the common teardown: it releases locks, receivers, focus and polling, then
 * broadcasts the new status on com.pelneto.BROADCAST_STATUS.
 */
package com.pelneto.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat.Builder;
import android.support.v7.app.NotificationCompat.MediaStyle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.qualcomm.qce.allplay.clicksdk.AllPlayController;
import com.qualcomm.qce.allplay.clicksdk.AllPlayError;
import com.qualcomm.qce.allplay.clicksdk.AllPlayListener;
import com.qualcomm.qce.allplay.clicksdk.AllPlayMediaItem;
import com.qualcomm.qce.allplay.clicksdk.AllPlayPlayer;
import com.qualcomm.qce.allplay.clicksdk.AllPlayPlayerListener;
import com.qualcomm.qce.allplay.clicksdk.AllPlayStreamInfo;
import com.pelneto.DatabaseManager;
import com.pelneto.DeviceUtils;
import com.pelneto.MediaButtonReceiver;
import com.pelneto.MyRemoteControlReceiver;
import com.pelneto.NetworkConfig;
import com.pelneto.NetworkUtils;
import com.pelneto.R;
import com.pelneto.Pelneto;
import com.pelneto.PelnetoApplication;
import com.pelneto.api.Channel;
import com.pelneto.api.HistoryListener;
import com.pelneto.api.HistoryManager;
import com.pelneto.api.Song;
import com.pelneto.api.StreamUrl;
import com.pelneto.logging.DebugLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;

public class PlayerBackgroundService extends Service implements AudioManager.OnAudioFocusChangeListener, AllPlayListener, AllPlayPlayerListener, HistoryListener {
	/**
	 * Set to true in onStartCommand and back to false in onDestroy; it is static, so other code
	 * can check it without binding.
	 */
	public static boolean running = false;
	/**
	 * 6 means no sleep timer and 5 means one is scheduled; isSleepEnabled tests for 5, and both
	 * values are broadcast under the "sleep" extra.
	 */
	private int sleepState = 6;
	/**
	 * When true, the next stopPlayback calls stopSelf and clears the flag, so one request ends the
	 * service only once.
	 */
	public static boolean stopWhenIdle = false;

	private ComponentName remoteControlComponent;
	private MediaKeyReceiver mediaKeyReceiver;
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;
	private AudioManager audioManager;

	@SuppressWarnings("unused")
	private int lastStatus = -1;
	/**
	 * Non-null exactly while polling runs: startPolling uses null to avoid creating a second
	 * timer, and stopPolling cancels the timer and nulls it.
	 */
	private Timer pollTimer;

	TelephonyManager telephonyManager;

	private AllPlayController allPlayController;
	
	private PendingIntent pauseIntent;
	private PendingIntent contentIntent;

	private MediaControllerCompat mediaController;
	private MediaPlayerEngine proxyServer;
	private PlugStateReceiver headsetPlugReceiver;

	private ComponentName mediaButtonComponent;
	private PendingIntent mediaButtonIntent;

	/**
	 * Runs the sleep timer's StopPlaybackRunnable; scheduleSleep and cancelSleep clear its pending
	 * messages.
	 */
	private Handler handler = new Handler();

	boolean pausedByUser = false;
	boolean connectionLost = false;
	private boolean firstStart = true;

	private Notification notification;
	NotificationManagerCompat notificationManager;

	private StateHandler playbackCallback;
	private ErrorHandler errorCallback;

	
	VideoCastManager castManager;
	private StreamSession streamSession;
	/**
	 * Returned from every onBind call.
	 */
	private final IBinder binder = new ServiceBinder(this);

	ConnectionTimer connectionTimer = new ConnectionTimer(this, 30000L, 100L);

	/**
	 * The phone listener is attached in startPlayback and detached in stopPlayback; the two
	 * receivers are registered in onCreate and unregistered in onDestroy.
	 */
	private PhoneStateListener phoneStateListener = new PhoneCallListener(this);
	private BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	public void setCurrentUrl(StreamUrl u) {
		currentUrl = u;
	}
	
	/**
	 * Index into playlist that play2 reads; stopPlayback and onLocalPlayerSelected reset it to 0.
	 */
	int currentIndex = 0;
	/**
	 * Raw list whose elements play2 casts to StreamUrl; it is kept so replay can restart the same
	 * list.
	 */
	ArrayList playlist;
	StreamUrl currentUrl;
	
	/**
	 * Called on every onStartCommand, so the media button PendingIntent and the session are
	 * rebuilt each time the service is started.
	 */
	private void setupMediaSession() {

		mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setComponent(mediaButtonComponent);
		mediaButtonIntent.putExtra("media_button", "from_notification?");
		this.mediaButtonIntent = PendingIntent.getBroadcast(this, 1, mediaButtonIntent, 0);

	
		// The session of an earlier start command is released before a new one replaces it.
		if(mediaSession != null)
			mediaSession.release();
		mediaSession = new MediaSessionCompat(this, "MusicService", mediaButtonComponent, null);

		// With these flags the session receives hardware media buttons and transport controls,
		// which MediaSessionCallback handles.
		mediaSession.setFlags(
				MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
				MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
				);
		PlaybackStateCompat playerbackState = new PlaybackStateCompat.Builder()
				.setActions(
					PlaybackStateCompat.ACTION_PLAY  |
					PlaybackStateCompat.ACTION_PAUSE |
					PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
					PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
					PlaybackStateCompat.ACTION_STOP)
					.build();
		mediaSession.setPlaybackState(playerbackState);
		mediaSession.setCallback(new MediaSessionCallback(this));

		// handleMediaAction goes through this controller; a RemoteException is swallowed, leaving
		// mediaController at its previous value.
		try {
			mediaController = new MediaControllerCompat(this, mediaSession.getSessionToken());
		} catch(RemoteException e) {}

		mediaSession.setMediaButtonReceiver(this.mediaButtonIntent);
		try {
			mediaSession.setActive(true);
		} catch(NullPointerException npe) {
			DebugLogger.getInstance().log(PlayerBackgroundService.this, "Exception setting media session active. --> " + npe.getMessage());
		}
	}

	/**
	 * 0 is idle, 1 is playing and 5 is paused; play2 sets 1 before any audio has started, so
	 * isPlaying is already true while the stream loads.
	 */
	int playerState = 0;

	/**
	 * Pauses rather than stops the remote player; the result arrives in CastSeekCallback.
	 */
	private void stopCastSession() {

		if(isCastActive() && castManager.getRemoteMediaPlayer() != null) {
			castManager.getRemoteMediaPlayer().pause(castManager.getApiClient()).setResultCallback(new CastSeekCallback(this));

		}
	}

	/**
	 * Removing the history listener first means no further onHistoryLoaded calls arrive; the
	 * method can also be called when no timer exists.
	 */
	private void stopPolling() {
    	HistoryManager.getInstance().removeListener(this);
    	if(pollTimer != null)
    		pollTimer.cancel();
    	pollTimer = null;
    }
	
    /**
     * PollingTask runs on the Timer's own thread, first immediately (delay 0) and then every
     * NetworkConfig.timeoutMillis.
     */
    private void startPolling() {
    	if(pollTimer == null) {
	    	HistoryManager.getInstance().addListener(this);
	    	pollTimer = new Timer();
	        pollTimer.schedule(new PollingTask(this), 0, NetworkConfig.timeoutMillis);
		}
    }

    /**
     * Does nothing until a channel has been set.
     */
    final void refreshHistory() {
    	
    	if(currentChannel != null) {
			Log.e("SOMA","Updating history due to etag change");
	    	HistoryManager.getInstance().setChannelId(currentChannel.getId());
    	}
    }

    
	/**
	 * Builds a notification button that restarts this service with intentAction, which
	 * onStartCommand passes to handleMediaAction. Every button uses request code 1, but
	 * PendingIntents whose intents differ in action stay distinct, so Previous, Pause and Next do
	 * not overwrite one another.
	 */
	NotificationCompat.Action createAction(int icon, String title, String intentAction) {
		Intent intent = new Intent(getApplicationContext(), PlayerBackgroundService.class);
		intent.setAction(intentAction);
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);
		return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
	}

    Channel currentChannel;

	/**
	 * Reads the playlist body line by line and takes the first line that starts with "File",
	 * splitting it once at '='. For example, "File1=X" yields X. The result is null if the stream
	 * cannot be opened or no such line exists. A "File" line without '=' throws on urls[1], which
	 * the catch turns into a null result.
	 */
	private StreamUrl parsePlaylistStream(String url, String format) {
		StreamUrl resolvedUrl = null;
		
		InputStream stream = NetworkUtils.openStream(url);
		if(stream != null) {
			BufferedReader reader = new BufferedReader( new InputStreamReader(stream));
			
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					if(line.startsWith("File")) {
						// The reader is closed before the early return, because the final close
						// after the loop is skipped on this path.
						reader.close();
						String urls[] = line.split("=", 2);

						resolvedUrl = new StreamUrl("",urls[1],"",format);
						return resolvedUrl;
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					reader.close();
				} catch (Exception ex) {}
			}
		}
		
		return resolvedUrl;
		
	}

	// Resolves the current channel's MP3 playlist into a direct stream URL
	StreamUrl resolveMp3Stream(StreamUrl url) {
		return parsePlaylistStream(currentChannel.getStreamUrl(true, "mp3"), "mp3");
	}
		

	/**
	 * Refuses while no channels are stored, or while a stop or load is in progress. Otherwise it
	 * stops playback and broadcasts status 8 with the direction and, if given, the channel id. It
	 * does not start the new channel itself.
	 */
	void broadcastChannelChange(int direction, final Channel selectedChannel) {
		ArrayList query = new DatabaseManager(this).getChannels();
		if(query == null || query.size() <= 0 || isStopping() || isLoading()) {

			Log.e("PlayerBackgroundService","Channel change broadcast failed");
			return;			
		}
		Log.e("PlayerBackgroundService","Channel change broadcast passed");
		stopPlayback();
		Intent i = new Intent();
		i.setAction("com.pelneto.BROADCAST_STATUS");
		i.putExtra("status", 8);
		i.putExtra("direction", direction);
		if(selectedChannel != null)
			i.putExtra("channel", selectedChannel.getId());
		sendBroadcast(i);
	}
	
	/**
	 * Action names must match the strings that createAction and showNotification put on their
	 * intents; unknown actions and a null intent or action are ignored.
	 */
	private void handleMediaAction(Intent intent) {
		if(intent == null || intent.getAction() == null)
			return;
		String action = intent.getAction();

		if(action.equalsIgnoreCase("action_play")) {
			mediaController.getTransportControls().play();
		} else if(action.equalsIgnoreCase("action_pause")) {
			mediaController.getTransportControls().pause();
		} else if(action.equalsIgnoreCase("action_fast_foward")) {
			mediaController.getTransportControls().fastForward();
		} else if(action.equalsIgnoreCase("action_rewind")) {
			mediaController.getTransportControls().rewind();
		} else if(action.equalsIgnoreCase("action_previous")) {
			mediaController.getTransportControls().skipToPrevious();
		} else if(action.equalsIgnoreCase("action_next")) {
			mediaController.getTransportControls().skipToNext();
		} else if(action.equalsIgnoreCase("action_stop")) {
			mediaController.getTransportControls().stop();
		}
	}
	
	MediaSessionCompat mediaSession;
    /**
     * Builds a MediaStyle notification with three buttons: Previous, the given action and Next.
     * Indices 0, 1 and 2 show all three in compact view. loadImageSync blocks the calling thread
     * until the channel image is loaded.
     */
    private void showNotification(NotificationCompat.Action action, Song song, boolean cancellable) {
		MediaStyle style = new MediaStyle();
		style.setMediaSession(mediaSession.getSessionToken());
		style.setShowActionsInCompactView(0,1,2);
		
    	Bitmap icon =  null;
    	if(currentChannel != null)
    		icon = ImageLoader.getInstance().loadImageSync(currentChannel.getImage());
    				
		Intent intent = new Intent(getApplicationContext(), PlayerBackgroundService.class);
		intent.setAction("action_stop");
		int flag = 0;
		// With FLAG_CANCEL_CURRENT, a cancellable notification replaces the earlier stop
		// PendingIntent instead of reusing it.
		if(cancellable)
			flag = PendingIntent.FLAG_CANCEL_CURRENT;
		PendingIntent stopPendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, flag);
		
    	Builder b = new Builder(this);
		b.setDeleteIntent(stopPendingIntent)
		.setContentIntent(contentIntent)
		.setSmallIcon(getResources().getIdentifier("notification_icon","drawable", "com.pelneto"))
		.setStyle(style)
		.setOngoing(isPlaying())// Handle a case when the user closes this manually. It will do nothing unless it's playing. 
		.setAutoCancel(cancellable)
		.setVisibility(Notification.VISIBILITY_PUBLIC)
		.setShowWhen(isPlaying());
		
    	// With a song, the texts and the session metadata come from it. Without one, only the
    	// channel title is shown and the session metadata keeps its previous value.
    	if(song != null) {
    		b.setContentTitle(song.getArtist());
    		b.setContentText(song.getTitle());
    		MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder()
    				.putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getArtist())
    				.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.getTitle())
    				.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, song.getAlbum());
    		
			if(currentChannel != null) {
				metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, currentChannel.getTitle());
			}
    		if(icon != null) {
    			metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, icon);
    			metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, icon);
    		}
    		
    		
    		if(mediaSession != null) {
    			mediaSession.setMetadata(metadataBuilder.build());
    		}
    	} else {
			if(currentChannel != null) {
				b.setContentTitle(currentChannel.getTitle());
			}    		
    	}
		if(icon != null) 
			b.setLargeIcon(icon);
		
		b.addAction(createAction(android.R.drawable.ic_media_previous, "Previous", "action_previous"));
		b.addAction(action);
		b.addAction(createAction(android.R.drawable.ic_media_next, "Next", "action_next"));
		

		if(notificationManager == null)
			notificationManager = NotificationManagerCompat.from(this);

		notification = b.build();
		// The fixed notificationId is also passed to startForeground, so each call replaces the
		// one playback notification.
		notificationManager.notify(notificationId, notification);
	}
	
	void showActionNotification(NotificationCompat.Action action, boolean cancellable) {
		showNotification(action, null, cancellable);
	}
	
	/**
	 * Needs allPlayController, which onCreate creates only when AllPlay is enabled; the position
	 * argument is not passed on.
	 */
	void playStream(StreamUrl url, int position) {

		AllPlayMediaItem allPlayMediaItem = new AllPlayMediaItem(url.getName(), url.getUrl());
		AllPlayStreamInfo streamInfo = new AllPlayStreamInfo(allPlayMediaItem, 0, false);
		allPlayController.getAllPlayPlayer().play(streamInfo);
	}

	/**
	 * Position and playback speed are always 0; only the state and the play-pause, next and
	 * previous actions vary.
	 */
	PlaybackStateCompat buildPlaybackState(int playbackState) {

		return new PlaybackStateCompat.Builder()
		        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE |
		        		PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
		        		PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
		        .setState(playbackState, 0, 0)
		        .build();
	}

	/**
	 * A null playlist just marks the player idle. Otherwise currentIndex must be a valid index, or
	 * get throws before anything is released.
	 */
	public synchronized void play2(ArrayList pl) {

		if(pl == null) {
			playerState = 0;
			return;
		}
		playlist = pl;
		// currentUrl is read before stopPlayback runs, because stopPlayback resets currentIndex to
		// 0.
		currentUrl = (StreamUrl) playlist.get(currentIndex);
		
		// The previous playback is torn down before initResources, so its teardown does not
		// release the new locks and receiver.
		if(isPlaying() || playerState == 5)
			stopPlayback();
		// loading stays true until startPlayback ends, focus is refused or playback is stopped, and
		// broadcastChannelChange is rejected while it is set.
		loading = true;
		initResources();
	
        // Setting state 1 here lets onTrackChanged, called from startPlayback, build the
        // notification.
        playerState = 1;
		// If focus is refused, stopPlayback releases the locks and receiver from initResources and
		// leaves the player idle.
		if(!requestAudioFocus()) {
			stopPlayback();
			return;
		}
	
		registerMediaControls();
		
		setCurrentUrl(currentUrl);
		
		
		Intent broadcastIntent = null;
		// Legacy devices get PlayerStub; either engine is reset and then initialized before the
		// session takes it.
		if(!DeviceUtils.isLegacyDevice())
			proxyServer = new MediaPlayerEngine();
		else
			proxyServer = new PlayerStub();

		proxyServer.reset();
		proxyServer.init();

		// Each play gets a new StreamSession wired to the callbacks created in initResources.
		streamSession = new StreamSession();
		streamSession.setProxyServer(proxyServer);
		streamSession.setStreamUrl(currentUrl);
		streamSession.setErrorListener(errorCallback);
		streamSession.setReadyListener(playbackCallback);
		streamSession.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// Remote players go through startPlayback immediately, followed by a broadcast of status
		// 1. On the local path startPlayback is not called here.
		if(isCastActive() || isAllPlayActive()) {
			startPlayback();
			broadcastIntent = new Intent();
			broadcastIntent.putExtra("status", playerState);
			broadcastIntent.setAction("com.pelneto.BROADCAST_STATUS");
			sendBroadcast(broadcastIntent);
		} else {
			streamSession.start();	
		}
		
		
	}
	
	public boolean isSleepEnabled() {
		return sleepState == 5;
	}

	/**
	 * Acts only on the first ACTION_DOWN of a key, so repeats and key-ups return false. Handled
	 * keys return true. KEYCODE_MEDIA_PLAY follows the same branches as play-pause, so it also
	 * stops a player that is not idle.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		if (event != null) {
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 ) {
	
				switch (event.getKeyCode()) {
		            case KeyEvent.KEYCODE_HEADSETHOOK:
		            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						// An idle player replays only if a channel and URL are known; without them
						// it just runs stopPlayback again.
						if(isIdle()) {
							if(currentChannel != null && currentUrl != null){
								replay();
								showActionNotification(createAction(android.R.drawable.ic_media_pause, "Pause","action_pause"), false);
								if(mediaSession != null)
									mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PLAYING));
								return true;
							}
							stopPlayback();
							return true;
						}
						stopPlayback();
						if(mediaSession != null)
							mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_STOPPED));
						// Removes every notification the app has posted, not only the playback
						// one.
						if(notificationManager != null) notificationManager.cancelAll();
						return true;
		            case KeyEvent.KEYCODE_MEDIA_PLAY:
						DebugLogger.getInstance().log(getBaseContext(), "Received Play event from RemoteControlClient");
						if(isIdle()) {
							if(currentChannel != null && currentUrl != null){
								replay();
								showActionNotification(createAction(android.R.drawable.ic_media_pause, "Pause","action_pause"), false);
								if(mediaSession != null)
									mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PLAYING));
								return true;
							}
							stopPlayback();
							return true;
						}
						stopPlayback();
						if(mediaSession != null)
							mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_STOPPED));
						if(notificationManager != null) notificationManager.cancelAll();
						return true;
		            case KeyEvent.KEYCODE_MEDIA_PAUSE:
						DebugLogger.getInstance().log(getBaseContext(), "Received Pause event from RemoteControlClient");
						// Uses stopPlayback rather than pausePlayback, so playerState becomes 0;
						// the notification is then reposted with a Play button and can be
						// dismissed.
						if(isPlaying()) {
							stopPlayback();
							showActionNotification(createAction(android.R.drawable.ic_media_play, "Play","action_play"), true);

							if(mediaSession != null) {
								mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PAUSED));
								return true;
							}

						}
		            	return true;
					case KeyEvent.KEYCODE_MEDIA_STOP:
						DebugLogger.getInstance().log(getBaseContext(), "Received Stop event from RemoteControlClient");
						if(isPlaying()) {
							stopPlayback();
						}

						if(mediaSession != null)
							mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_STOPPED));
						if(notificationManager != null) notificationManager.cancelAll();
						return true;
					default:
						break;
	
	
				}
			}
		}
		return false;
			
	}
	
	public void muteOtherStreams() {
		if(audioManager != null)
			audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL,true);
	}

	public void unmuteOtherStreams() {
        if(audioManager != null)
        	audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
	}
	

	/**
	 * Asks for long-term focus on the music stream; later changes arrive in onAudioFocusChange.
	 */
	public boolean requestAudioFocus() {
		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			return false;
		return true;
	}

	@Override
	public void onHistoryLoaded() {
		// Takes the first recent song; an empty song list makes get(0) throw. onTrackChanged only
		// updates the notification while playing, but status 7 is broadcast either way.
		if(HistoryManager.getInstance().getRecentSongs() != null) {
			Song nextSong = (Song) HistoryManager.getInstance().getRecentSongs().getSongs().get(0);
			onTrackChanged(nextSong);
			Intent i = new Intent();
			i.setAction("com.pelneto.BROADCAST_STATUS");
			i.putExtra("status", 7);
			i.putExtra("title", nextSong.getArtist());
			i.putExtra("author", nextSong.getTitle());
			sendBroadcast(i);
		}
	}

	@Override
	public void onHistoryLoading() {}

	@Override
	public void onHistoryFinished() {}

	@Override
	public void onHistoryFailed() {}


	/**
	 * Returns true only if the system reports the focus as granted back.
	 */
	public boolean abandonAudioFocus() {
		int result = audioManager.abandonAudioFocus(this);

		if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) 
			return false;
		else 
			return true;
	}

	/**
	 * Creates a new headset receiver, partial wake lock and Wi-Fi lock on each call, and they are
	 * held until stopPlayback. play2 calls stopPlayback first, so the previous locks are released
	 * before these fields are overwritten.
	 */
	public void initResources() {
		headsetPlugReceiver = new PlugStateReceiver(this);
		registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);			
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Prevent sleeping");
		wakeLock.acquire();
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wm.createWifiLock("0 Backup wifi lock");
		wifiLock.acquire();
		
		// Any engine left from earlier is released here; play2 then assigns a new one.
		if(proxyServer != null)
			proxyServer.release();
			
		Intent activityIntent = new Intent(this, Pelneto.class);
		activityIntent.putExtra("FromTheNotification", 1);
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		contentIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
		
		Intent nIntent = new Intent(this, Pelneto.class);
		nIntent.putExtra("status", 0);
		nIntent.putExtra("FromTheNotification", 2);
		nIntent.setAction("pause");
		// Request code 0 matches contentIntent, but the different action and extras keep the two
		// PendingIntents apart.
		pauseIntent = PendingIntent.getActivity(this, 0, nIntent,PendingIntent.FLAG_CANCEL_CURRENT);
		
		playbackCallback = new StatusBroadcastListener(this);
		errorCallback = new StreamErrorHandler(this);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

	}

	/**
	 * Expects initResources and play2 to have set telephonyManager, streamSession and
	 * currentChannel. AllPlay takes priority over Cast; on the device path this method only logs.
	 */
	public synchronized void startPlayback() {
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			
		if(allPlayController != null && allPlayController.isAllPlayPlayerSelected())  {
			StreamUrl localStreamUrl = streamSession.getStreamUrl();
			DebugLogger.getInstance().log("Playing stream through AllPlay: " + localStreamUrl.getUrl() + ", Buffer Size: " + NetworkUtils.getBufferSize());
			new ResolveAndPlayTask(this, localStreamUrl, 0).execute();
		} else if(castManager != null && castManager.isConnected()) {
			StreamUrl casStreamUrl = streamSession.getStreamUrl();
			DebugLogger.getInstance().log("Playing stream through Chromecast: " + casStreamUrl.getUrl() + ", Buffer Size: " + NetworkUtils.getBufferSize());
			new ResolveStreamTask(this, casStreamUrl, 0).execute();
			
		} else {
			StreamUrl localStream = streamSession.getStreamUrl();
			DebugLogger.getInstance().log("Playing stream through device: " + localStream.getUrl() + ", Buffer Size: " + NetworkUtils.getBufferSize());
		}
		// remoteControlComponent comes from registerMediaControls, which play2 calls before this
		// point.
		audioManager.registerMediaButtonEventReceiver(remoteControlComponent);
		
		// Builds the notification first, so startForeground below has one to show if a current
		// song was available.
		onTrackChanged(currentChannel.getCurrentSong());
		
		if (notification != null)
		   startForeground(notificationId, notification);
		
		if(pollTimer == null) 
			startPolling();
		
		// Integer division happens before the value is stored, e.g. a stream volume of 7 gives 7 /
		// 10 = 0, stored as 0.0.
		volume = audioManager.getStreamVolume(streamSession.getAudioStreamType()) / 10;

		// Clearing loading lets broadcastChannelChange accept requests again.
		loading = false;
	}
	
	/**
	 * Shared by notify and startForeground, so both refer to the same notification.
	 */
	private int notificationId = 50334;

		
	public synchronized boolean isLoading() {
		return loading;
	}
	
	public synchronized boolean isStopping() {
		return stopping;
	}

	
	public synchronized boolean isPlaying() {
		return playerState == 1;
	}

	public synchronized boolean isPaused() {
		return playerState == 5;
	}

	private boolean loading = false;
	private boolean stopping = false;

	int skipCount = 0;
	int maxRetries = 3;
	
	/**
	 * Needs currentChannel for the title, artist and image; the position argument is not used. The
	 * media is sent as buffered audio/aac with autoplay on, and the result arrives in
	 * MediaLoadCallback.
	 */
	final void loadCastMedia(StreamUrl url, int pos) {
		if(castManager == null)
			return;
		MediaMetadata mediaMetaData = new MediaMetadata(
				MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
		mediaMetaData.putString(MediaMetadata.KEY_TITLE, currentChannel.getTitle() + " " + getString(R.string.chromecast_title_suffix));
		mediaMetaData.putString(MediaMetadata.KEY_ARTIST, currentChannel.getDescription());
		mediaMetaData.addImage(new WebImage(Uri.parse(currentChannel.getXlImage())));

		MediaInfo mediaInfo = new MediaInfo.Builder(url.getUrl())
		.setContentType("audio/aac").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
		.setMetadata(mediaMetaData).build();
		
		if(castManager.getRemoteMediaPlayer() != null) {
			castManager.getRemoteMediaPlayer().load(castManager.getApiClient(), mediaInfo, true).setResultCallback(new MediaLoadCallback(this));
		}
	}

	
	/**
	 * Enables the MyRemoteControlReceiver component and registers a receiver for
	 * MEDIA_BUTTON_STATUS. Integer.MAX_VALUE priority puts it first among ordered-broadcast
	 * receivers.
	 */
	final void registerMediaControls() {
		// Controls still registered from an earlier call are dropped first, so each key acts once.
		if(mediaKeyReceiver != null)
			unregisterMediaControls();
	    remoteControlComponent = new ComponentName(getPackageName(), MyRemoteControlReceiver.class.getName());
	    getPackageManager().setComponentEnabledSetting(remoteControlComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
	    if(audioManager == null)
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		IntentFilter filter = new IntentFilter();
		
	
		filter.addAction("com.pelneto.MEDIA_BUTTON_STATUS");
		filter.setPriority(Integer.MAX_VALUE);
		mediaKeyReceiver = new MediaKeyReceiver(this);
        registerReceiver(mediaKeyReceiver, filter);
	}
	
	/**
	 * Disables the component and unregisters the receiver. The field is not cleared, so later
	 * calls try again, and the resulting IllegalArgumentException is ignored.
	 */
	final void unregisterMediaControls() {
		if(getPackageManager() != null) {
			getPackageManager().setComponentEnabledSetting(remoteControlComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);			
		}
		
		if(mediaKeyReceiver != null) {
			try {
				unregisterReceiver(mediaKeyReceiver);
			} catch(IllegalArgumentException iex) {}
		}
		
	}
	
    /**
     * Schedule sleep timer
     * @param minutes Number of minutes to wait
     */
    public void scheduleSleep(int minutes) {
		if(isPlaying()) {
			// A new choice replaces the running timer.
			handler.removeMessages(0);
			// The delay uses int arithmetic: 15 minutes gives 1000*60*15 = 900000 ms, and more
			// than 35791 minutes overflows the int range.
			handler.postDelayed(new StopPlaybackRunnable(this), 1000*60*minutes);
			sleepState = 5;
			Intent broadcastIntent = new Intent();
			broadcastIntent.putExtra("sleep", sleepState);
			broadcastIntent.setAction("com.pelneto.BROADCAST_STATUS");
			sendBroadcast(broadcastIntent);
		}
	}
    
	private int retryCount = 0;

	/**
	 * Ignored unless playing and the song is non-null; otherwise the notification is rebuilt with
	 * a Pause button and the session is marked active.
	 */
	public synchronized void onTrackChanged(Song song) {
		if(isPlaying()) {
			if(song != null) {
	    		DebugLogger.getInstance().log("New song playing - Title: " + song.getArtist() + ", Artist: " + song.getTitle() + ", Album: " + song.getAlbum());
				NotificationCompat.Action action = createAction(android.R.drawable.ic_media_pause, "Pause","action_pause");
				showNotification(action, song, false);
				if(mediaSession != null)
					mediaSession.setActive(true);
			}
		}
	}

	public synchronized void setCurrentChannel(Channel channel) {
		currentChannel = channel;
	}

	private float volume = 0;
	
	/**
	 * Full gain restores volume, unmutes, re-requests focus and re-registers controls. Permanent
	 * loss pauses (state 5) and drops the controls. Transient loss is ignored. Ducking records the
	 * stream volume and drops the session to 0.1.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		try {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				streamSession.setVolume(1f);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
				registerMediaControls();
	
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if(isPlaying())
					pausePlayback();
				try {
					unregisterMediaControls();
				}catch(Exception ex) {}
				break;
	
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				break;
	
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				volume = audioManager.getStreamVolume(streamSession.getAudioStreamType());
	    		streamSession.setVolume(0.1f);
				break;
			}
		} catch(IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
    
    @Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}
    
    /**
     * Receivers registered here live as long as the service. Cast and AllPlay need API level 10 or
     * higher, and AllPlay also needs NetworkUtils.isAllPlayEnabled. Listeners are attached before
     * start so no early callback is missed.
     */
    @Override
   	public void onCreate() {
    	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    	IntentFilter bluetoothIntentFilter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
    	registerReceiver(bluetoothStateReceiver, bluetoothIntentFilter);

   		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
   			castManager = PelnetoApplication.getCastManager();
   		
   		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1 && NetworkUtils.isAllPlayEnabled()) {
   			allPlayController = AllPlayController.getInstance();
   			allPlayController.init("PelneTo", this);
   			allPlayController.setAllPlayListener(this);
   			allPlayController.getAllPlayPlayer().setAllPlayPlayerListener(this);
   			allPlayController.start();
   		}
	}
   	
    /**
     * Stops any playing or paused stream, then undoes what onCreate and the play calls registered;
     * unregistering a receiver that was not registered is ignored.
     */
    @Override
	public void onDestroy() {
    	if(isPlaying() || isPaused())
			stopPlayback();
    	try {
    		unregisterMediaControls();
    	} catch(Exception ex) {}

		if(pollTimer != null) 
	    	stopPolling();

		if(connectivityReceiver != null) {
			try {
				unregisterReceiver(connectivityReceiver);
			} catch(IllegalArgumentException iex) {}
		}
       
		if(bluetoothStateReceiver != null) {
			try {
				unregisterReceiver(bluetoothStateReceiver);
			} catch(IllegalArgumentException iex) {}
		}
		
       	if(allPlayController != null && allPlayController.isStarted())
   			allPlayController.stop();
       	
   		running = false;		
	}


	/**
	 * Reports speaker availability to the UI under the "allplay" extra.
	 */
	@Override
	public void onAllPlayAvailabilityChanged(boolean available) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("allplay", available);
		broadcastIntent.setAction("com.pelneto.BROADCAST_STATUS");
		sendBroadcast(broadcastIntent);
	}

	@Override
	public AllPlayStreamInfo onAllPlayPlayerChanged(AllPlayPlayer newPlayer,
			AllPlayStreamInfo streamInfo) {
		return streamInfo;
	}
	
	@Override
	public void onAllPlayPlayerLost(AllPlayStreamInfo streamInfo) {

	}
	
	/**
	 * Moves local audio to the chosen speaker. The position is read before the session stops, and
	 * ResolveAndPlayTask is given it.
	 */
	@Override
	public AllPlayStreamInfo onAllPlayPlayerSelected(AllPlayPlayer newPlayer) {
		// Remove audio within the application
		if(streamSession != null ) {
			StreamUrl stream = streamSession.getStreamUrl();
			if (stream != null) {
				int streamPosition = streamSession.getCurrentPosition();
				streamSession.stop();
	            new ResolveAndPlayTask(PlayerBackgroundService.this, stream,streamPosition).execute();
			}
		}
		return null;
	}

	@Override
	public void onError(AllPlayError error) {
		if(isPlaying())
			stopPlayback();
		
	}

	/**
	 * On switching back to the device, a stream that was not paused restarts through play2 as a
	 * one-entry queue from index 0.
	 */
	@Override
	public void onLocalPlayerSelected(AllPlayStreamInfo streamInfo) {
		if(streamSession != null && !streamInfo.isPaused()) {
			ArrayList queue = new ArrayList();
			queue.add(streamSession.getStreamUrl());
			currentIndex = 0;
			play2(queue);
		}
		
	}

    /**
     * setupMediaSession must run before handleMediaAction, which uses the controller it creates.
     * With START_STICKY the system may restart the service with a null intent, which
     * handleMediaAction ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	startPolling();
    	running = true;
		setupMediaSession();
		handleMediaAction(intent);
		
		return START_STICKY;
    }

	@Override
	public void onNowPlayingItemChanged(AllPlayPlayer player) {
		
	}

	@Override
	public void onPlayBackInterrupted(AllPlayPlayer player) {
		if(isPlaying())
			stopPlayback();
		
	}

	@Override
	public void onPlaybackError(AllPlayPlayer player, int errorCode,
			AllPlayError error, String message) {
		if(isPlaying())
			stopPlayback();
		
	}

	@Override
	public void onPlayerStateChanged(AllPlayPlayer player) {

	}


	@Override
	public void onPlaylistChanged(AllPlayPlayer player) {

	}

	@Override
	public void onRequestError(AllPlayPlayer player, AllPlayError error) {

	}

	@Override
	public void onVolumeChanged(AllPlayPlayer player) {

	}

	@Override
	public void onVolumeEnabled(AllPlayPlayer player) {
		
	}
	
	public synchronized boolean isAllPlayActive() {
		return allPlayController == null ? false : allPlayController.isAllPlayPlayerSelected();
	}

	/**
	 * AllPlay speakers are sent the high bitrate MP3 stream.
	 */
	public synchronized boolean requiresHighQualityMp3() {
		// Follows isAllPlayActive exactly.
		return isAllPlayActive();
	}

	public synchronized boolean isCastActive() {
		return castManager != null && castManager.isConnected();
	}

	public Channel getCurrentChannel() {
		return currentChannel;
	}

	/**
	 * Replays the saved playlist at currentIndex, which is 0 after any stopPlayback; a null
	 * playlist only sets the player idle.
	 */
	public synchronized void replay() {
		play2(playlist);
	}

	@Override
	public boolean shouldConnectToLastSelectedPlayer(AllPlayPlayer player, AllPlayStreamInfo streamInfo) {
		return false;
	}

	/**
	 * Unlike stopPlayback, this keeps the wake and Wi-Fi locks, audio focus and receivers, but it
	 * does stop polling. It broadcasts status 0 while playerState holds 5.
	 */
	public synchronized void pausePlayback() {
		playerState = 5;
		if (streamSession != null)
			streamSession.stop();
		if (proxyServer != null) {
			proxyServer.release();
		}
		if (pollTimer != null)
			stopPolling();
		if (isCastActive() && castManager.getRemoteMediaPlayer() != null) {
			castManager.getRemoteMediaPlayer().pause(castManager.getApiClient()).setResultCallback(new CastLoadCallback(this));
		}
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("status", 0);
		broadcastIntent.setAction("com.pelneto.BROADCAST_STATUS");
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Reuses the released engine by resetting and reinitializing it. The session is rebuilt only
	 * if one existed, and polling restarts because pausePlayback stopped it.
	 */
	public synchronized void resumePlayback() {
		playerState = 1;
        if(proxyServer != null) {
        	proxyServer.reset();
        	proxyServer.init();
    	}
        if(streamSession != null) {
    		streamSession = new StreamSession();
    		streamSession.setProxyServer(proxyServer);
    		streamSession.setStreamUrl(currentUrl);
    		streamSession.setErrorListener(errorCallback);
    		streamSession.setReadyListener(playbackCallback);
    		streamSession.setAudioStreamType(AudioManager.STREAM_MUSIC);
    		if(isCastActive()) {
    			startPlayback();
    			Intent broadcastIntent = new Intent();
    			broadcastIntent.putExtra("status", playerState);
    			broadcastIntent.setAction("com.pelneto.BROADCAST_STATUS");
    			sendBroadcast(broadcastIntent);

    		} else {
    			streamSession.start();
    		}
    	}
        startPolling();
	}

	/**
	 * stopping stays true for the whole teardown, which blocks broadcastChannelChange. playerState
	 * is reset first, so the broadcast reports status 0.
	 */
	public synchronized void stopPlayback() {
		stopping = true;
		loading = false;
		skipCount = 0;
		currentIndex = 0;
		playerState = 0;
		stopCastSession(); 
		muteOtherStreams();
		if(telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

		// A second stop without a new initResources gets an IllegalArgumentException here, which
		// is ignored.
		if(headsetPlugReceiver != null) {
			try {
				unregisterReceiver(headsetPlugReceiver);
			}catch(IllegalArgumentException e) {}
		}
		if (streamSession != null)
			streamSession.stop();
		if (proxyServer != null) {
			proxyServer.release();
		}
		
		if(wakeLock != null) {
			// A reference-counted lock that is not held throws on release, hence the isHeld
			// checks.
			if(wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		if(wifiLock != null) {
			if(wifiLock.isHeld()) {
				wifiLock.release();
			}
		}
		
		unmuteOtherStreams();
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("status", playerState);
		broadcastIntent.setAction("com.pelneto.BROADCAST_STATUS");
		sendBroadcast(broadcastIntent);
		abandonAudioFocus();
		try {
			unregisterMediaControls();
		} catch(Exception ex) {}

		// Also removes the notification that startForeground posted.
		stopForeground(true);

		if(stopWhenIdle) {				
			stopSelf();
			stopWhenIdle = false;
		}
		if(allPlayController != null && allPlayController.isAllPlayPlayerSelected()) 
			allPlayController.getAllPlayPlayer().stop();
		stopPolling();
		stopping = false;
	}

	/**
	 * Not synchronized, unlike isPlaying and isPaused.
	 */
	public boolean isIdle() {
		return playerState == 0;
	}
	
	@Override
    public boolean onUnbind(Intent intent) {
        // The next onStartCommand builds a new session in setupMediaSession.
        if(mediaSession != null) 
            mediaSession.release();
        return super.onUnbind(intent);
    }

    /**
     * Runs even with no timer pending and always broadcasts sleep state 6.
     */
    public void cancelSleep(){
		handler.removeMessages(0);
		sleepState = 6;
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("sleep", sleepState);
		broadcastIntent.setAction("com.pelneto.BROADCAST_STATUS");
		sendBroadcast(broadcastIntent);
	}
}
