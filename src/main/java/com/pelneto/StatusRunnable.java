/*
 * Applies one status broadcast to the player view. It finds and wires the play toggle if needed,
 * acts on an optional action_status extra by setting the toggle and clicking it, then updates the
 * view from an optional status extra.
 */
package com.pelneto;

import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelneto.api.Song;

class StatusRunnable implements Runnable {
    final Intent intent;
    final StatusReceiver receiver;

    StatusRunnable(StatusReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Looks the toggle up once and keeps it on the view for later runs.
        if (receiver.playView.playToggle == null) {
            receiver.playView.playToggle = (ToggleButton) receiver.playView.findViewById(R.id.btn_play);
        }

        receiver.playView.playToggle.setVisibility(View.GONE);

        // A new listener is set on every run and replaces the previous one.
        receiver.playView.playToggle.setOnClickListener(new PlayToggleListener(this));

        // performClick flips a ToggleButton before its listener runs. So action_status 0 ends
        // checked and starts a channel load, while 1 ends unchecked and stops playback.
        if (intent.hasExtra("action_status")) {
            if (intent.getIntExtra("action_status", 0) == 0) {
                receiver.playView.playToggle.setChecked(false);
                receiver.playView.playToggle.performClick();
            } else if (intent.getIntExtra("action_status", 0) == 1) {
                receiver.playView.playToggle.setChecked(true);
                receiver.playView.playToggle.performClick();
            }
        }

        if (intent.hasExtra("status")) {
            // Codes 0 and 1 set the toggle without a click, so its listener does not run. Codes 2
            // and 3 dismiss the progress dialog, 7 adds a new song, and any other code is ignored.
            switch (intent.getIntExtra("status", 0)) {
                // MUST MUTE
                case 0:
                    receiver.playView.playToggle.setChecked(false);
                    break;
                // MUST PLAY
                case 1:
                    receiver.playView.playToggle.setChecked(true);
                    break;
                case 2:
                    receiver.playView.dismissProgress();
                    break;
                case 3:
                    receiver.playView.dismissProgress();
                    break;
                // NEW SONG
                case 7:
                    // With no currentPlay, the song is dropped and the channel art is not
                    // reloaded.
                    if (receiver.playView.currentPlay != null) {
                        Song s = new Song(intent.getStringExtra("title"), intent.getStringExtra("author"));
                        receiver.playView.currentPlay.addSong(s);
                        receiver.playView.updateSongList();

                        // RESET THE ALBUM ART
                        if (receiver.playView.channelImage != null && receiver.playView.currentChannel != null) {

                            String url = receiver.playView.currentChannel.getXlImage();
                            if (url != null) {
                                // Reloads the channel's XL image into channelImage.
                                // StatusCoverListener hides the image progress when that load
                                // ends.
                                ImageLoader.getInstance().displayImage(url, receiver.playView.channelImage, new StatusCoverListener(this));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
