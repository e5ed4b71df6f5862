// Stand-in for the Cast companion library's device type choice.
package com.google.android.a.a.a.a;

public enum z {
	DEVICE
}
