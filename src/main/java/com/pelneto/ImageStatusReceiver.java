/*
 * Broadcast receiver for the splash screen's image-status action. When it arrives, it cancels the
 * splash alarm and timer, marks the splash finished, starts Pelneto and finishes the splash.
 */
package com.pelneto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ImageStatusReceiver extends BroadcastReceiver
{
	/**
	 * Must be assigned before a matching broadcast arrives, because onReceive uses it without a
	 * null check.
	 */
	SomaSplashScreen splashScreen;
	@Override
		public void onReceive(Context context, Intent intent)
	{
		if(intent.getAction().equals(SomaSplashScreen.imageLoadStatusAction) ) 
		{
			Log.e("SomaSplashScreen", "Image status received");
			splashScreen.cancelAlarm();
			splashScreen.cancelTimer();
			splashScreen.finished = true;
			Intent pelnetoIntent = new Intent(splashScreen, Pelneto.class);
			splashScreen.startActivity(pelnetoIntent);
			splashScreen.finish();
		}
	}
}
