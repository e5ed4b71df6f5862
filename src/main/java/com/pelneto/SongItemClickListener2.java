package com.pelneto;

import android.view.View;
import android.widget.AdapterView;

import com.pelneto.api.Song;

/**
 * Opens the song menu for the song at the tapped position in the current play.
 */
class SongItemClickListener2 implements AdapterView.OnItemClickListener {
	
	final UpdateSongsRunnable parent;
	
	SongItemClickListener2(UpdateSongsRunnable parent)
	{
		this.parent = parent;
	}
	
	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    	Song selectedChannel = (Song) parent.playView.currentPlay.getSongs().get(position);
		
    	parent.playView.showSongMenu(selectedChannel);
    }

}
