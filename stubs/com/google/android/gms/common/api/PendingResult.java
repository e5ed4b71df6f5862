// Stand-in for the Play Services PendingResult of a request that has already completed.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/** Hands the callback the result at once. */
	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
