/*
 * Switches the songs view to title order. The date button gets the off background and the title
 * button the on background. The list is then sorted by "song" and reloaded.
 */
package com.pelneto;

import android.view.View;

class AlphaSortClickListener implements View.OnClickListener {
    final SongsView view;

    AlphaSortClickListener(SongsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        //sort by title
        view.sortDateButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_off));
        view.sortAlphaButton.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.channel_filter_button_on));
        // The list is reloaded after sorting, so the new order is drawn.
        view.sortSongs("song");
        view.loadSongs();
    }
}
