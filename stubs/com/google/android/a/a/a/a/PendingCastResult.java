// Stand-in for the Play Services pending result of a cast request: the request has already succeeded.
package com.google.android.a.a.a.a;

import com.google.android.gms.cast.am;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.aa;

public class PendingCastResult {
	private final Status status = new Status(Status.SUCCESS);

	/** Hands the callback a successful result at once. */
	public void a(aa<am> callback) {
		callback.a(() -> status);
	}
}
