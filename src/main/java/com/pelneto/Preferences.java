/*
 * Preference screen with three categories, built in code: audio with a WiFi-only checkbox, about,
 * and reporting with a debug-report entry. The checkbox starts from Settings.wifiOnly, and the
 * about and debug entries hand clicks to their listeners. On pause the checkbox state goes to
 * Settings.wifiOnly, Settings.aacSupport is set to true, and DatabaseManager writes all settings
 * back.
 */
package com.pelneto;

import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

/**
 * Builds its screen in code. Changes are copied into Settings and persisted only when the
 * activity pauses.
 */
public class Preferences extends PreferenceActivity {

	private PreferenceCategory audioCategory;
	private PreferenceCategory aboutCategory;
	private PreferenceScreen preferenceScreen;
	
	/**
	 * Copied from Settings.aacSupport when the activity object is created.
	 */
	private boolean aacSupport = Settings.aacSupport;

	private Preference aboutPreference;
	
	private PreferenceCategory reportCategory;
	private Preference debugPreference;
	
	private CheckBoxPreference wifiPreference;
	
	/**
	 * Each category is attached to the screen before anything is added to it, since a
	 * PreferenceGroup needs its PreferenceManager when children are added.
	 */
	private PreferenceScreen buildPreferenceScreen() {
		preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
		
		audioCategory = new PreferenceCategory(this);
		audioCategory.setTitle("Audio Settings");
		preferenceScreen.addPreference(audioCategory);
		
		wifiPreference = new CheckBoxPreference(this);
		wifiPreference.setKey("wifi_preference");
		wifiPreference.setTitle("WiFi Streaming Only");
		wifiPreference.setSummary("Stream audio only when WiFi is available");
		wifiPreference.setChecked(Settings.wifiOnly);
		audioCategory.addPreference(wifiPreference);
				
		aboutCategory = new PreferenceCategory(this);
		aboutCategory.setTitle("About");
		preferenceScreen.addPreference(aboutCategory);
		
		aboutPreference = new Preference(this);
		aboutPreference.setOnPreferenceClickListener(new AboutClickListener(this));
		aboutPreference.setKey("about_preference");
		aboutPreference.setTitle("Version 2.2.8.6");
		aboutPreference.setSummary("Copyright, credits and contacts");
		aboutCategory.addPreference(aboutPreference);

		// Volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		reportCategory = new PreferenceCategory(this);
		reportCategory.setTitle("Reporting");
		preferenceScreen.addPreference(reportCategory);
		
		debugPreference = new Preference(this);
		debugPreference.setOnPreferenceClickListener(new DebugReportClickListener(this));
		debugPreference.setKey("debug_preference");
		debugPreference.setTitle("Send Debug Report");
		debugPreference.setSummary("Send a debug report to PelneTo");
		reportCategory.addPreference(debugPreference);
		
		return preferenceScreen;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
      
       // The screen is rebuilt from the current Settings on each creation.
       setPreferenceScreen(buildPreferenceScreen());
    }
	
	
	@Override
	public void onPause() {
	      super.onPause();
    
	      // aacSupport is stored as true on every pause, whatever its earlier value.
	      Settings.aacSupport = true;
    	  
	      // Read from the checkbox widget, so the value is whatever the user left ticked.
	      Settings.wifiOnly = wifiPreference.isChecked();
	      
    	  // Writes the updated Settings values to the database so they survive a restart.
    	  DatabaseManager dbManager = new DatabaseManager(getApplicationContext());
          dbManager.saveSettings();
	}
	
}
