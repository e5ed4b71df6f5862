// No-op stand-in for the Fabric crash-reporting SDK: starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	/**
	 * Returns nothing and takes any objects, while Fabric's own with takes Kits and returns the
	 * Fabric instance.
	 */
	public static void with(Context context, Object... kits) {
	}
}
