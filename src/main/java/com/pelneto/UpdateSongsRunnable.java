/*
 * Installs a new adapter on the play view's song list, keeping the scroll position and attaching a
 * SongClickListener whose positions index the current play's songs.
 */
package com.pelneto;

import android.widget.BaseAdapter;
import android.widget.ListView;

class UpdateSongsRunnable implements Runnable {

	final CurrentPlayView playView;
	final BaseAdapter adapter;
	
	UpdateSongsRunnable(CurrentPlayView playView, BaseAdapter adapter)
	{
		this.playView = playView;
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
        playView.saveScrollPosition();
        // The list view is looked up again each run and stored in the play view.
        playView.songsList = (ListView) playView.findViewById(R.id.songs_list);
        playView.songsList.setAdapter(adapter);
        
        playView.songsList.setOnItemClickListener(new SongClickListener(playView));
        
        adapter.notifyDataSetChanged();
		
        playView.restoreScrollPosition();
	}
}
