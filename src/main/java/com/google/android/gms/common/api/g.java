/*
 * Abstract factory for h instances built from a context, looper, attributes, parameters and two
 * callbacks, with defaults of an empty list and Integer.MAX_VALUE.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public abstract class g {

	public abstract h a(Context context,
			Looper remoteCallbackLooper, com.google.android.gms.common.internal.g attributes,
			Object apiBuilderParameters,
			q connRequestCallbacks, r connFailedCallbacks);

	public List a(Object apiParameters) {
		return Collections.emptyList();
	}

	public int a() {
		return Integer.MAX_VALUE;
	}
}
