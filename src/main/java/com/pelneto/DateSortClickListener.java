/*
 * Switches the songs view to time order. The title button gets the off background and the date
 * button the on background. The list is then sorted by "time" and reloaded.
 */
package com.pelneto;

import android.view.View;

class DateSortClickListener implements View.OnClickListener {
    final SongsView view;

    DateSortClickListener(SongsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        //sort by time
        view.sortAlphaButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_off));
        view.sortDateButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_on));
        view.sortSongs("time");
        view.loadSongs();
    }
}
