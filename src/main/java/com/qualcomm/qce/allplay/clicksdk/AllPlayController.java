package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.Log;

import com.qualcomm.qce.allplay.controllersdk.Zone;

import java.util.List;

/**
 * AllPlay controller class: main class that handles player aggregation and
 * performs queries to find available AllPlay players on the Wifi network.
 */
public final class AllPlayController {

    private static final String TAG = "AllPlayController";

    /** Create the AllPlay Controller object as singleton */
    private static AllPlayController sInstance = null;

    /** Flag used to perform double check; getInstance and stop read and set it under the class lock */
    private static boolean sIsCreated = false;

    /** Set initialized flag to false, will be true only when init is called */
    private static boolean sIsInitialized = false;

    /**
     * Private constructor, use getInstance().
     */
    private AllPlayController() {

    }

    /**
     * Return singleton instance of the AllPlay controller interface.
     *
     * @return The AllPlayController interface instance
     */
    public static synchronized AllPlayController getInstance() {

        // Test if controller is not initialized
        if (!sIsCreated) {
            // Enter synchronized block
            synchronized (AllPlayController.class) {
                if (!sIsCreated) {
                    sInstance = new AllPlayController();
                    // Set initialized flag to false, it will be true only once
                    // init is called
                    sIsInitialized = false;

                    // Set created flag to true, no other thread will be able
                    // to create another instance (second check will pass)
                    sIsCreated = true;
                }
            }
        }

        return sInstance;
    }

    /**
     * Register event listener for the controller instance (the java listener
     * interface).
     */
    void addControllerEventListener(final AllPlayControllerInternal.ControllerEventListener controllerEventListener) {
        AllPlayControllerInternal.getInstance().addControllerEventListener(controllerEventListener);
    }

    /**
     * Method used to clear the list of registered event listener for the controller
     * instance.
     */
    void clearControllerEventListeners() {
        AllPlayControllerInternal.getInstance().clearControllerEventListeners();
    }

    /**
     * Connects to the available AllPlay player if exactly one is available and
     * returns true, otherwise returns false.
     *
     * @return true if connected.
     */
    public boolean connectToAvailableAllPlayPlayer() {
        boolean ret = false;
        // Connects only when exactly one zone is available. With zero or several zones it does
        // nothing and returns false.
        if (getNumberOfAvailableAllPlayPlayers() == 1) {
            AllPlayControllerInternal internal = AllPlayControllerInternal.getInstance();
            internal.handleConnectToAvailableAllPlayPlayer((Zone) getAvailableZones().get(0));
            ret = true;
        }

        return ret;
    }


    /**
     * Create a zone
     *
     * @param players
     */
    boolean createZone(final List players) {
        return AllPlayControllerInternal.getInstance().createZone(players);
    }


    /**
     * Edit a zone
     *
     * @param zone
     * @param newPlayers
     */
    boolean editZone(final Zone zone, final List newPlayers) {
        return AllPlayControllerInternal.getInstance().editZone(zone, newPlayers);
    }


    /** @return AllPlay player if selected or null otherwise */
    public AllPlayPlayer getAllPlayPlayer() {
        return AllPlayControllerInternal.getInstance().getAllPlayPlayer();
    }

    /** @return the calling Application name */
    String getApplicationName() {
        return AllPlayControllerInternal.getInstance().getApplicationName();
    }

    /** @return the list of available AllPlay zones */
    List getAvailableZones() {
        return AllPlayControllerInternal.getInstance().getAvailableZones();
    }

    /** Returns the number of available AllPlay players. */
    public int getNumberOfAvailableAllPlayPlayers() {
        // Counts zones, not single speakers.
        return getAvailableZones().size();
    }


    /**
     * @return the list of unassigned players with party mode support
     **/
    List getPartyModeEnabledPlayers() {
        return AllPlayControllerInternal.getInstance().getPartyModeEnabledPlayers();
    }


    /** Initiates the AllPlay ClickSDK Controller application provided name */
    public void init(final String appName, final Context context) {
        AllPlayControllerInternal allPlayControllerInternal = AllPlayControllerInternal.getInstance();
        // The internal init runs on every call. The name and version logging happen only until the
        // first successful init.
        allPlayControllerInternal.init(context);

        // Perform another careful check before initializing variables
        if (!sIsInitialized && context != null) {
            // Fetch the string value for SDK version from string resource
            Log.d(TAG, "AllPlay Click SDK version " + context.getString(R.string.allplay_sdk_version));

            AllPlayControllerInternal.getInstance().setApplicationName(appName);

            sIsInitialized = true;
        }

    }

    /** Initiates the AllPlay Click SDK Controller with an app name and a parameter to tell the SDK if the app has a Local Player */
    public void init(final String appName, final boolean haveLocalPlayer, final Context context) {
        // Runs the two-argument init first, then records the local-player flag each time, even if
        // already initialized.
        init(appName, context);
        AllPlayControllerInternal.getInstance().setHaveLocalPlayer(haveLocalPlayer);
    }

    /**
     * @return true if an AllPlay player is selected or false otherwise
     */
    public boolean isAllPlayPlayerSelected() {
        // Returns false when no player is selected before the internal check runs.
        if (AllPlayControllerInternal.getInstance().getAllPlayPlayer() == null) {
            return false;
        }

        return AllPlayControllerInternal.getInstance().isAllPlayPlayerSelected();
    }

    /**
     * Returns whether controller is in standby
     *
     * @return true if in standby, false otherwise.
     */
    public boolean isStandby() {
        boolean ret = false;

        // Returns false until init has succeeded, without asking the internal controller.
        if (sIsInitialized) {
            synchronized (AllPlayController.class) {
                if (sIsInitialized) {
                    AllPlayControllerInternal internal = AllPlayControllerInternal.getInstance();
                    ret = internal.isStandby();
                }
            }
        }

        return ret;

    }

    /**
     * Returns whether controller is started.
     *
     * @return true if has been started, false otherwise.
     */
    public boolean isStarted() {
        boolean ret = false;

        if (sIsInitialized) {
            synchronized (AllPlayController.class) {
                if (sIsInitialized) {
                    AllPlayControllerInternal internal = AllPlayControllerInternal.getInstance();
                    ret = internal.isStarted();
                }
            }
        }

        return ret;
    }

    /**
     * Unregister event listener for the controller instance (the java listener
     * interface).
     */
    void removeControllerEventListener(final AllPlayControllerInternal.ControllerEventListener controllerEventListener) {
        AllPlayControllerInternal.getInstance().removeControllerEventListener(controllerEventListener);
    }

    /**
     * Reset restored player.
     */
    void resetRestoredPlayer() {
        AllPlayControllerInternal.getInstance().resetRestoredPlayer();
    }

    /**
     * Set the AllPlayListener to be notified of AllPlay event.
     *
     * @param listener AllPlayListener
     */
    public void setAllPlayListener(final AllPlayListener listener) {
        Log.d(TAG, "setAllPlayListener(final AllPlayListener allPlayListener)");
        AllPlayControllerInternal.getInstance().setAllPlayListener(listener);
    }


    /**
     * Set the specified player as current player when user selects the player.
     *
     * @param zone            AllPlay zone to be set as current zone
     * @param isPlayerRestore is true if player to be restored otherwise false.
     */
    void setCurrentZone(final Zone zone, final boolean isPlayerRestore) {
        AllPlayControllerInternal.getInstance().setCurrentZone(zone, isPlayerRestore);
    }


    /**
     * Set the Controller in standby or take it out of standby.
     *
     * @param standby set to true put the controller in standby.
     */
    public void setStandby(final boolean standby) {
        AllPlayControllerInternal.getInstance().setStandby(standby);
    }

    /**
     * Display the popup that will list the available players. User can then connect
     * to a players for example.
     *
     * @param context The activity context
     */
    public void showAllPlayPlayersSelectionDialog(final Context context) {
        AllPlayDeviceDialog.getInstance(context).showAllPlayPlayersSelectionDialog();
    }

    /** Start controller functionality */
    public void start() {
        // Does nothing until init has set sIsInitialized, so init must come before start.
        if (sIsInitialized) {
            synchronized (AllPlayController.class) {
                if (sIsInitialized) {
                    AllPlayControllerInternal.getInstance().start();
                }
            }
        }
    }

    /** Stop controller functionality */
    public void stop() {
        // Clears every flag and the singleton. The next getInstance() creates a fresh controller,
        // which needs init again before start.
        if (sIsCreated) {
            synchronized (AllPlayController.class) {
                if (sIsCreated) {
                    // Set created flag to false, in case lock gets re-aquired
                    // we do not want to re-stop. Stop only once.
                    sIsCreated = false;

                    // Release the singleton instance
                    sInstance = null;

                    // We are not initialized anymore, we will have to init again to set again
                    sIsInitialized = false;

                    // The internal stop runs last. AllPlayControllerInternal.getInstance() is
                    // called directly, not through the instance that was just cleared.
                    AllPlayControllerInternal.getInstance().stop();
                }
            }
        }
    }

    /**
     * Update AllPlayButtonView icon
     */
    void updateIcon(final AllPlayButtonView allPlayButton) {
        // Called on attach so each button's icon matches the current player state.
        AllPlayControllerInternal.getInstance().updateIcon(allPlayButton);
    }
}
