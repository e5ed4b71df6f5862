/*
 * Sets up the whole process once, when the application starts. It turns on crash reporting,
 * registers a URL stream handler factory for the ICY protocol, sets up the cast manager on API
 * level GINGERBREAD_MR1 and above, and configures the shared ImageLoader with a disk cache. It
 * also keeps the application context and the cast manager in static fields, so other code can
 * reach them without a Context of its own.
 */
package com.pelneto;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelneto.logging.DebugLogger;

import java.io.File;
import java.net.URL;

import io.fabric.sdk.android.Fabric;

public class PelnetoApplication extends Application {
	
	/**
	 * Null until onCreate reaches its final assignment.
	 */
	private static Context appContext;
	
	private static VideoCastManager castManager = null;
	/**
	 * Throws instead of returning null. Below GINGERBREAD_MR1, or when the factory returns null,
	 * every call throws.
	 */
	public static VideoCastManager getCastManager() {
		if (castManager == null)
			throw new IllegalStateException("Chromecast has not been initialized successfully");
		
		return castManager;
	}
    
    public static Context getAppContext() {
        return appContext;
    }
	
	/**
	 * The cast manager stays null when the factory returns null, and the configuration calls below
	 * are skipped.
	 */
	private void initChromecast() {
		castManager = VideoCastManager.initialize(
				getApplicationContext(), 
				getResources().getString(R.string.chromecast_app_id), 
				null, 
				null);
	
		if (castManager != null) {
			castManager.enableFeatures(29);
			castManager.setStopOnDisconnect(true);
			castManager.setVolumeType(VideoCastManager.VolumeType.DEVICE);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Fabric.with(this, new Crashlytics());
		
		// Register the stream handler factory used for the ICY protocol
		try {
			// URL.setURLStreamHandlerFactory may be called only once per JVM, and a second call
			// throws an Error. That is why Throwable is caught and only logged.
			URL.setURLStreamHandlerFactory(new IcyStreamHandlerFactory(this));
		}
		catch (Throwable t) {
			Log.w("TRYING ICYPROTOCOL", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
		}
		
		// Just some check for people having android 2.3.3
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			DebugLogger.getInstance().log(getApplicationContext(), "Initializing Chromecast");
			initChromecast();
		}
		
		// Create global configuration and initialize ImageLoader with this configuration
		final File cacheDir = StorageUtils.getCacheDirectory(this);
		// Applies disk caching to any displayImage call that does not pass its own options.
		final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().
                cacheOnDisk(true).
                build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
			.defaultDisplayImageOptions(defaultOptions)
			.diskCache(new LimitedAgeDiskCache(cacheDir, 7 * 24 * 60 * 60 * 1000))
			.build();
		// ImageLoader must be initialized before any displayImage call, or that call throws.
		ImageLoader.getInstance().init(config);
		DebugLogger.getInstance().log(getApplicationContext(), "ImageLoader Initialized");

        appContext = getApplicationContext();

		DebugLogger.getInstance().log(getApplicationContext(), "App Started");
	}
}
