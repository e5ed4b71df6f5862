/*
 * Handles a choice in a song's options dialog. Choice 0 toggles the song's favorite state and
 * reloads the list, and 1 shares a message naming the song by title. Choices 2 and 3 open the
 * song's link and a search for it, both through NetworkUtils. The dialog items must stay in this
 * order.
 */
package com.pelneto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelneto.api.Song;

class SongDialogClickListener implements DialogInterface.OnClickListener {
    final SongsView view;
    final Song song;
    final String title;

    SongDialogClickListener(SongsView view, Song song, String title) {
        this.view = view;
        this.song = song;
        this.title = title;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case 0:
            //favorite / unfavorite
            Context context = view.getApplicationContext();
            // Favorite state is read and written through the application context. loadSongs
            // follows so the list reflects the new state.
            song.setFavorite(context, !song.isFavorite(context));
            view.loadSongs();
            break;
          case 1:
            // The share text names the song by its menu title.
            ShareHelper.share(view, "PelneTo", "I <3 " + title + " on PelneTo");
            break;
          case 2:
            view.startActivity(new Intent(Intent.ACTION_VIEW, NetworkUtils.getSongUri(song)));
            break;
          case 3:
            view.startActivity(new Intent(Intent.ACTION_VIEW, NetworkUtils.getSongSearchUri(song)));
            break;
        }
    }
}
