/*
 * Builds a list adapter over a list of Channel objects for one of three views: favorite channels,
 * channels grouped by genre, or channels ranked by listener count. createAdapter stores the
 * activity and the channel list in fields, and the three private builders read those fields, so it
 * must set them before any builder runs. Each builder copies channel values into row maps with the
 * keys radio_logo, radio_title, radio_description and radio_variable, and passes the rows to
 * ChannelListAdapter. The genre view wraps one such adapter per genre in a SectionedAdapter.
 */
package com.pelneto;

import android.app.Activity;
import android.util.Log;
import android.widget.BaseAdapter;

import com.pelneto.api.Channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class AdapterFactory {
		/**
		 * Set on every createAdapter call. The list is raw, so each element is cast to Channel
		 * where it is read.
		 */
		private Activity activity;
		private  ArrayList channels;
		
		/**
		 * A genre string holding several names joined by '-' puts the same row map under each
		 * name. For example, 'Rock-Pop' adds one map to both the Rock list and the Pop list.
		 */
		private BaseAdapter buildGenreAdapter() {
            HashMap<String,ArrayList<HashMap<String,Object>>> gm = new HashMap<>();
            for(int i=0;i<channels.size();i++){
                HashMap<String,Object> map=new HashMap<>();
                map.put("radio_logo", ((Channel) channels.get(i)).getXlImage());
                map.put("radio_title", ((Channel) channels.get(i)).getTitle());
                map.put("radio_description", ((Channel) channels.get(i)).getDescription());
                map.put("radio_variable", ((Channel) channels.get(i)).getLastPlaying());
                
                String genres[] = ((Channel) channels.get(i)).getGenre().split("-");
                
                for (int j = 0; j < genres.length; j++) {
                    // Creates the list the first time a genre name is seen.
                    if (gm.get(genres[j]) == null) {
                        gm.put(genres[j], new ArrayList<HashMap<String, Object>>());
                    }
                    
                    gm.get(genres[j]).add(map);
                }
            }
            
            SectionedAdapter sa = new SectionedAdapter(activity);
            // The TreeSet puts genre names in natural String order, which is case-sensitive, so
            // the sections come out sorted.
            TreeSet<String> bs = new TreeSet<>(gm.keySet());
            
            for (String g:bs) {
                sa.addSection(g, new ChannelListAdapter(this,activity, gm.get(g)));
            }
            
            return sa;
        }
		
		/**
		 * Sorts the rows in place so the highest radio_listeners_int comes first. Each pass j
		 * bubbles the largest remaining count from the end of the list down to index j. Equal
		 * counts are never swapped, so ties keep their input order. Example with counts 5, 9, 7:
		 * pass 0 swaps 5 and 9 to give 9, 5, 7, and pass 1 swaps 5 and 7 to give 9, 7, 5.
		 */
		private void sortByListeners(ArrayList<HashMap<String,Object>> data) {
            int n = data.size(); //element count
            for (int j = 0; j < n; j++) {
                for (int i = n - 1; i > j; i--) {
                    if (((Integer)data.get(i - 1).get("radio_listeners_int")) < ((Integer)data.get(i).get("radio_listeners_int"))) {
                        HashMap<String, Object> temp = data.get(i);
                        data.set(i, data.get(i - 1));
                        data.set(i - 1, temp);
                    }
                }
            }
        }

        /**
         * radio_variable holds the display text for listeners. The numeric count is stored
         * separately, under radio_listeners_int, for sortByListeners.
         */
        private BaseAdapter buildListenersAdapter() {
            ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
            int cListeners = 0;
            for (int i = 0; i < channels.size(); i++){
            	HashMap<String, Object> map=new HashMap<String,Object>();
            	map.put("radio_logo", ((Channel) channels.get(i)).getXlImage());
            	map.put("radio_title", ((Channel) channels.get(i)).getTitle());
            	map.put("radio_description", ((Channel) channels.get(i)).getDescription());
				map.put("radio_variable", "Listeners: " + ((Channel) channels.get(i)).getListenersString());
            	
                try {
                    cListeners = ((Channel) channels.get(i)).getListeners();
                } catch (NumberFormatException e) {}

                // Stored as an Integer because sortByListeners casts each value to Integer to
                // compare it.
                map.put("radio_listeners_int", cListeners );
				
                data.add(map);
           
            }
            sortByListeners(data);
            return new ChannelListAdapter(this,activity,data);
        }

        /**
         * Lists the channels marked as favorite and deletes stored favorite ids that match no
         * loaded channel. codeRemove starts as every id held by DatabaseManager, and each favorite
         * channel found takes its own id out. The ids left over are then removed from the
         * database.
         */
        private BaseAdapter buildFavoritesAdapter() {
            ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
            Log.d("DBMANAGER", "ADAPTERFACTORY1");
            ArrayList<String> codeRemove = new DatabaseManager(activity).getChannels();
            for (int i = 0; i < channels.size(); i++){
                if (((Channel) channels.get(i)).isFavorite(activity)) {
                    // remove(Object) drops only the first matching entry from the list.
                    codeRemove.remove(((Channel) channels.get(i)).getId());
                    
                    HashMap<String,Object> map=new HashMap<String,Object>();
                    map.put("radio_logo", ((Channel) channels.get(i)).getXlImage());
                    map.put("radio_title", ((Channel) channels.get(i)).getTitle());
                    map.put("radio_description", ((Channel) channels.get(i)).getDescription());
                    map.put("radio_variable", ((Channel) channels.get(i)).getLastPlaying());
                    
                    data.add(map);
                }
            }
            
            // With no channels loaded, every stored id would be left in codeRemove, so the
            // deletion is skipped and the stored favorites are kept.
            if (channels.size() != 0) {
                for (int i = 0; i < codeRemove.size(); i++) {
                    new DatabaseManager(activity).removeChannel(codeRemove.get(i));
                }
            }
            
            return new ChannelListAdapter(this, activity, data);
        }
    
		/**
		 * A selection of 0 builds favorites, 1 builds genres and 2 builds listeners. Any other
		 * value returns null.
		 */
		public BaseAdapter createAdapter(Activity a, ArrayList c, int selection) {
			BaseAdapter b = null;
            activity = a;
            channels = c;
            switch(selection) {
            	// ORDER BY FAVORITES
                case 0: { b = buildFavoritesAdapter(); break; }
                
                // ORDER BY GENRE
                case 1: { b = buildGenreAdapter(); break; }
                
                // ORDER BY LISTENERS
                case 2: { b = buildListenersAdapter(); break; }
                
            }             
            return b;
		}
}
