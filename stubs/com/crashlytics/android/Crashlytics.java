// No-op stand-in for the Crashlytics kit, handed to Fabric.with; it holds nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
