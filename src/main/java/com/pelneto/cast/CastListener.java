package com.pelneto.cast;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

/**
 * Forwards cast session events to the app as "com.pelneto.BROADCAST_STATUS" broadcasts, with the
 * "chromecast" extra always set to true.
 */
public class CastListener extends VideoCastConsumerImpl {
	private Context context = null;
	
	public CastListener(Context context) {
		this.context = context;
	}

	@Override
	public void onApplicationConnected(ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
		// A null context turns every callback into a no-op.
		if(context != null) {
			Intent intent = new Intent();
			intent.putExtra("chromecast", true);
			intent.putExtra("chromecast_restart", true);
			intent.setAction("com.pelneto.BROADCAST_STATUS");
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onApplicationStatusChanged(String status) {
	}

	@Override
	public void onDisconnected() {
		if(context != null) {
			Intent intent = new Intent();
			intent.putExtra("chromecast", true);
			intent.putExtra("chromecast_stop", true);
			intent.setAction("com.pelneto.BROADCAST_STATUS");
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onConnectivityRecovered() {
	}

	/**
	 * The application on the device disconnecting with an error is reported with the same
	 * "chromecast_stop" extra as a normal stop, so receivers cannot tell the two apart.
	 */
	@Override
	public void onApplicationDisconnected(int errorCode) {
		if(context != null) {
			Intent intent = new Intent();
			intent.putExtra("chromecast", true);
			intent.putExtra("chromecast_stop", true);
			intent.setAction("com.pelneto.BROADCAST_STATUS");
			context.sendBroadcast(intent);
		}
	}

}
