/*
 * Opens the app's SQLite database and runs single operations on it: a set of song keys, a set of
 * channel names, and one settings row mirrored in the static Settings fields. Each public method
 * first calls ensureTable and then reads or writes through mDb. On its normal path each one closes
 * mDb before returning, so a new DatabaseManager is needed for each operation. A song is stored as
 * one text key made of title, artist and album joined by " - ", and getSongs splits that key back
 * apart.
 */
package com.pelneto;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelneto.api.Song;

import java.io.File;
import java.util.ArrayList;

public class DatabaseManager
{
	/**
	 * Opened by the constructor and closed at the end of any public method that completes
	 * normally.
	 */
	private SQLiteDatabase mDb;
	/**
	 * Hold the statements compiled by the most recent call; only clearAll uses both.
	 */
	private SQLiteStatement mStmt, mStmt2;
	private Context context;

	public DatabaseManager(Context context)
	{
		this.context = context;
		openDatabase();
	}

	private void ensureTable(String tableName)
	{
		// The table name is concatenated into the SQL, so it must be one of the fixed names used
		// in this class.
		Cursor cr = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "'", null);

		// Only a null cursor triggers creation, and then all three tables are created together;
		// any cursor that is returned, even an empty one, is just closed.
		if (cr == null)
		{
			// Create the tables if they don't exist
			mDb.execSQL("CREATE TABLE IF NOT EXISTS " + "songs" + "(" +
					"song TEXT PRIMARY KEY" +
					", time INTEGER" +
					")");

			mDb.execSQL("CREATE TABLE IF NOT EXISTS " + "channels" + "(" +
					"channel TEXT PRIMARY KEY" +
					")");

			mDb.execSQL("CREATE TABLE IF NOT EXISTS " + "settings" + "(" +
					"high_b INTEGER" +
					", ch_view INTEGER" +
					", song_order INTEGER" +
					", volume INTEGER" +
					", aacsupport INTEGER" +
					", wifionly INTEGER" +
					")");	
		} else cr.close();

		return;
	}

	/**
	 * Prefers pelneto.db on mounted external storage if that file already exists, otherwise the
	 * app's private database path.
	 */
	private void openDatabase()
	{
		// Stays null if a helper constructor throws; the NullPointerException catch below then
		// leads to the fallback.
		DatabaseHelper myDbHelper = null;
		try
		{
			// Null here means external storage is not mounted.
			if (DatabaseHelper.getDefaultDatabasePath() != null)
			{
				File f = new File(DatabaseHelper.getDefaultDatabasePath());
				if (f != null && f.exists())
				{
					// The external file is used only if it already exists, so no new database is
					// created there.
					myDbHelper = new DatabaseHelper (context, DatabaseHelper.getDefaultDatabasePath());
				} else {
					myDbHelper = new DatabaseHelper (context, context.getDatabasePath("pelneto.db").getAbsolutePath());
				}
			} else {
				myDbHelper = new DatabaseHelper (context, context.getDatabasePath("pelneto.db").getAbsolutePath());
			}
		} catch (SQLiteException e)
		{
			Log.e("DbManager", "SQLite exception during open helper attempts");
		}

		boolean open_helper_failed = false;

		try
		{
			// The file is actually opened here, and onCreate or onUpgrade runs as its version
			// requires.
			mDb = myDbHelper.getWritableDatabase();
		} catch (NullPointerException e)
		{
			open_helper_failed = true;
		} catch (SQLiteException e)
		{
			open_helper_failed = true;
		}

		if (open_helper_failed)
		{
			// The fallback uses the private path, and an exception here propagates out of the
			// constructor.
			myDbHelper = new DatabaseHelper (context, context.getDatabasePath("pelneto.db").getAbsolutePath());
			mDb = myDbHelper.getWritableDatabase();
		}
	}

	public long clearAll()
	{
		// Empties channels and songs but leaves settings; returns 1, or -1 on a constraint error.
		ensureTable("songs"); ensureTable("channels");
		mStmt = mDb.compileStatement("delete from " + "channels");
		mStmt2 = mDb.compileStatement("delete from " + "songs");

		try
		{
			mStmt.execute();
			mStmt2.execute();
			mDb.close();
			return 1;
		} catch (SQLiteConstraintException e)
		{
			mDb.close();
			return -1;
		}

	}

	public long removeSong(Song s)
	{
		ensureTable("songs");
		mStmt = mDb.compileStatement("delete from " + "songs" + " where " +
				"song" + "=?");

		// Builds the same key as addSong: title Blue, artist Band and album LP give "Blue - Band -
		// LP"; with an empty title the key is " - Band".
		String toBind = s.getTitle() + " - " + s.getArtist();
		if (!s.getTitle().equals("") && s.getTitle() != null)
		{
			toBind = toBind + " - " + s.getAlbum();
		}

		// Deleting a key that is absent affects no rows and still returns 1.
		mStmt.bindString(1, toBind);
		try
		{
			mStmt.execute();
			mDb.close();
			return 1;
		} catch (SQLiteConstraintException e)
		{
			mDb.close();
			return -1;
		}

	}

	public long removeChannel(String channel)
	{
		ensureTable("channels");
		mStmt = mDb.compileStatement("delete from " + "channels" + " where " +
				"channel" + "=?");

		mStmt.bindString(1, channel);
		try
		{
			mStmt.execute();
			mDb.close();
			return 1;
		} catch (SQLiteConstraintException e)
		{
			mDb.close();
			return -1;
		}
	}

	public long addSong(Song s)
	{
		ensureTable("songs");
		mStmt = mDb.compileStatement("insert into " + "songs" + "(" + "song" +
				", time" +			
				") values " +
				"(?,?)");

		// Must match the key built in removeSong and containsSong, or stored rows cannot be found
		// again.
		String toBind = s.getTitle() + " - " + s.getArtist();
		if (!s.getTitle().equals("") && s.getTitle() != null)
		{
			toBind = toBind + " - " + s.getAlbum();
		}

		mStmt.bindString(1, toBind);
		// The timestamp is stored, but getSongs reads only the song column.
		mStmt.bindLong(2, s.getTimestamp());
		try
		{
			// A duplicate key violates the primary key and returns -1; otherwise this is the new
			// row id.
			long id = mStmt.executeInsert();
			mDb.close();
			return id;
		} catch (SQLiteConstraintException e)
		{
			mDb.close();
			return -1;
		}

	}

	public long addChannel(String channel)
	{
		ensureTable("channels");
		// A duplicate channel name violates the primary key, and executeInsert's exception becomes
		// -1.
		mStmt = mDb.compileStatement("insert into " + "channels" + "(" + "channel" + ") values (?)");
		mStmt.bindString(1, channel);
		try
		{
			long id = mStmt.executeInsert();
			mDb.close();
			return id;
		} catch (SQLiteConstraintException e)
		{
			mDb.close();
			return -1;
		}
	}

	public ArrayList getChannels()
	{
		ensureTable("channels");
		ArrayList<String> results = new ArrayList<String>();
		try
		{
			// Sorted by channel name. On a SQLiteException the list built so far is returned,
			// possibly empty, and mDb stays open.
			Cursor cur = mDb.query("channels", new String[] {"channel"}, null, null, null, null, "channel");
			if (cur.moveToFirst())
			{
				do {
					results.add(cur.getString(0));
				} while (cur.moveToNext());
			}
			if (cur != null && !cur.isClosed())
			{
				cur.close();
			}
			mDb.close();
		} catch (SQLiteException e)
		{

		}

		return results;
	}

	public ArrayList getSongs(String mode)
	{
		ArrayList<Song> results = new ArrayList<Song>();
		ensureTable("songs");

		// mode is passed as the ORDER BY clause, so it must be a valid ordering expression or
		// null.
		Cursor cur = mDb.query("songs", new String[] {"song"}, null, null, null, null, mode);
		String artist = null;
		String track = null;
		String album = "";

		if (cur.moveToFirst())
		{
			do {
				String s = cur.getString(0);
				// Turns each doubled single quote in the stored key back into one.
				s = s.replace("''", "'");
				// Every key must contain " - " at least once, since spl[1] is read
				// unconditionally. For example "Blue - Band - Live - 1999" gives track Blue,
				// artist Band and album "Live - 1999".
				String[] spl = s.split(" - ");
				track = spl[0];
				artist = spl[1];
				if (spl.length > 2)
				{
					album = "";
					for (int i = 2; i < spl.length; i++)
					{
						album = album + spl[i] + " - ";
					}

					// The loop always leaves one trailing separator, which is cut off here.
					if (album.endsWith(" - "))
						album = album.substring(0, album.length()-3);
				}
				// Arguments are passed in the order artist, track, album.
				Song song = new Song(artist, track, album);
				results.add(song);
				// Reset so that a following key with no album segment doesn't inherit this album.
				album = "";
			} while (cur.moveToNext());
		}
		if (cur != null && !cur.isClosed())
			cur.close();
		mDb.close();
		return results;
	}

	/**
	 * Copies the settings row into the static Settings fields; with several rows the last one
	 * wins, and an empty table leaves the defaults.
	 */
	public void loadSettings()
	{
		ensureTable("settings");
		Cursor cur = null;
		try
		{
			cur = mDb.query("settings", new String[] { "high_b", "ch_view",	"song_order", "volume", "aacsupport", "wifionly" }, null, null, null, null, null);
			if (cur.moveToFirst())
			{
				do {
					// Integers map to booleans as 0 for false and anything else for true.
					if (cur.getInt(0) == 0)
						Settings.highBitrate = false;
					else
						Settings.highBitrate = true;

					Settings.channelView = cur.getInt(1);

					Settings.songOrder = cur.getInt(2);

					Settings.volume = cur.getInt(3);				

					// A row from before the column was added holds null there and keeps AAC on.
					if (cur.getInt(4) == 0 && !cur.isNull(4))
						Settings.aacSupport = false;
					else
						Settings.aacSupport = true;

					if (cur.getInt(5) == 0)
						Settings.wifiOnly = false;
					else
						Settings.wifiOnly = true;

				} while (cur.moveToNext());
			}
		} catch (Exception e)
		{
			// Any failure, such as a settings table missing a queried column, drops and recreates
			// the table empty. The stored settings are lost, and the Settings fields keep whatever
			// values they held.
			mDb.execSQL("DROP TABLE IF EXISTS settings");
			mDb.execSQL("CREATE TABLE " + "settings" + "(" +
					"high_b INTEGER" +
					", ch_view INTEGER" +
					", song_order INTEGER" +
					", volume INTEGER" +
					", aacsupport INTEGER" +
					", wifionly INTEGER" +
					")");	

		}
		if (cur != null && !cur.isClosed())
			cur.close();

		mDb.close();
		return;
	}

	public boolean containsSong(Song s)
	{
		ensureTable("songs");
		String toFind = s.getTitle() + " - " + s.getArtist();
		if (!s.getTitle().equals("") && s.getTitle() != null)
		{
			toFind = toFind + " - " + s.getAlbum();
		}
		// sqlEscapeString wraps the text in single quotes and doubles the inner ones. Stripping
		// the outer pair lets it be quoted again below, so "It's - Band" becomes "It''s - Band".
		toFind = DatabaseUtils.sqlEscapeString(toFind);
		toFind = toFind.substring(1, toFind.length()-1);
		Cursor cur = mDb.query("songs", new String[] {"song"}, "song = '" + toFind + "'", null, null, null, null);

		boolean result = false;
		// Any matching row makes the result true.
		if (cur.moveToFirst())
			result = true;

		if (cur != null && !cur.isClosed())
			cur.close();

		mDb.close();
		return result;
	}

	public long saveSettings()
	{
		ensureTable("settings");
		// Deleting every row first leaves exactly one settings row once the insert below succeeds.
		mStmt = mDb.compileStatement("delete from " + "settings"); 
		mStmt.execute();
		mStmt = mDb.compileStatement("insert into " + "settings" + "(" + "high_b" +
				", ch_view" + 
				", song_order" + 
				", volume" + 
				", aacsupport" +
				", wifionly" +
				") values " +
				"(?,?,?,?,?,?)");

		// Booleans are stored as 1 or 0, which loadSettings reads back.
		if (Settings.highBitrate)
			mStmt.bindLong(1, 1);
		else
			mStmt.bindLong(1, 0);

		mStmt.bindLong(2, Settings.channelView);
		mStmt.bindLong(3, Settings.songOrder);
		mStmt.bindLong(4, Settings.volume);
		if (Settings.aacSupport)
			mStmt.bindLong(5, 1);
		else
			mStmt.bindLong(5, 0);

		if (Settings.wifiOnly)
			mStmt.bindLong(6, 1);
		else
			mStmt.bindLong(6, 0);

		try
		{
			// Returns the new row id, or -1 on a constraint error.
			long id = mStmt.executeInsert();
			mDb.close();
			return id; 
		} catch (SQLiteConstraintException e)
		{
			mDb.close();
			return -1;
		}

	}

}
