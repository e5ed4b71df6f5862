package com.pelneto;

import android.view.View;

class TimeFilterClickListener implements View.OnClickListener {
    final SongsView view;

    TimeFilterClickListener(SongsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        //filter by time
        view.sortAlphaButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_off));
        view.sortDateButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_on));
        view.sortSongs("time");
        view.loadSongs();
    }
}
