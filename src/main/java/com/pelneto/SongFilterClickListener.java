package com.pelneto;

import android.view.View;

class SongFilterClickListener implements View.OnClickListener {
    final SongsView view;

    SongFilterClickListener(SongsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        //filter by title
        view.sortDateButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_off));
        view.sortAlphaButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_on));
        view.sortSongs("song");
        view.loadSongs();
    }
}
