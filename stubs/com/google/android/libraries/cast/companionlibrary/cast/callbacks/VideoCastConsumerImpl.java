// Stand-in for the Cast companion library's VideoCastConsumerImpl: each cast event is ignored unless overridden.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl {
	/** The application launched on the device. */
	public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
	}

	/** The application status text changed. */
	public void onApplicationStatusChanged(String appStatus) {
	}

	/** The device disconnected. */
	public void onDisconnected() {
	}

	/** The connection to the device came back. */
	public void onConnectivityRecovered() {
	}

	/** The application on the device disconnected, with its error code. */
	public void onApplicationDisconnected(int errorCode) {
	}
}
