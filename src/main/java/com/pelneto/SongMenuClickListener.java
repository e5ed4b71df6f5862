/*
 * Carries out the choice picked in a song's context menu for the current play view. The choices
 * are toggling the song's favorite flag, sharing it, and opening the song's page or a search for
 * it through an ACTION_VIEW intent.
 */
package com.pelneto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pelneto.api.Song;

class SongMenuClickListener implements DialogInterface.OnClickListener {
	
	final CurrentPlayView playView;
	final Song song;
	/**
	 * Text used in the share message, supplied by whoever builds the menu.
	 */
	final String title;
	
	SongMenuClickListener(CurrentPlayView playView, Song song, String title)
	{
		this.playView = playView;
		this.song = song;
		this.title = title;
	}
	
    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
    	Intent i;
    	
        switch(index) {

        case 0:
        	// Set favorite
        	
        	Context context = playView.getApplicationContext();
        	// The new state is the opposite of the stored one, and the song list is redrawn
        	// afterwards so it shows the change.
        	boolean newFavoriteStatus = true;
        	
        	// Check the current favorite status and use the opposite for the status in the next operation.
        	if (song.isFavorite(context)) {
        		newFavoriteStatus = false;
        	}
                        
            song.setFavorite(context, newFavoriteStatus);
            playView.updateSongList();
            
            break;
        case 1:
    		ShareHelper.share(playView, "PelneTo", "I'm listening " + title + " on PelneTo\n\nhttp://pelneto.com/" + playView.currentChannel.getId());
        	break;
        	
        // Braces give cases 2 and 3 their own scopes, so each can declare its own uri.
        case 2: {
        	Uri uri = NetworkUtils.getSongUri(song);
        	i = new Intent(android.content.Intent.ACTION_VIEW, uri );
        	playView.startActivity(i);
        	break;
        }
        case 3: {
        	Uri uri = NetworkUtils.getSongSearchUri(song);
        	i = new Intent(android.content.Intent.ACTION_VIEW, uri );
        	playView.startActivity(i);
        	break;
        }
        }
    }
}
