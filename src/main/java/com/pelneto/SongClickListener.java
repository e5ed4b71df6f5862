package com.pelneto;

import android.view.View;
import android.widget.AdapterView;

import com.pelneto.api.Song;

/**
 * The list position must match the index in the current play's song list.
 */
class SongClickListener implements AdapterView.OnItemClickListener {
	
	final CurrentPlayView playView;
	
	SongClickListener(CurrentPlayView playView)
	{
		this.playView = playView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Song selectedChannel = (Song) playView.currentPlay.getSongs().get(position);
		
		playView.showSongMenu(selectedChannel);
	}

}
