// Stand-in for the Cast companion library's consumer of cast events: each event is ignored unless overridden.
package com.google.android.a.a.a.a.a;

import com.google.android.gms.cast.ApplicationMetadata;

public class d {
	/** The application launched on the device. */
	public void a(ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
	}

	/** The application status text changed. */
	public void a(String status) {
	}

	/** The device disconnected. */
	public void b() {
	}

	public void e() {
	}

	/** A failure with its code. */
	public void e(int errorCode) {
	}
}
