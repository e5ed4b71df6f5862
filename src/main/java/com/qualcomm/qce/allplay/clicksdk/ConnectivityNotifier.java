package com.qualcomm.qce.allplay.clicksdk;

/**
 * Thread to execute a connectivity change callback.
 * 
 * {@hide}
 */
class ConnectivityNotifier extends Thread
{
    /**
     * WIFI IP address.
     */
    private String mIPAddress;

    /**
     * Listener on which to call the notification.
     */
    private ConnectivityListener mListener;


    /**
     * Constructor.
     * 
     * @param listener
     *            Connectivity listener to notify.
     * @param ipAddress
     *            The WIFI IP address, if any.
     */
    public ConnectivityNotifier(ConnectivityListener listener, String ipAddress)
    {
        mListener = listener;
        mIPAddress = ipAddress;
    }


    /**
     * Sends a wifiConnected or wifiLost notification depending on the value mIPAddress.
     */
    @Override
    public void run()
    {
        // With no listener, running this notifier does nothing.
        if (mListener != null)
        {
            // A null address means the WIFI connection was lost, because the monitor passes null
            // after clearing its address.
            if (mIPAddress == null)
            {
                // If notifying about WIFI loss, fire a wifiLost callback
                mListener.wifiLost();
            }
            else
            {
                // If notifying about WIFI established, fire a wifiConnected callback
                mListener.wifiConnected(mIPAddress);
            }
        }
    }
}
