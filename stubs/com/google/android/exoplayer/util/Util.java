// Stand-in for ExoPlayer r1's Util: builds the User-Agent the stream requests send.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.os.Build;

public class Util {

    /**
     * Returns "<package>/<name> (Linux;Android <release>)"; the package part is left out when the
     * context is null.
     */
    public static String getUserAgent(Context context, String name) {
        // The library returns <name>/<app version name> (Linux;Android <release>) followed by
        // ExoPlayerLib and its version.
        String prefix = context != null ? context.getPackageName() + "/" : "";
        return prefix + name + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
