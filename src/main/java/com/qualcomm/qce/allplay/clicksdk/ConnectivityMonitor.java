package com.qualcomm.qce.allplay.clicksdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Monitors connectivity changes on the Android platform.
 * 
 * {@hide}
 */
final class ConnectivityMonitor extends BroadcastReceiver
{
    private static final String TAG = "ConnectivityMonitor";

    private static final long TIMEOUT_MILLISECONDS = 2000L;

    /**
     * Mechanism to protect against race conditions.
     */
    private static final Object MUTEX = new Object();

    /**
     * Context object.
     */
    private Context mContext;

    /**
     * List of <cref>ConnectivityListener</cref> objects to notify upon connectivity changes.
     */
    private List mListeners;

    /**
     * Holds the current IP address.
     */
    private String mWIFIAddress;

    /**
     * Indicates if WIFI is connected
     */
    private boolean mWIFIConnection;

    /**
     * Executor instance to handle asynchronous posting and notifying of listeners. This is necessary to avoid deadlock
     * situations where a thread is holding a lock and is waiting for another resource.
     */
    private ExecutorService mExecutor;

    private static ConnectivityMonitor sInstance;

    private static volatile boolean sInitialized = false;


    /**
     * Constructor.
     * 
     * @param context
     *            The context to use for connectivity monitoring.
     */
    private ConnectivityMonitor(Context context)
    {
        // Ensure the context is valid
        if (context == null)
        {
            throw new IllegalArgumentException("Null context submitted!");
        }

        // Store the context object
        mContext = context;

        // Create the list of listeners (synchronized)
        mListeners = Collections.synchronizedList(new ArrayList());

        // Create the thread pool to handle notifications
        mExecutor = Executors.newCachedThreadPool();

        // Process the active network info
        processNetworkInfo(getActiveNetworkInfo(context));

        // Register for network connectivity change events
        registerConnectivityMonitor();
    }


    /**
     * Gets the current active network info.
     * 
     * @param context
     *            The context to use.
     * @return The current active NetworkInfo.
     */
    private NetworkInfo getActiveNetworkInfo(Context context)
    {
        if (context != null)
        {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null)
            {
                return manager.getActiveNetworkInfo();
            }
        }

        return null;
    }


    /**
     * Creates and returns a connectivity monitor.
     * 
     * @param context
     *            The android context object.
     * @return The connectivity monitor singleton.
     */
    public static ConnectivityMonitor getInstance(Context context)
    {
        if (!sInitialized)
        {
            // Double-checked creation guarded by the same lock as stop; the second check inside the
            // lock decides whether a new instance is built.
            synchronized (MUTEX)
            {
                if (!sInitialized)
                {
                    Log.d(TAG, "Creating and register connectivity monitor");
                    // The constructor throws on a null context, leaving sInitialized false so a
                    // later call can retry.
                    sInstance = new ConnectivityMonitor(context);
                    sInitialized = true;
                }
            }
        }

        return sInstance;
    }


    /**
     * Returns the WIFI connection IP address, if any.
     * 
     * @param wifiInfo
     *            The WIFI information (e.g., from WifiManager.getConnectionInfo()).
     * @return The WIFI IP address.
     */
    private String getWiFiConnectionIPAddress(WifiInfo wifiInfo)
    {
        String result = null;
        if (wifiInfo != null)
        {
            int addr = wifiInfo.getIpAddress();
            StringBuilder wifiIpAddress = new StringBuilder();
            wifiIpAddress.append(addr & 0xFF).append('.').append((addr >> 8) & 0xff).append('.')
                    .append((addr >> 16) & 0xff).append('.').append((addr >> 24) & 0xff);
            result = wifiIpAddress.toString();
        }

        return result;
    }


    /**
     * Processes a NetworkInfo object and fires events for listeners.
     * 
     * @param info
     *            Object describing the current network connection.
     */
    private void processNetworkInfo(NetworkInfo info)
    {
        boolean connChanged = false;
        if (info == null)
        {
            Log.i(TAG, "No active network connection!");
            // A notification is only sent if an address was previously known, so losing a network
            // that never had one stays silent.
            connChanged = (mWIFIAddress != null);
            mWIFIConnection = false;
            mWIFIAddress = null;
        }
        else
        {
            if ((info.getType() == ConnectivityManager.TYPE_WIFI) && info.isConnected())
            {
                mWIFIConnection = true;

                // Get the IP address of the WIFI connection
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null)
                {
                    // Get the IP address of the WIFI connection
                    String ip = getWiFiConnectionIPAddress(wifiManager.getConnectionInfo());
                    Log.d(TAG, "mWIFIAddress: " + mWIFIAddress + ", ip: " + ip);

                    // If the IP address has changed, listeners should be notified
                    if ((mWIFIAddress == null) || (mWIFIAddress != null && !mWIFIAddress.equals(ip)))
                    {
                        // Update the IP address
                        mWIFIAddress = ip;
                        connChanged = true;
                    }
                }
            }
            else
            {
                Log.i(TAG, "No active WIFI connection!");
                // A non-WIFI active network counts as a WIFI loss, handled the same way as having
                // no network at all.
                connChanged = mWIFIAddress != null;
                mWIFIConnection = false;
                mWIFIAddress = null;
            }
        }

        if (connChanged)
        {
            // Log the notification
            Log.i(TAG, "Notifying about change [mWIFIAddress: " + mWIFIAddress + "]");

            // If the WIFI address has changed notify the listeners.
            synchronized (mListeners)
            {
                for (Iterator i = mListeners.iterator(); i.hasNext();)
                {
                    // Execute the listener notification on the thread pool to avoid deadlock situations
                    mExecutor.execute(new ConnectivityNotifier((ConnectivityListener) i.next(), mWIFIAddress));

                    // Log the event
                    Log.i(TAG, "Executed notification for [mWIFIAddress: " + mWIFIAddress + "]");
                }
            }
        }
    }


    /**
     * Registers a receiver for connectivity changes.
     */
    private void registerConnectivityMonitor()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(this, filter);
    }


    /**
     * Unregisters the connectivity monitor receiver.
     */
    private void unregisterConnectivityMonitor()
    {
        // Wrap in a try-catch to protect against improper unregister before register() is called.
        try
        {
            // Unregistering a receiver that is not registered throws, so the failure is logged and
            // ignored.
            mContext.unregisterReceiver(this);
        }
        catch (Exception e)
        {
            Log.w(TAG, "ConnectivityMonitor.unregisterConnectivityMonitor - "
                    + "an error occurred unregistering the connectivity monitor: " + e.getMessage());
        }
    }


    /**
     * Adds the caller specified connectivity listener.
     * 
     * @param listener
     *            Caller specified connectivity listener.
     */
    public void addConnectivityListener(ConnectivityListener listener)
    {
        if (listener != null)
        {
            mListeners.add(listener);
        }
    }


    /**
     * Checks if a WIFI connection is active.
     * 
     * @return true if a WIFI connection is active; false otherwise.
     */
    public boolean isWIFIConnected()
    {
        // Locking here means a reader never sees the flag halfway through processing a broadcast.
        synchronized (MUTEX)
        {
            return mWIFIConnection;
        }
    }


    /**
     * Event thrown when the network connectivity changes.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only connectivity broadcasts are handled; the same lock as stop and isWIFIConnected
        // keeps the state updates serialized.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            // Synchronize on the mutex and process the notification
            synchronized (MUTEX)
            {
                processNetworkInfo(getActiveNetworkInfo(context));
            }
        }
    }


    /**
     * Removes the caller specified connectivity listener.
     * 
     * @param listener
     *            Caller specified connectivity listener.
     */
    public void removeConnectivityListener(ConnectivityListener listener)
    {
        if (listener != null)
        {
            mListeners.remove(listener);
        }
    }


    /**
     * Stops the connectivity monitor.
     */
    public void stop()
    {
        synchronized (MUTEX)
        {
            Log.d(TAG, "Shutting down the connectivity monitor");

            unregisterConnectivityMonitor();

            // Clearing the singleton lets the next getInstance build a fresh monitor,
            // re-registering the receiver and creating a new pool.
            sInstance = null;
            mContext = null;
            sInitialized = false;

            // Shutdown the executor
            mExecutor.shutdown();
            try
            {
                // Queued notifications get up to two seconds to finish before shutdownNow
                // interrupts whatever is still running.
                mExecutor.awaitTermination(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException ie)
            {
                Log.w(TAG, "Interuption shutting down the executor!", ie);
            }
            finally
            {
                // Kill the thread pool
                mExecutor.shutdownNow();
            }
            mExecutor = null;

            // Finally, clean up
            mListeners = null;
        }
    }
}
