package com.pelneto.player;

import android.os.AsyncTask;

import com.pelneto.api.StreamUrl;

/**
 * Resolves a StreamUrl through the service's resolveMp3Stream on a background thread, then calls
 * loadCastMedia on the main thread with the resolved URL and the stored position. The strings
 * passed to execute are ignored.
 */
class ResolveStreamTask extends AsyncTask<String, Void, Boolean> {
    private StreamUrl url;
    private StreamUrl resolvedUrl;
    private int position;
    final PlayerBackgroundService service;

    public ResolveStreamTask(PlayerBackgroundService service, StreamUrl url, int position) {
        super();
        this.service = service;
        this.url = url;
        this.position = position;
    }

    protected Boolean resolveStream(String... urls) {
        this.resolvedUrl = service.resolveMp3Stream(this.url);


        // Always returns true when resolution returns, so loadCastMedia is called even if
        // resolveMp3Stream returned null.
        return true;
    }

    protected void onResolved(Boolean result) {
        if(result == true) {
            // Runs from onPostExecute, so the cast load is started on the main thread.
            service.loadCastMedia(resolvedUrl, position);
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
