// Stand-in for the Cast companion library's check that cast is available: it always is.
package com.google.android.a.a.a.a;

import android.app.Activity;

public class a_2 {
	public static boolean a(Activity activity) {
		return true;
	}
}
