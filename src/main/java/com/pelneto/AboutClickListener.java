/*
 * Preference click handler that opens AboutActivity, using the Preferences activity as both the
 * intent context and the launcher.
 */
package com.pelneto;

import android.content.Intent;
import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener
{
	final Preferences preferences;
	AboutClickListener(Preferences preferences)
	{
		this.preferences = preferences;
	}
	public boolean onPreferenceClick(Preference preference)
	{
		Intent intent = new Intent(preferences, AboutActivity.class);
		preferences.startActivity(intent);
		// Returning false reports the click as not consumed.
		return false;
	}
}
