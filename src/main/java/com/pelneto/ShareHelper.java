package com.pelneto;

import android.content.Context;
import android.content.Intent;

/**
 * Shares plain text through the system chooser.
 */
public class ShareHelper {

	public static void share(Context context, String subject, String text) {
		share(context, "", subject, text);
	}

	/**
	 * An empty recipient leaves the address out, so any app can take the text.
	 */
	public static void share(Context context, String to, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// A null recipient is treated like an empty one.
		if (to != null && to.length() > 0)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity. The subject doubles
		// as the chooser title.
		context.startActivity(Intent.createChooser(intent, subject));
	}
}
