// Stand-in for the Android support library's MediaSessionCompat: hands the work to android.media.session.MediaSession.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.MediaMetadataCompat;

public class MediaSessionCompat {

	public static final int FLAG_HANDLES_MEDIA_BUTTONS = MediaSession.FLAG_HANDLES_MEDIA_BUTTONS;
	public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

	private final MediaSession session;
	/** The callback MediaControllerCompat calls directly. */
	Callback callback;

	/**
	 * The media button component and intent go unused: the caller hands the receiver over later
	 * with setMediaButtonReceiver.
	 */
	public MediaSessionCompat(Context context, String tag, ComponentName mediaButtonComponent,
			PendingIntent mediaButtonIntent) {
		session = new MediaSession(context, tag);
	}

	public void setFlags(int flags) {
		session.setFlags(flags);
	}

	public void setPlaybackState(PlaybackStateCompat state) {
		session.setPlaybackState(state.state);
	}

	public void setMetadata(MediaMetadataCompat metadata) {
		// Null metadata throws NullPointerException here; the library accepts null and clears the
		// metadata.
		session.setMetadata(metadata.getFrameworkMetadata());
	}

	/**
	 * The framework session calls an adapter, which forwards to the given callback. A media button
	 * the callback leaves unhandled goes on to the framework's own handling, which turns NEXT and
	 * PREVIOUS into onSkipToNext and onSkipToPrevious.
	 */
	public void setCallback(final Callback callback) {
		// Null is kept, then each event throws; the library takes null to remove the callback.
		this.callback = callback;
		session.setCallback(new MediaSession.Callback() {
			@Override
			public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
				return callback.onMediaButtonEvent(mediaButtonIntent) || super.onMediaButtonEvent(mediaButtonIntent);
			}

			@Override
			public void onPlay() {
				callback.onPlay();
			}

			@Override
			public void onPause() {
				callback.onPause();
			}

			@Override
			public void onStop() {
				callback.onStop();
			}

			@Override
			public void onSkipToNext() {
				callback.onSkipToNext();
			}

			@Override
			public void onSkipToPrevious() {
				callback.onSkipToPrevious();
			}
		});
	}

	public Token getSessionToken() {
		return new Token(session.getSessionToken(), this);
	}

	public void setMediaButtonReceiver(PendingIntent mediaButtonIntent) {
		session.setMediaButtonReceiver(mediaButtonIntent);
	}

	public void setActive(boolean active) {
		session.setActive(active);
	}

	public void release() {
		session.release();
	}

	public static final class Token {
		private final MediaSession.Token token;
		/** The session in this process the token belongs to. */
		final MediaSessionCompat session;

		Token(MediaSession.Token token, MediaSessionCompat session) {
			this.token = token;
			this.session = session;
		}

		public MediaSession.Token getFrameworkToken() {
			return token;
		}
	}

	/**
	 * Receives the session's media buttons and transport controls; every method does nothing
	 * unless overridden.
	 */
	public abstract static class Callback {

		/**
		 * @return whether the event was handled; here it never is
		 */
		public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
			return false;
		}

		public void onPlay() {
		}

		public void onPause() {
		}

		public void onStop() {
		}

		public void onSkipToNext() {
		}

		public void onSkipToPrevious() {
		}
	}
}
