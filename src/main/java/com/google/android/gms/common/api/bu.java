/*
 * Runnable that handles one stored ConnectionResult for fragment a, trying in order: starting its
 * resolution, a dialog shown through c, or passing it with request code b to a.b.
 */
package com.google.android.gms.common.api;

import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;

class bu implements Runnable {

	final bq a;

	private final int b;

	private final ConnectionResult c_3;

	public bu(bq fragment, int requestCode,
			 ConnectionResult connectionResult) {
		this.a = fragment;
		this.b = requestCode;
		this.c_3 = connectionResult;
	}

	@Override
	public void run() {
		if (c_3.a()) {
			try {
				// The fragment's index plus one goes in the high 16 bits. Index 0 gives (1 << 16)
				// + 1 = 65537, and a fragment missing from the list (index -1) gives 1.
				int userPart = (a.getActivity()
						.getSupportFragmentManager().getFragments()
						.indexOf(a) + 1);
				// fragment position in the upper 16 bits, low bits set to 1
				int requestCode = (userPart << 16) + 1;
				c_3.a(a.getActivity(), requestCode);
			} catch (IntentSender.SendIntentException e) {
				a.a();
			}
			return;
		}
		if (com.google.android.gms.common.c.b(c_3.c())) {
			com.google.android.gms.common.c.a(c_3.c(), a.getActivity(), a,
					2, a);
			return;
		}
		a.b(b, c_3);
	}
}
