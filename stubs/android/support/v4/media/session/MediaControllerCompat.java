// Stand-in for the Android support library's MediaControllerCompat: hands the work to android.media.session.MediaController.
package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaController;
import android.os.RemoteException;

public final class MediaControllerCompat {

	private final TransportControls transportControls;

	/**
	 * @throws RemoteException never; the framework controller does not throw it, but callers
	 * catch it
	 */
	public MediaControllerCompat(Context context, MediaSessionCompat.Token token) throws RemoteException {
		MediaController controller = new MediaController(context, token.getFrameworkToken());
		transportControls = new TransportControls(token.session, controller.getTransportControls());
	}

	public TransportControls getTransportControls() {
		return transportControls;
	}

	/**
	 * Every token comes from a MediaSessionCompat in this process, so the controls its Callback
	 * handles call that Callback directly (under Robolectric the framework's transport controls
	 * never reach the session callback). Fast forward and rewind, which the Callback does not
	 * handle, go to the framework controls.
	 */
	public static final class TransportControls {
		private final MediaSessionCompat session;
		private final MediaController.TransportControls controls;

		TransportControls(MediaSessionCompat session, MediaController.TransportControls controls) {
			this.session = session;
			this.controls = controls;
		}

		public void play() {
			// Without a callback set this throws NullPointerException, where the library's
			// controls send a command nobody handles.
			session.callback.onPlay();
		}

		public void pause() {
			session.callback.onPause();
		}

		public void stop() {
			session.callback.onStop();
		}

		public void skipToNext() {
			session.callback.onSkipToNext();
		}

		public void skipToPrevious() {
			session.callback.onSkipToPrevious();
		}

		public void fastForward() {
			controls.fastForward();
		}

		public void rewind() {
			controls.rewind();
		}
	}
}
