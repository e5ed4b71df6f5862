package com.pelneto.cast;

import android.content.Context;
import android.content.Intent;

import com.google.android.a.a.a.a.a.d;
import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Forwards cast session events to the app as "com.pelneto.BROADCAST_STATUS" broadcasts, with the
 * "chromecast" extra always set to true.
 */
public class CastListener extends d {
	private Context context = null;
	
	public CastListener(Context context) {
		this.context = context;
	}

	@Override
	public void a(ApplicationMetadata metadata, String sessionId, boolean wasLaunched) {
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
	public void a(String status) {
	}

	@Override
	public void b() {
		if(context != null) {
			Intent intent = new Intent();
			intent.putExtra("chromecast", true);
			intent.putExtra("chromecast_stop", true);
			intent.setAction("com.pelneto.BROADCAST_STATUS");
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void e() {
	}

	/**
	 * An error is reported with the same "chromecast_stop" extra as a normal stop, so receivers
	 * cannot tell the two apart.
	 */
	@Override
	public void e(int errorCode) {
		if(context != null) {
			Intent intent = new Intent();
			intent.putExtra("chromecast", true);
			intent.putExtra("chromecast_stop", true);
			intent.setAction("com.pelneto.BROADCAST_STATUS");
			context.sendBroadcast(intent);
		}
	}

}
