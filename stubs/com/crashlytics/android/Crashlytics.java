// No-op stand-in for the Crashlytics kit, handed to Fabric.with; it holds nothing.
package com.crashlytics.android;

public class Crashlytics {
}
