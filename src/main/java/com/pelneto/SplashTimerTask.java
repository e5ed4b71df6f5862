/*
 * Timer task that leaves the splash screen by starting the Pelneto activity and finishing the
 * splash, running on the timer's thread.
 */
package com.pelneto;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask
{
	final SomaSplashScreen splashScreen;

	SplashTimerTask (SomaSplashScreen splashScreen)
	{
		this.splashScreen = splashScreen;
	}

	@Override
		public void run()
	{
		Intent pelnetoIntent = new Intent(splashScreen, Pelneto.class);
		splashScreen.startActivity(pelnetoIntent);
		splashScreen.finish();
	}
}
