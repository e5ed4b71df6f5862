/*
 * Shares the favorites shown in the songs view through ShareHelper. Songs are read from the
 * database ordered by "time" and written as "title - artist" lines.
 */
package com.pelneto;

import android.view.View;

import com.pelneto.api.Song;

import java.util.ArrayList;

class ShareFavoritesClickListener implements View.OnClickListener {
    final SongsView view;

    ShareFavoritesClickListener(SongsView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        String message = "";
        DatabaseManager dm = new DatabaseManager(view.getApplicationContext());
        ArrayList<Song> songs = dm.getSongs("time");

        // Each song adds one newline-terminated line, so the shared text ends with a newline.
        for (Song s : songs) {
            message += s.getTitle() + " - " + s.getArtist() + "\n";
        }

        ShareHelper.share(view, "", "Favorite Songs from PelneTo", message);
    }
}
