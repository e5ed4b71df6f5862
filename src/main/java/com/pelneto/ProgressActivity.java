/*
 * Base activity that shows and hides a view with id progressive_circle as a progress indicator and
 * forwards key presses and menu selections to its parent activity. It implements Callback, so a
 * CheckTask can show the indicator through onStarted. onResult does nothing here.
 */
package com.pelneto;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

/**
 * Base for child activities hosted in a parent; refresh, reset, initViews, loadData and
 * onUriChanged are empty hooks for subclasses.
 */
public class ProgressActivity extends Activity implements Callback 
{
	private boolean pending = false;

	public void onStarted() 
	{
		View v = findViewById(R.id.progressive_circle);
		// Layouts without the indicator view are tolerated.
		if (v != null)
			v.setVisibility(View.VISIBLE);
	}

	public void onResult(Boolean result) 
	{
	}

	public void hideProgress()
	{
		View v = findViewById(R.id.progressive_circle);
		if (v != null)
			v.setVisibility(View.INVISIBLE);
	}

	public void openUri(Uri uri) 
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void refresh()
	{
	}

	public void reset()
	{
	}

	public void initViews()
	{
	}

	public void loadData()
	{
	}

	public void onUriChanged(Uri uri)
	{
	}

	@Override
		public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// getParent is non-null only for an activity embedded in a parent, so this class has to
		// run embedded or these forwards fail.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		return getParent().onMenuItemSelected(featureId, item);
	}

	@Override
		public void onPause() 
	{
		super.onPause();
	}

	@Override
		public void onResume() 
	{

		super.onResume();
		// Calls the refresh hook on every resume, including the first one after onCreate.
		refresh();
	}

}
