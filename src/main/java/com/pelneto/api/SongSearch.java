/*
 * Loads saved songs from the local database in the given order; search always returns true, and
 * results then holds the list.
 */
package com.pelneto.api;

import android.content.Context;

import com.pelneto.DatabaseManager;

import java.util.ArrayList;

public class SongSearch {
	private Context context = null;
	private ArrayList results = null;

	public SongSearch(Context context) {
		this.context = context;
	}
	
	public ArrayList getResults() {
		return results;
	}
	
	public boolean search(String order) {
		DatabaseManager database = new DatabaseManager(context);
		results = database.getSongs(order);
		return true;
	}
}
