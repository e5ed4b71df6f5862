// Stand-in for the Play Services result type: a result carries a status.
package com.google.android.gms.common.api;

public interface z {
	Status e();
}
