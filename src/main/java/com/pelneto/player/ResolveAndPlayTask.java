package com.pelneto.player;

import android.os.AsyncTask;

import com.pelneto.api.StreamUrl;

/**
 * Resolves off the main thread, but playStream is passed the original URL and the resolved one is
 * never used.
 */
class ResolveAndPlayTask extends AsyncTask<String, Void, Boolean> {
    private StreamUrl url;
    private StreamUrl resolvedUrl;
    private int option;
    final PlayerBackgroundService service;

    public ResolveAndPlayTask(PlayerBackgroundService service, StreamUrl url, int option) {
        super();
        this.service = service;
        this.url = url;
        this.option = option;
    }

    protected Boolean resolveStream(String... urls) {
        this.resolvedUrl = service.resolveMp3Stream(this.url);

        return true;
    }

    protected void onResolved(Boolean result) {
        if(result == true) {
            // Uses this.url, not resolvedUrl.
            service.playStream(this.url, option);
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
