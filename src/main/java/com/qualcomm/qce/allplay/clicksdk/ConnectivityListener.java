package com.qualcomm.qce.allplay.clicksdk;

/**
 * Provides Connectivity change updates to the caller.
 * 
 * {@hide}
 */
interface ConnectivityListener
{
    /**
     * Event thrown when a WIFI network connection is established.
     * 
     * @param ipAddress
     *            The IP address of the WIFI network connection (e.g., from android.net.wifi.WifiInfo.getIpAddress()).
     */
    public void wifiConnected(String ipAddress);


    /**
     * Event thrown when a WIFI network connection is lost.
     */
    public void wifiLost();
}
