package com.pelneto.player.exo;

import android.content.Context;
import android.net.Uri;

/**
 * What ExoPlayerWrapper plays: the stream Uri and the User-Agent to send for it. The context may be
 * null, in which case no User-Agent header is set.
 */
public class UriDataSource {

    /**
     * When this is null, ExoPlayerWrapper passes the Uri as a plain string, and userAgent is then
     * unused.
     */
    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public UriDataSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Uri getUri() {
        return uri;
    }
}
