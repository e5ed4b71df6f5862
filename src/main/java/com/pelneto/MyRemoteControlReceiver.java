/*
 * Forwards only the key-down half of a press on one of six media keys, so each physical press
 * gives a single broadcast; any other action, key or key-up is dropped without a reply.
 */
package com.pelneto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns hardware media-button presses into an app-internal "com.pelneto.MEDIA_BUTTON_STATUS"
 * broadcast carrying the original action and the key code.
 */
public class MyRemoteControlReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	    if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
	        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
	        // Key-up events are skipped so that one press is not reported twice.
	        if (event.getAction() == KeyEvent.ACTION_DOWN
	        		&& (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
	        		|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
	        		|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
	        		|| event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
	        		|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
	        		|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS)) {

		        Intent i = new Intent();
		        // Under "key" this is always ACTION_MEDIA_BUTTON, since the outer check admits
		        // nothing else.
		        i.putExtra("key", intent.getAction());
		        i.putExtra("key_pressed", event.getKeyCode());
		        i.setAction("com.pelneto.MEDIA_BUTTON_STATUS");
		        context.sendBroadcast(i);
	         }
	    }
		
	}

}
