// Stand-in for the Play Services Result: a result carries a status.
package com.google.android.gms.common.api;

public interface Result {
	Status getStatus();
}
