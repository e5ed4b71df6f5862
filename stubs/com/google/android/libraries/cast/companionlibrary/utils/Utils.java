// Stand-in for the Cast companion library's Utils: its check that cast is available, which always passes.
package com.google.android.libraries.cast.companionlibrary.utils;

import android.app.Activity;

public class Utils {
	public static boolean checkGooglePlayServices(Activity activity) {
		// The library returns false and shows an error dialog when Play Services is unavailable.
		return true;
	}
}
