/*
 * Splash activity that shows a portrait or landscape background and, on each resume, schedules
 * SplashTimerTask on a Timer to run after 1000 ms. Extra-large screens are forced to landscape.
 * onDestroy cancels the Timer and removes handler messages with what 0, and onPause unregisters
 * statusReceiver.
 */
package com.pelneto;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import java.util.Timer;

public class SomaSplashScreen extends Activity {

	public static String imageLoadStatusAction 
		= "com.pelneto.IMAGE_LOAD_STATUS";
	
	ImageStatusReceiver statusReceiver;
	
	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	
	Handler handler = new Handler();
	private Timer timer = new Timer();
	
	boolean finished = false;

	/**
	 * Does nothing unless alarmManager has been set.
	 */
	public void cancelAlarm() {
		if (alarmManager != null)
			alarmManager.cancel(alarmIntent);
	}

	/**
	 * Landscape picks main_land_bg; any other orientation, including undefined, picks main_bg.
	 */
	public void updateBackground(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    	    LinearLayout layout = (LinearLayout) findViewById(R.id.splashlayout);
    	    layout.setBackgroundResource(R.drawable.main_land_bg);
        }
        else {
    	    LinearLayout layout = (LinearLayout) findViewById(R.id.splashlayout);
    	    layout.setBackgroundResource(R.drawable.main_bg);
        }
	}

	public void cancelTimer() {
		if (timer != null) {
			// A cancelled Timer rejects later schedule calls, so calling this before a resume
			// would make onResume throw IllegalStateException.
			timer.cancel();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    updateBackground(newConfig);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.splashscreen);
    }
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if (handler != null)
       	 handler.removeMessages(0);
        // A task still pending must not start the main screen after the splash is gone.
        cancelTimer();
    }
	
	@Override
	public void onPause() {
		 super.onPause();

		 // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		 // that case is ignored.
		 try {
		 unregisterReceiver(statusReceiver);
		 }
		 catch (IllegalArgumentException e) {
			 
		 }
	} 
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
		// The size bits are masked out of screenLayout; only XLARGE screens get the fixed
		// landscape orientation.
		if ((getResources().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

        updateBackground(getResources().getConfiguration());
        
		// The 1000 ms delay counts from each resume.
		timer.schedule(new SplashTimerTask(this), 1000);
	}
}
