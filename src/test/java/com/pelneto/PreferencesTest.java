/*
 * Drives the Preferences activity under Robolectric: taps rows by position, pauses to save, and
 * follows the intents the rows start. Wi-Fi only is verified by clearing the static Settings field
 * and reloading it from the database, so the assertion proves the value was stored and not merely
 * held in memory. The debug report test resets DebugLogger's singleton through reflection and
 * takes the e-mail intent out of the chooser. It then opens files through the log content provider
 * to check read-only access and that only its own folder is served.
 */
package com.pelneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.pelneto.logging.DebugLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Settings → Preferences: Wi-Fi only, About, and the debug report served by the log provider. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** Taps the preference at this position of the screen (categories count as rows). */
	private static void tapRow(Preferences preferences, int position) {
		// Positions count category headers; the tests use 1 for Wi-Fi only, 3 for the version row
		// and 5 for the debug report.
		preferences.getPreferenceScreen().onItemClick(null, null, position, 0);
		AppHost.idle();
	}

	@Test
	public void settingsOpensPreferencesAndWifiOnlyIsSavedOnPause() throws Exception {
		Pelneto pelneto = ScreenSteps.start();
		ScreenSteps.tap(ScreenSteps.menuItem(pelneto, "Settings"));
		Intent settings = shadowOf(pelneto).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());

		ActivityController<Preferences> controller = Robolectric.buildActivity(Preferences.class, settings).setup();
		tapRow(controller.get(), 1);
		// Pausing is when the screen writes the setting, so the checks follow it.
		controller.pause();
		assertEquals(true, Settings.wifiOnly);
		// Cleared before loading so that a true can only come from the store.
		Settings.wifiOnly = false;
		new DatabaseManager(pelneto).loadSettings();
		assertEquals(true, Settings.wifiOnly);
		// Reset again because Settings is static and would otherwise carry into later tests.
		Settings.wifiOnly = false;
	}

	@Test
	public void versionOpensAboutWithNineLinkedCredits() {
		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		assertEquals("Version 2.2.8.6", preferences.findPreference("about_preference").getTitle().toString());
		tapRow(preferences, 3);
		Intent about = shadowOf(preferences).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		int[] credits = { R.id.credit_andrea, R.id.credit_justin, R.id.credit_merin, R.id.credit_rusty, R.id.credit_ted,
				R.id.credit_aac, R.id.credit_npr, R.id.credit_ymca, R.id.credit_sherlock };
		for (int id : credits) {
			TextView credit = activity.findViewById(id);
			// LinkMovementMethod makes the spans clickable, and each credit must hold at least one
			// URLSpan.
			assertTrue(credit.getMovementMethod() instanceof LinkMovementMethod);
			assertTrue(((Spanned) credit.getText()).getSpans(0, credit.length(), URLSpan.class).length > 0);
		}
		TextView first = activity.findViewById(R.id.credit_andrea);
		assertEquals("App development: Alex Sample", first.getText().toString());
		assertEquals("http://alex.example/", ((Spanned) first.getText()).getSpans(0, first.length(), URLSpan.class)[0].getURL());
	}

	@Test
	public void debugReportAttachesTheLogThatTheProviderServesReadOnly() throws Exception {
		// DebugLogger keeps its file across tests; start it afresh in this test's cache folder.
		java.lang.reflect.Field instance = DebugLogger.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// With the static field null, getInstance creates a new logger, this time under this
		// test's cache folder.
		instance.set(null, null);

		Preferences preferences = Robolectric.buildActivity(Preferences.class).setup().get();
		tapRow(preferences, 5);
		Intent report = ScreenSteps.chosen(preferences);
		assertEquals("message/rfc822", report.getType());
		assertEquals("reports@radio.example", report.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Android debug report", report.getStringExtra(Intent.EXTRA_SUBJECT));
		String log = DebugLogger.getInstance().getLogFilePath();
		assertTrue(log.startsWith(preferences.getCacheDir().getPath()));
		// The attached URI is the provider authority followed by the log's absolute path.
		assertEquals(Uri.parse("content://com.pelneto.somalogfile.provider" + log),
				report.getParcelableExtra(Intent.EXTRA_STREAM));

		// On a device the log lies in /data/user/0/com.pelneto/cache/; the provider serves it read-only.
		ContentResolver resolver = preferences.getContentResolver();
		Uri device = Uri.parse("content://com.pelneto.somalogfile.provider/data/user/0/com.pelneto/cache/soma-android-2.2.8.6.log");
		// Left open: closing a descriptor under Robolectric needs java.io opened to it.
		ParcelFileDescriptor file = resolver.openFileDescriptor(device, "rw");
		// The descriptor was asked for with "rw", yet only reading works; the write below throws,
		// showing the provider hands the file out read-only.
		String text = new String(new FileInputStream(file.getFileDescriptor()).readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(text.contains("=====SETTINGS====="));
		assertThrows(IOException.class, () -> new FileOutputStream(file.getFileDescriptor()).write('x'));
		// A path outside the provider's folder is refused with FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> resolver.openFileDescriptor(
				Uri.parse("content://com.pelneto.somalogfile.provider/data/other/x.log"), "r"));
	}
}
