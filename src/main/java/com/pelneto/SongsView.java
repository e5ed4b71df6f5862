/*
 * Screen listing the results of a SongSearch, sorted by time or alphabetically, with a share
 * button and a menu for each song. setupViews runs on every resume: it builds a new SongSearch,
 * wires the buttons, and clicks the button for the saved order. CheckTask reports back through
 * onResult, which rebuilds the list adapter from the search results.
 */
package com.pelneto;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelneto.api.SongSearch;
import com.pelneto.api.Song;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsView extends Activity implements Callback {
	private ListView songList;
	SongSearch favorites;
	private SimpleAdapter songAdapter;
	Button sortAlphaButton;
	Button sortDateButton;
	private ImageButton shareButton;
	/**
	 * Passed to SongSearchCondition by loadSongs. It starts as "time".
	 */
	private String sortOrder = "time";
	
	/**
	 * Does nothing for a null song. Item 0 reads Favorite or Unfavorite depending on the song's
	 * state. The title is the artist, a newline, "by" and the song title, plus " on" and the album
	 * when the album is not empty, e.g. "Artist\nby Title on Album". The same title string goes to
	 * the click listener.
	 */
	void showSongMenu(Song s) {
        if (s != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final CharSequence[] items = {" ", "Share", "Search in the store", "Search with Google"};

            // SET THE TEXT FOR THE FAVORITE
            if (s.isFavorite(getApplicationContext())) {
                items[0] = "Unfavorite";
            } else {
                items[0] = "Favorite";
            }

            String title = (s.getArtist() + "\n" + "by " + s.getTitle());

            // IF I HAVE THE ALBUM I WILL SHOW IT
            if (s.getAlbum() != null && !s.getAlbum().equals("")) {
                title += " on " + s.getAlbum();
            }

            builder.setTitle(title).setItems(items,new SongDialogClickListener(this,s,title)).setCancelable(true);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
	
	/**
	 * Records the order for the next loadSongs call and saves Settings.songOrder, so the choice
	 * survives a restart. It does not load songs itself.
	 */
	void sortSongs(String order) {
        sortOrder = order;
        if (order == "time") {
            Settings.songOrder = 0;
        } else {
            Settings.songOrder = 1;
        }
        new DatabaseManager(getApplicationContext()).saveSettings();
    }
	
	/**
	 * Runs on every onResume, so each resume replaces the search object and all listeners.
	 */
	private void setupViews() {
		favorites = new SongSearch(getApplicationContext());

		
		sortAlphaButton = (Button) findViewById(R.id.songsort_alpha_button);
		sortDateButton = (Button) findViewById(R.id.songsort_date_button);

		// A null transformation method removes the button's default text transformation, so the
		// labels show exactly as written.
		sortAlphaButton.setTransformationMethod(null);
		sortDateButton.setTransformationMethod(null);

        sortAlphaButton.setOnClickListener(new AlphaSortClickListener(this));

        sortDateButton.setOnClickListener(new DateSortClickListener(this));

        shareButton = (ImageButton) findViewById(R.id.btn_share_history);

        shareButton.setOnClickListener(new ShareFavoritesClickListener(this));

        // The saved order's button starts the load before songList is looked up; the result arrives
        // asynchronously through onResult, which finds the list again itself.
        (Settings.songOrder == 1 ? sortAlphaButton : sortDateButton).performClick();

        songList = (ListView) findViewById(R.id.songs_list);

        songList.setOnItemClickListener(new FavoriteSongClickListener(this));
	} 
	
	/**
	 * Does nothing while there are no results, because buildSongAdapter returns null. INVISIBLE
	 * hides the empty message but keeps its space in the layout.
	 */
	private void refreshSongList() {
		BaseAdapter b = buildSongAdapter();
		if (b != null) {
			songList = (ListView) this.findViewById(R.id.songs_list);
			
			if (b.getCount() == 0) {
				findViewById(R.id.noelements_message).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.noelements_message).setVisibility(View.INVISIBLE);
			}

			if (songList != null) {
				songList.setAdapter(b);
				b.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * song_author holds the song title, plus " - " and the album when the album is not empty.
	 * song_title holds the artist. For example, title "Song" with album "LP" gives "Song - LP".
	 * Each build replaces songAdapter.
	 */
	private BaseAdapter buildSongAdapter() {
		ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String,String>>();
		ArrayList<Song> songs = favorites.getResults();
		
		if (songs == null) {
			return null;		}
		
		for(int i=0;i<songs.size();i++){
			HashMap<String,String> map= new HashMap<String,String>();
			map.put("song_author", songs.get(i).getTitle());
			map.put("song_title", songs.get(i).getArtist());

			if (songs.get(i).getAlbum() != null && !songs.get(i).getAlbum().equals("") ) {
				map.put("song_author", songs.get(i).getTitle() + " - " + songs.get(i).getAlbum());
			}

			data.add(map);
		}
		
		songAdapter = new HtmlAdapter(this,data,R.layout.song_row,new String[]{"song_author", "song_title"}, new int[]{R.id.author, R.id.title});
		 
		return songAdapter;
	}

	@Override
	public void onResult(Boolean result) {
		// A false result leaves the current list as it is.
		if (result) {
			refreshSongList();
		}
	}

	@Override
	public void onStarted() {
	}
	
	public void loadSongs() {
        // CHECK IF THIS PHONE IS CONNECTED
        if (NetworkUtils.isNetworkAvailable(this)) {
            new CheckTask(this,new SongSearchCondition(favorites,sortOrder)).execute();
        }
    }
	
	/**
	 * Overrides without calling super, so the activity's default saving of view state does not
	 * happen.
	 */
	protected void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songs);
		// Lets the volume keys control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setupViews();
	}
}
