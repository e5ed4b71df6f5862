// Stand-in for the Android support library's PlaybackStateCompat: hands the work to android.media.session.PlaybackState.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

/**
 * This stub needs the framework PlaybackState, which exists from API 21. The support library class
 * also runs on earlier API levels.
 */
public final class PlaybackStateCompat {

	public static final long ACTION_STOP = PlaybackState.ACTION_STOP;
	public static final long ACTION_PAUSE = PlaybackState.ACTION_PAUSE;
	public static final long ACTION_PLAY = PlaybackState.ACTION_PLAY;
	public static final long ACTION_SKIP_TO_PREVIOUS = PlaybackState.ACTION_SKIP_TO_PREVIOUS;
	public static final long ACTION_SKIP_TO_NEXT = PlaybackState.ACTION_SKIP_TO_NEXT;
	public static final long ACTION_PLAY_PAUSE = PlaybackState.ACTION_PLAY_PAUSE;

	public static final int STATE_STOPPED = PlaybackState.STATE_STOPPED;
	public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
	public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;

	/** Read by MediaSessionCompat. */
	final PlaybackState state;

	private PlaybackStateCompat(PlaybackState state) {
		this.state = state;
	}

	public static final class Builder {
		private final PlaybackState.Builder builder = new PlaybackState.Builder();

		public Builder setActions(long actions) {
			builder.setActions(actions);
			return this;
		}

		public Builder setState(int state, long position, float playbackSpeed) {
			builder.setState(state, position, playbackSpeed);
			return this;
		}

		public PlaybackStateCompat build() {
			return new PlaybackStateCompat(builder.build());
		}
	}
}
