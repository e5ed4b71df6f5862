// Stand-in for the Play Services Status: a status code, where 0 means success.
package com.google.android.gms.common.api;

public class Status {
	public static final int SUCCESS = 0;

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	/** Whether the request succeeded. */
	public boolean isSuccess() {
		// The library also counts negative codes, such as a cached success, as success.
		return statusCode == SUCCESS;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
