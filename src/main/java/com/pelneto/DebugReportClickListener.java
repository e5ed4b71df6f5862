/*
 * Preference click handler for a debug report. It builds an email share intent with a fixed
 * recipient, subject and body, logs the current settings and attaches the log file through a
 * content URI. A chooser then lets the user pick the sending app.
 */
package com.pelneto;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.pelneto.logging.DebugLogger;
import com.pelneto.logging.SomaLogFileProvider;

class DebugReportClickListener implements Preference.OnPreferenceClickListener
{
	final Preferences preferences;
	DebugReportClickListener(Preferences preferences)
	{
		this.preferences = preferences;
	}
	public boolean onPreferenceClick(Preference preference)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("message/rfc822") ;
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"reports@radio.example"});
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, preferences.getResources().getString(R.string.email_subject)); 
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Please describe what was happening when the app exerienced problems below. Give as much detail as possible.");
		DebugLogger.getInstance().logSettings(preferences.getBaseContext());

		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + SomaLogFileProvider.authority + DebugLogger.getInstance().getLogFilePath() ));

		preferences.startActivity(Intent.createChooser(shareIntent, "Send Debug Report Using: "));
		// Returning false reports the click as not consumed.
		return false;
	}
}
