package com.pelneto;

import android.view.View;
import android.widget.AdapterView;

import com.pelneto.api.Song;

import java.util.ArrayList;

class FavoriteSongClickListener implements AdapterView.OnItemClickListener {
    final SongsView view;

    FavoriteSongClickListener(SongsView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, final View v, int position, long id) {
        // position is taken as an index into the favorites list, so the two must stay in the same
        // order.
        ArrayList<Song> songs = view.favorites.getResults();
        // With no results yet the tap does nothing; a position past the end of the list throws
        // IndexOutOfBoundsException.
        if (songs != null) {
            view.showSongMenu(songs.get(position));
        }
    }
}
