// Stand-in for the Play Services result callback.
package com.google.android.gms.common.api;

public interface aa<R extends z> {
	void a(R result);
}
