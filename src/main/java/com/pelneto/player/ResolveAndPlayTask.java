package com.pelneto.player;

import android.os.AsyncTask;

import com.pelneto.api.StreamUrl;

/**
 * Resolves a StreamUrl through the service's resolveMp3Stream on a background thread, then calls
 * playStream on the main thread with the resolved URL and the stored position. The strings passed
 * to execute are ignored.
 */
class ResolveAndPlayTask extends AsyncTask<String, Void, Boolean> {
    private StreamUrl url;
    private StreamUrl resolvedUrl;
    private int position;
    final PlayerBackgroundService service;

    public ResolveAndPlayTask(PlayerBackgroundService service, StreamUrl url, int position) {
        super();
        this.service = service;
        this.url = url;
        this.position = position;
    }

    protected Boolean resolveStream(String... urls) {
        this.resolvedUrl = service.resolveMp3Stream(this.url);

        // Always returns true when resolution returns, so playStream is called even if
        // resolveMp3Stream returned null.
        return true;
    }

    protected void onResolved(Boolean result) {
        if(result == true) {
            // Runs from onPostExecute, so playback starts on the main thread.
            service.playStream(resolvedUrl, position);
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(String[] params) {
        return resolveStream(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResolved(result);
    }

}
