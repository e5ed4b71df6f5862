package com.pelneto.player;

import android.os.AsyncTask;

import com.pelneto.api.StreamUrl;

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
            service.playStream(resolvedUrl, option);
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
