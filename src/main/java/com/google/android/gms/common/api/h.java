/*
 * Interface with a no-argument a, boolean queries m and n, overloads taking u callbacks or an ad
 * accessor with optional scopes, and a writer-based output method.
 */
package com.google.android.gms.common.api;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public interface h {

	void a();

	boolean m();

	boolean n();

	void a(u callbacks);

	void a(com.google.android.gms.common.internal.ad accountAccessor);

	void a(com.google.android.gms.common.internal.ad accountAccessor,
			Set scopes);

	void a(String contextMessage, FileDescriptor fd,
			PrintWriter writer, String[] args);

}
