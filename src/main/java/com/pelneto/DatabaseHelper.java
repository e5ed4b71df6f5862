/*
 * Opens the app's SQLite file at a given path and defines its tables: songs, channels and one
 * settings table. Schema version 3 is passed to the base helper. A file with a lower version
 * therefore triggers onUpgrade, which adds any expected columns that are absent and does not
 * recreate the tables. getDefaultDatabasePath offers a location on external storage, but only
 * while that storage is mounted.
 */
package com.pelneto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;

class DatabaseHelper extends SQLiteOpenHelper
{
    private String databasePath;

    DatabaseHelper (Context context, String path)
    {
    	// A null cursor factory selects the default one, and path serves as the database name.
    	// Version 3 decides whether onCreate or onUpgrade runs when the database is opened.
    	super (context, path, null, 3);
    	databasePath = path;
    }
    
    @Override
	public void onCreate(SQLiteDatabase db)
    {
       
        // IF NOT EXISTS leaves any table that is already present untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS songs(song TEXT PRIMARY KEY, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS channels(channel TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS settings(high_b INTEGER, ch_view INTEGER, song_order INTEGER, volume INTEGER, aacsupport INTEGER, wifionly INTEGER)");
    } 

    private void addMissingSettingsColumns(SQLiteDatabase db)
    {
    	// The query is run only so the cursor can report the table's column names; no rows are
    	// read.
    	Cursor cur = db.rawQuery("SELECT * FROM settings", null);
        ArrayList<String> newColumns = new ArrayList();
        if (cur != null)
        {
        	// getColumnIndex returns -1 for an absent column, so each check queues one column
        	// definition to add.
        	if (cur.getColumnIndex("high_b") < 0) newColumns.add("high_b INTEGER");
        	if (cur.getColumnIndex("ch_view") < 0) newColumns.add("ch_view INTEGER");
        	if (cur.getColumnIndex("song_order") < 0) newColumns.add("song_order INTEGER");
        	if (cur.getColumnIndex("volume") < 0) newColumns.add("volume INTEGER");
        	if (cur.getColumnIndex("aacsupport") < 0) newColumns.add("aacsupport INTEGER");
        	if (cur.getColumnIndex("wifionly") < 0) newColumns.add("wifionly INTEGER");

        	for (int i=0; i < newColumns.size(); i++)
        	{
        		// SQLite's ALTER TABLE adds one column per statement, hence one call per missing
        		// column.
        		db.execSQL("ALTER TABLE settings ADD COLUMN " + newColumns.get(i));
        	}
        	cur.close();
        }
    }
    
    private void addMissingSongColumns(SQLiteDatabase db)
    {
    	// Same check as for settings, applied to the two columns of songs.
    	Cursor cur = db.rawQuery("SELECT * FROM songs", null);
    	ArrayList<String> newColumns = new ArrayList();
        if (cur != null)
        {
        	if (cur.getColumnIndex("song") < 0) newColumns.add("song TEXT PRIMARY KEY");
        	if (cur.getColumnIndex("time") < 0) newColumns.add("time INTEGER");

        	for (int i=0; i < newColumns.size(); i++)
        	{
        		db.execSQL("ALTER TABLE songs ADD COLUMN " + newColumns.get(i));
        	}
        	cur.close();
        }
    }

    private void addMissingChannelColumns(SQLiteDatabase db)
    {
    	Cursor cur = db.rawQuery("SELECT * FROM channels", null);
    	ArrayList<String> newColumns = new ArrayList();
        if (cur != null)
        {
        	if (cur.getColumnIndex("channel") < 0) newColumns.add("channel TEXT PRIMARY KEY");

        	for (int i=0; i < newColumns.size(); i++)
        	{
        		db.execSQL("ALTER TABLE channels ADD COLUMN " + newColumns.get(i));
        	}
        	cur.close();
        }
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w("Example", "Upgrading database, this will drop tables and recreate.");
        // These steps only add columns, so existing rows keep their data and get null in each new
        // column.
        addMissingSettingsColumns(db);
        addMissingSongColumns(db);
        addMissingChannelColumns(db);
        
    }
    
    /**
     * Returns pelneto.db at the root of external storage, or null when that storage isn't mounted,
     * so callers must handle null.
     */
    static String getDefaultDatabasePath()
    {
    	String state = Environment.getExternalStorageState();
    	// Use external storage when it is mounted, otherwise no default path
    	if (state.equals(Environment.MEDIA_MOUNTED))
    	{
    		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/pelneto.db";
    	}
    	else
    	{
    		return null;
    	}
    }
}
