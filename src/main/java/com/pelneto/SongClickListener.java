package com.pelneto;

import android.view.View;
import android.widget.AdapterView;

import com.pelneto.api.Song;

/**
 * Opens the song menu for the song at the tapped position in the current play. The list position
 * must match the index in the current play's song list.
 */
class SongClickListener implements AdapterView.OnItemClickListener {
	
	final CurrentPlayView playView;
	
	SongClickListener(CurrentPlayView playView)
	{
		this.playView = playView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Song song = (Song) playView.currentPlay.getSongs().get(position);
		
		playView.showSongMenu(song);
	}

}
