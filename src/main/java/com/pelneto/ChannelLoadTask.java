/*
 * Loads a channel for the player view in the background. It finds the channel by id or title in
 * ChannelManager's list, picks a stream format and bitrate, and fills the view's stream list
 * through loadStreams. Back on the UI thread, success hands the streams to the player service.
 * Failure shows a toast and reverts the view to the service's channel. In both cases it then calls
 * playChannel and showChannelInfo. The constructor creates the view's progress dialog,
 * onPreExecute shows it, and completion dismisses it.
 */
package com.pelneto;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelneto.api.Channel;
import com.pelneto.api.ChannelManager;

import java.util.ArrayList;

class ChannelLoadTask extends AsyncTask {
    final CurrentPlayView playView;

    public ChannelLoadTask(CurrentPlayView playView) {
        super();
        this.playView = playView;
        // Each new task replaces the view's dialog. Making it non-cancelable keeps the user from
        // dismissing it mid-load.
        playView.progressDialog = new ProgressDialog(playView);
        playView.progressDialog.setCancelable(false);
    }

    /**
     * Returns false when no channel matches or when the streams fail to load. The format is aacp
     * when AAC support is on and the service does not require high-quality MP3; otherwise it is
     * mp3. If the channel has no stream for the chosen pair, or MP3 is required, it falls back to
     * mp3 and recomputes the bitrate. Example: with AAC on, high bitrate off and no low-bitrate
     * aacp stream, the result is low-bitrate mp3.
     */
    protected Boolean loadChannel(String... s) {
        boolean found = false;
        ArrayList<Channel> channels = ChannelManager.getInstance().getChannels();
        if (channels != null) {
            int i = 0;
            // Stops at the first channel that matches.
            while (i < channels.size() && !found) {
                if ((s != null && s.length > 0 && channels.get(i).getId().equals(s[0])) || channels.get(i).getTitle().equals(s[0])) {
                    playView.currentChannel = channels.get(i);
                    found = true;
                }
                i++;
            }
        }

        if (!found) {
            return false;
        } else {
            String format = "";
            boolean highBitrate = false;

            if (Settings.highBitrate || playView.playerService.requiresHighQualityMp3()) {
                highBitrate = true;
            }

            if (Settings.aacSupport && !playView.playerService.requiresHighQualityMp3()) {
                format = "aacp";
            } else {
                format = "mp3";
            }

            if (!playView.currentChannel.hasStreamUrl(highBitrate, format) || playView.playerService.requiresHighQualityMp3()) {
                format = "mp3";

                if (Settings.highBitrate || playView.playerService.requiresHighQualityMp3()) {
                    highBitrate = true;
                } else {
                    highBitrate = false;
                }
            }

            // TRY TO LOAD THE STREAMS FOR THIS CHANNEL
            boolean loaded = playView.loadStreams(playView.currentChannel.getStreamUrl(highBitrate, format), format);

            if (!loaded) {
                return false;
            }
        }
        return true;
    }

    /**
     * A true result with an empty or null stream list is handled as a failure.
     */
    protected void onChannelLoaded(Boolean result) {
        // THE LOAD WORKED
        if (result && playView.streamUrls != null && playView.streamUrls.size() != 0) {

            // Stops the current playback before switching the service to the new channel and
            // streams.
            if (!playView.playerService.isIdle()) {
                playView.playerService.stopPlayback();
            }

            // SET THE CHANNEL
            playView.playerService.setCurrentChannel(playView.currentChannel);
            // SET THE STREAMS
            playView.playerService.play2(playView.streamUrls);
            // DISMISS THE DIALOG
            if (playView != null) {
                playView.dismissProgress();
            }
            // THE LOAD FAILED
        } else {
            // The service keeps its channel and streams; the view goes back to that channel, so
            // playChannel and showChannelInfo below show what the service holds.
            Toast.makeText(playView.getApplicationContext(), "Something went wrong! Retry..", Toast.LENGTH_SHORT).show();

            if (!playView.playerService.isIdle()) {
                playView.playerService.stopPlayback();
            }
            // KEEP THE SERVICE'S CHANNEL
            playView.currentChannel = playView.playerService.getCurrentChannel();
            // DISMISS THE DIALOG
            if (playView != null) {
                playView.dismissProgress();
            }
        }

        // PLAY THE SONG
        playView.playChannel();
        // UPDATE THE CHANNEL INFO
        playView.showChannelInfo();
    }


    /**
     * Callers pass a String[] to execute; since a String[] is an Object[], it becomes the params
     * array itself, so this cast holds.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadChannel((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread, which is why the service and views are touched here and not in
        // doInBackground.
        onChannelLoaded((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        playView.progressDialog.setMessage("Loading...");
        playView.progressDialog.show();
    }
}
