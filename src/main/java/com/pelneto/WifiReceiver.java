/*
 * While Settings.wifiOnly is on, rebroadcasts each connectivity change as a
 * com.pelneto.BROADCAST_STATUS intent with a boolean wifi extra. While it is off, the event is
 * ignored.
 */
package com.pelneto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WifiReceiver extends BroadcastReceiver{
	
	@Override
    public void onReceive(Context context,Intent intent){
        // The network info comes from the connectivity broadcast's extra and may be missing.
        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (Settings.wifiOnly){
            if (networkInfo != null){
                // wifi is true only when the network is connected and is of Wi-Fi type.
                // Disconnected Wi-Fi, any other network type or missing info all send false.
                if (networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    Intent new_intent = new Intent();
                    new_intent.putExtra("wifi",true);
                    new_intent.setAction("com.pelneto.BROADCAST_STATUS");        
                    context.sendBroadcast(new_intent);
                }else{
                    Intent new_intent = new Intent();
                    new_intent.putExtra("wifi",false);
                    new_intent.setAction("com.pelneto.BROADCAST_STATUS");        
                    context.sendBroadcast(new_intent);
                }
            }else{
                Intent new_intent = new Intent();
                new_intent.putExtra("wifi",false);
                new_intent.setAction("com.pelneto.BROADCAST_STATUS");        
                context.sendBroadcast(new_intent);
            }
        }
    }
}
