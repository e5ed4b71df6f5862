/*
 * Builds a plain-text list of favorite songs from the database, ordered by "time", with one "title
 * - artist" line per song. The list is handed to ShareHelper with a fixed subject and an empty
 * first argument.
 */
package com.pelneto;

import android.view.MenuItem;

import com.pelneto.api.Song;
import com.pelneto.logging.DebugLogger;

import java.util.ArrayList;

class MailFavoritesMenuListener implements MenuItem.OnMenuItemClickListener {

    final Pelneto pelneto;

    MailFavoritesMenuListener(Pelneto pelneto) {
        this.pelneto = pelneto;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        DebugLogger.getInstance().log(pelneto.getBaseContext(), "Mail favorites tapped");

        String message = "";
        DatabaseManager dm = new DatabaseManager(pelneto.getApplicationContext());
        ArrayList<Song> songs = dm.getSongs("time");

        // A null list and null entries are both skipped, so the message can be empty.
        if (songs != null) {
            for (Song s : songs) {
                if (s != null) {
                    message += s.getTitle() + " - " + s.getArtist() + "\n";
                }
            }
        }

        ShareHelper.share(pelneto, "", "Favorite Songs from PelneTo", message);

        return false;
    }
}
