/*
 * Connects the controller SDK's PlayerManager to the app's single AllPlayPlayer and its
 * AllPlayButtonView buttons, keeping that player attached to at most one Zone at a time. It starts
 * the manager, receives its zone, player and playlist callbacks, and passes them on to registered
 * ControllerEventListener objects and to the static button list. The selected zone is persisted in
 * shared preferences as a comma-joined list of player IDs. On start that list is parsed into
 * mRestoredZoneMap, so a zone holding all those players can be reconnected when it is discovered.
 * Zone selection, grouping and loss go through setCurrentZone, createZone, editZone and
 * notifyAllPlayPlayerLost, which carry playback state in an AllPlayStreamInfo and report to
 * AllPlayListener. init must run before start and before any callback, since most paths
 * dereference mAllPlayPlayer and mContext without a null check.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.qualcomm.qce.allplay.controllersdk.ConnectionState;
import com.qualcomm.qce.allplay.controllersdk.Device;
import com.qualcomm.qce.allplay.controllersdk.Error;
import com.qualcomm.qce.allplay.controllersdk.IControllerEventListener;
import com.qualcomm.qce.allplay.controllersdk.LoopMode;
import com.qualcomm.qce.allplay.controllersdk.OnboardingState;
import com.qualcomm.qce.allplay.controllersdk.Player;
import com.qualcomm.qce.allplay.controllersdk.PlayerManager;
import com.qualcomm.qce.allplay.controllersdk.PlayerState;
import com.qualcomm.qce.allplay.controllersdk.Playlist;
import com.qualcomm.qce.allplay.controllersdk.ShuffleMode;
import com.qualcomm.qce.allplay.controllersdk.UpdateStatus;
import com.qualcomm.qce.allplay.controllersdk.UserPassword;
import com.qualcomm.qce.allplay.controllersdk.Zone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;

/**
 * This is a singleton class that manages the connection to the AllPlay Controller SDK
 */
class AllPlayControllerInternal implements IControllerEventListener {

    private static final String TAG = "AllPlayController";

    /**
     * Obtained in init. Whether its zone is non-null is what marks a zone as selected (see
     * isAllPlayPlayerSelected). Most callbacks dereference it without a null check, so init must
     * run before any events arrive.
     */
    AllPlayPlayer mAllPlayPlayer;

    // use this to inform listener of AllPlayPlayer changes
    AllPlayListener mAllPlayListener;

    // whether the application has a local player
    boolean mHaveLocalPlayerMode = true;

    // tracks whether any AllPlay zone is available
    boolean mAllPlayPlayerAvailable = false;

    // name of the preferences file
    private final String PREF_ALLPLAY = "prefAllPlay";

    // is the last selected device
    private final String PREF_SELECTED_DEVICE = "selectedDevice";

    // PlayerManager class instance
    PlayerManager mPlayerManager;

    // application context
    private Context mContext;

    // Track the Application name
    private String mAllPlayApplicationName;

    /**
     * set mGroupOperation true while we are building, editing or deleting a group
     */
    private Boolean mGroupOperation = false;

    // animation started or not
    private boolean mAnimationStarted;

    // stops the animation after a while; cancelled when the animation stops
    private Timer mAnimationTimer;

    // mRestoredZoneMap maps the player IDs of the previously selected zone
    private Map mRestoredZoneMap;

    // mSelectedZoneMap maps the player IDs of the currently selected zone
    private Map mSelectedZoneMap;
    /**
     * Index last recorded by updateItem. Starting at -1 means the first valid state event counts
     * as an index change unless the player also reports -1.
     */
    private int mPreviousIndex = -1;

    /**
     * Item last recorded by updateItem. It stays null until the first call and is compared by its
     * media item, not by reference.
     */
    private AllPlayMediaItem mPreviousItem;

    /**
     * Set by onZoneRemoved just before notifyAllPlayPlayerLost, so the saveLastSelectedZone(null)
     * on that path keeps the stored player IDs instead of clearing them. saveLastSelectedZone
     * resets it after skipping once, and switchToAllPlayPlayer resets it on every new selection.
     */
    private boolean mCurrentZoneRemoved = false;

    /**
     * registered ControllerEventListener objects
     */
    Vector<ControllerEventListener> mControllerEventListeners = new Vector<ControllerEventListener>();

    /**
     * Read outside the lock by getInstance. Because it is volatile, a thread that sees true also
     * sees the instance written before it.
     */
    private static volatile boolean sInitialized = false;
    /**
     * Written only inside the class lock, before sInitialized is set.
     */
    private static AllPlayControllerInternal sInstance;

    // private singleton constructor
    private AllPlayControllerInternal() {

        // Both maps are keyed by player ID strings. Only the keys are consulted, and the values
        // are always put as false.
        mRestoredZoneMap = Collections.synchronizedMap(new HashMap());
        mSelectedZoneMap = Collections.synchronizedMap(new HashMap());

    }

    /**
     * Reconnects only when the zone's playlist was created by this controller (isMine). A zone
     * playing another controller's list is left alone, and the restored IDs stay in place for a
     * later match.
     */
    private void checkToHandleReconnect(Zone zone) {
        if (zone.getPlaylist() != null && zone.getPlaylist().isMine()) {
            handleReconnect(zone);
        }
    }

    /**
     * get reference to <code>AllPlayControllerInternal</code>
     * 
     * @return reference to <code>AllPlayControllerInternal</code>
     */
    static AllPlayControllerInternal getInstance() {
        // Double-checked locking on a volatile flag. sInitialized is set after sInstance,
        // within the same synchronized block.
        if (!sInitialized) {
            synchronized (AllPlayControllerInternal.class) {
                if (!sInitialized) {
                    Log.d(TAG, "AllPlayControllerInternal created.");
                    sInstance = new AllPlayControllerInternal();
                    sInitialized = true;
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the comparison key by appending each player ID followed by a comma, in the order of
     * the zone's player collection. For example, players a and b give "a,b,". A null zone gives an
     * empty string.
     */
    private String getZoneString(Zone zone) {
        String comparableString = "";
        if (zone != null) {
            Collection players = zone.getPlayers();
            Iterator iter = players.iterator();
            while (iter.hasNext()) {
                Player player = (Player) iter.next();
                comparableString += player.getID() + ",";
            }

        }
        return comparableString;
    }

    // Connecting in case PlayerManager discovered that we restored our selected players
    private void handleReconnect(Zone zone) {
        // The restored IDs are cleared first, so these IDs trigger only one reconnect attempt,
        // even when the listener declines or is missing.
        Log.d(TAG, "handleReconnect");

        // the list of restored players will reset
        resetRestoredPlayer();

        // we need an allPlayListener to have a chance to report the AllPlayPlayer
        if (mAllPlayListener == null || zone == null) {
            Log.d(TAG, "handleReconnect returned for empty zone or listener");
            return;
        }

        // The zone is attached only tentatively. If the listener declines, the else branch
        // detaches it again and drops the loaded cache.
        mAllPlayPlayer.setZone(zone);

        mAllPlayPlayer.loadPlaylistCache(false);

        // Captures the zone's running playback (index, position, loop and shuffle mode, paused
        // flag) so the listener can decide whether to rejoin it.
        AllPlayStreamInfo info = setupStreamInfo(zone, mAllPlayPlayer.getPlaylist());

        // Accepting persists the zone again, switches the buttons to controller mode, and pushes
        // the current state and volume to the player's listeners.
        if (mAllPlayListener.shouldConnectToLastSelectedPlayer(mAllPlayPlayer, info)) {
            saveLastSelectedZone(zone);

            onPlayerChanged(true);

            mAllPlayPlayer.onPlayerStateChanged();
            mAllPlayPlayer.onPlayerVolumeChanged();
        } else {
            mAllPlayPlayer.setZone(null);
            mAllPlayPlayer.clearPlaylistCache();

            // Declining also clears the stored selection, so the next start will not try to
            // reconnect to this zone.
            saveLastSelectedZone(null);
        }

    }

    /**
     * Runs on the worker thread created by start. The manager is fetched and this listener
     * registered only once. Starting the manager and the restore check run whenever the manager is
     * found not started.
     */
    final void initPlayTo() {
        if (mPlayerManager == null) {
            Log.d(TAG, "initPlayTo()");
            mPlayerManager = PlayerManager.getInstance(mContext);

            // register for device events
            mPlayerManager.setControllerEventListener(this);
        }

        if (!mPlayerManager.isStarted()) {
            mPlayerManager.start();

            if (mContext != null) {
                // Reads the comma-joined player IDs saved by saveLastSelectedZone. A missing entry
                // leaves mRestoredZoneMap empty, so the reconnect check below is skipped.
                SharedPreferences allPlayPreferences = mContext.getSharedPreferences(PREF_ALLPLAY,
                        Context.MODE_PRIVATE);
                String oldSelectedDevice = allPlayPreferences.getString(PREF_SELECTED_DEVICE, "");
                parseRestoredString(oldSelectedDevice);
            }

            // Check for reconnect
            if (mRestoredZoneMap.size() > 0) {

                // Only zones already discovered are checked here. Zones that appear later are
                // matched in onZoneAdded and onZonePlayersListChanged.
                List zones = mPlayerManager.getAvailableZones();

                Iterator iter = zones.iterator();
                Zone zone = null;
                while (iter.hasNext()) {
                    zone = (Zone) iter.next();
                    // Check for handling reconnect to a restored Zone
                    if (isRestoredZone(zone)) {
                        checkToHandleReconnect(zone);
                        // Stops at the first matching zone, so only one reconnect is attempted
                        // even if several zones qualify.
                        break;
                    }
                }
            }

        }
    }

    /**
     * A zone matches when the number of its player IDs found in mRestoredZoneMap equals the map
     * size, meaning every restored ID is present. Extra players in the zone do not prevent a
     * match. For example, with restored {a,b}, zone "a,b,c," finds 2 of 2 and matches, while zone
     * "a," finds 1 of 2 and does not.
     */
    private boolean isRestoredZone(Zone zone) {
        if (zone == null || mRestoredZoneMap.size() == 0) {
            return false;
        }

        String zoneString = getZoneString(zone);

        if (zoneString != null && zoneString.length() != 0) {

            boolean isRestoredZone = false;
            int foundRestoredZones = 0;
            // String.split drops the trailing empty piece left by the final comma, so "a,b,"
            // yields exactly two keys.
            String[] restoredStrings = zoneString.split(",");
            for (int i = 0; i < restoredStrings.length; i++) {
                String key = restoredStrings[i];

                if (mRestoredZoneMap.containsKey(key)) {

                    foundRestoredZones++;
                }
            }
            if (foundRestoredZones == mRestoredZoneMap.size()) {

                isRestoredZone = true;
            }
            return isRestoredZone;
        }

        return false;
    }

    /**
     * Uses the same superset test as isRestoredZone, but against mSelectedZoneMap, the IDs of the
     * zone most recently persisted or updated in onZonePlayersListChanged.
     */
    private boolean isSelectedZone(Zone zone) {
        if (zone == null || mSelectedZoneMap.size() == 0) {
            return false;
        }

        String zoneString = getZoneString(zone);

        if (zoneString != null && zoneString.length() != 0) {

            boolean isSelectedZone = false;
            int foundSelectedZones = 0;
            String[] restoredStrings = zoneString.split(",");
            for (int i = 0; i < restoredStrings.length; i++) {
                String key = restoredStrings[i];

                if (mSelectedZoneMap.containsKey(key)) {

                    foundSelectedZones++;
                }
            }
            if (foundSelectedZones == mSelectedZoneMap.size()) {

                isSelectedZone = true;
            }
            return isSelectedZone;
        }

        return false;
    }

    /**
     * needPause marks a loss the zone caused (zone removed, or a player became non-interruptible).
     * In that case nothing is sent to the zone, PLAYER_OFFLINE is reported, and the returned info
     * is marked paused. Without needPause the app deselected the zone. A playlist of ours is then
     * cleared (clearPlaylist true) or stopped (false) on a background thread.
     */
    private void notifyAllPlayPlayerLost(boolean needPause, final boolean clearPlaylist) {
        // Buttons switch back to local mode first, even when no zone was attached and nothing else
        // happens.
        onPlayerChanged(false);
        final Zone zone = mAllPlayPlayer.getZone();

        if (zone != null) {

            // Stream info is taken before the zone and cache are dropped, because it reads both.
            AllPlayStreamInfo info = setupStreamInfo(zone, mAllPlayPlayer.getPlaylist());

            mAllPlayPlayer.setZone(null);
            mAllPlayPlayer.clearPlaylistCache();

            // we need to tell other controller that we stopped so can also update their UI
            if (!needPause) {
                if (zone != null) {
                    final Playlist playlist = zone.getPlaylist();
                    if (playlist != null && playlist.isMine()) {

                        // The SDK call runs on its own thread. The result of clear goes only to
                        // AllPlayUtils.checkError, and the result of stop is not checked.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (playlist != null) {
                                    if (clearPlaylist) {
                                        AllPlayUtils.checkError(playlist.clear());
                                    } else if (playlist.getIndexPlaying() >= 0 && zone != null) {
                                        zone.stop();
                                    }

                                }
                            }
                        }).start();
                    }
                }
            }

            if (needPause && mAllPlayListener != null) {

                mAllPlayListener.onError(AllPlayError.PLAYER_OFFLINE);

                // Marks the handed-back state as paused, whatever the zone was doing when it was
                // lost.
                info.setPaused(true);

            }

            if (mAllPlayListener != null) {
                // Without a local player the listener is only told the zone is gone. With one, the
                // same info goes to onLocalPlayerSelected instead.
                if (!mHaveLocalPlayerMode) {
                    mAllPlayListener.onAllPlayPlayerLost(info);
                } else {
                    mAllPlayListener.onLocalPlayerSelected(info);
                }
            }

            // Clears the stored selection. When onZoneRemoved set mCurrentZoneRemoved, this call
            // is skipped once instead, so the saved IDs remain for a later reconnect.
            saveLastSelectedZone(null);
        }
    }

    // notify all registered AllPlayButtonViews when player changed
    // notify them of player type through the playTo parameter, either Controller mode or Local mode
    private void onPlayerChanged(boolean playTo) {
        // The static button list is read again on every pass. true means controller mode and false
        // means local mode.
        for (int i = 0; i < AllPlayButtonView.getAllPlayButtonViews().size(); i++) {
            ((AllPlayButtonView) AllPlayButtonView.getAllPlayButtonViews().get(i))
                    .onPlayerChanged(playTo);
        }
    }

    /**
     * Replaces the restored set with the IDs in a comma-joined string. Null or empty input leaves
     * the set empty. For example, "a,b," gives keys a and b.
     */
    private void parseRestoredString(String oldSelectedDevice) {
        mRestoredZoneMap.clear();
        if (oldSelectedDevice != null && oldSelectedDevice.length() != 0) {

            String[] restoredStrings = oldSelectedDevice.split(",");
            for (int i = 0; i < restoredStrings.length; i++) {
                String key = restoredStrings[i];
                mRestoredZoneMap.put(key, false);
            }
        }
    }

    /**
     * Same parsing for the selected set. saveLastSelectedZone keeps this set in step with what it
     * writes to preferences.
     */
    private void parseSelectedString(String oldSelectedDevice) {
        mSelectedZoneMap.clear();
        if (oldSelectedDevice != null && oldSelectedDevice.length() != 0) {
            String[] restoredStrings = oldSelectedDevice.split(",");
            for (int i = 0; i < restoredStrings.length; i++) {
                String key = restoredStrings[i];
                mSelectedZoneMap.put(key, false);
            }
        }
    }

    /**
     * Persists the zone's ID string and mirrors it into mSelectedZoneMap. A null zone clears the
     * whole preferences file, not just the selected-device key.
     */
    private void saveLastSelectedZone(Zone zone) {
        if (!mCurrentZoneRemoved) {
            Log.d(TAG, "saveLastSelectedZone");
            if (mContext != null) {
                String comparableString = getZoneString(zone);
                parseSelectedString(comparableString);
                SharedPreferences allPlayPreferences = mContext.getSharedPreferences(PREF_ALLPLAY,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = allPlayPreferences.edit();
                if (zone == null) {
                    edit.clear();

                } else {
                    edit.putString(PREF_SELECTED_DEVICE, comparableString);
                }
                // commit writes synchronously, so the caller's thread waits for the disk write to
                // finish.
                edit.commit();
            }
        } else {
            // One-time skip after onZoneRemoved. The stored IDs survive so the zone can be
            // restored when it returns, while the in-memory selection is emptied.
            Log.d(TAG, "saveLastSelectedZone skipping (currentPlayerRemoved)");
            mCurrentZoneRemoved = false;
            this.mSelectedZoneMap.clear();
        }
    }

    // Fill the AllPlayStreamInfo based on the current AllPlayPlaylistItem AllPlayMediaItem
    private AllPlayStreamInfo setupStreamInfo(Zone zone, AllPlayPlaylist playlist) {
        // Starts from an empty info. Fields are filled only when the zone's playlist is ours and
        // consistent, so otherwise callers receive a default info.
        AllPlayStreamInfo info = new AllPlayStreamInfo();

        boolean isMine = false;

        if (zone != null) {
            Playlist oldPlaylist = zone.getPlaylist();
            // the playlist must be ours and either be empty without a current item
            // or be non-empty with a valid playing index
            isMine = oldPlaylist != null
                    && oldPlaylist.isMine()
                    && ((oldPlaylist.size() == 0 && oldPlaylist.getCurrentItem() == null) || (oldPlaylist
                            .size() > 0 && oldPlaylist.getIndexPlaying() >= 0));

            if (isMine && oldPlaylist != null) {
                info.setPlaylist(playlist);
                // The index comes from the zone's playlist, while the item list is the cached
                // AllPlayPlaylist passed in by the caller.
                info.setCurrentIndex(oldPlaylist.getIndexPlaying());
                info.setPlayerPosition(zone.getPlayerPosition());
                info.setAllPlayLoopMode(AllPlayUtils.fromPlayToLoopMode(oldPlaylist.getLoopMode()));
                info.setAllPlayShuffleMode(AllPlayUtils.fromPlayToShuffleMode(oldPlaylist
                        .getShuffleMode()));

                PlayerState state = zone.getPlayerState();
                boolean paused = false;
                switch (state) {
                    case STOPPED:
                    case PAUSED:
                        paused = true;
                        break;
                    default:
                        paused = false;
                        break;
                }
                // A STOPPED or PAUSED zone always yields paused. For any other state, the player's
                // own isPaused value decides. For example, a PLAYING zone with a player flagged as
                // paused still reports paused.
                info.setPaused(paused ? paused : mAllPlayPlayer.isPaused());
            }
        }
        return info;
    }

    // Animation management
    private void startAnimation() {
        // The flag keeps repeated buffering events from restarting the buttons or creating another
        // timer.
        if (!mAnimationStarted) {
            for (int i = 0; i < AllPlayButtonView.getAllPlayButtonViews().size(); i++) {
                ((AllPlayButtonView) AllPlayButtonView.getAllPlayButtonViews().get(i))
                        .startAnimation();
            }
            mAnimationStarted = true;

            // stop the animation after a while in case something went wrong by now:
            mAnimationTimer = new Timer();
            // After 15000 ms the timer calls stopAnimation on its own thread. If the animation
            // ends earlier, stopAnimation cancels the timer.
            mAnimationTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    stopAnimation();
                }
            }, 15000);
        }
    }

    /**
     * Can be called from the timer thread or from SDK callbacks. The flag check turns a second
     * call into a no-op.
     */
    final void stopAnimation() {
        if (mAnimationStarted) {
            for (int i = 0; i < AllPlayButtonView.getAllPlayButtonViews().size(); i++) {
                ((AllPlayButtonView) AllPlayButtonView.getAllPlayButtonViews().get(i))
                        .stopAnimation();
            }
            mAnimationStarted = false;
            if (mAnimationTimer != null) {
                // Cancelling ends the timer's thread. startAnimation creates a new Timer next
                // time.
                mAnimationTimer.cancel();
            }
        }
    }

    /**
     * Final step of selecting a zone once the player points at it. Buttons switch to controller
     * mode. Then either the player reloads and reports the zone's own list, or the handed-over
     * info is played on the zone. Finally the zone is persisted.
     */
    private void switchToAllPlayPlayer(Zone zone, AllPlayStreamInfo info, boolean forceNotify) {
        if (zone != null) {
            // Clearing the removal flag makes the saveLastSelectedZone call below actually persist
            // the zone.
            mCurrentZoneRemoved = false;
            onPlayerChanged(true);

            // take over the state and signal the application
            if (info == null) {
                info = new AllPlayStreamInfo();
            }

            // Reloading the cache is chosen when forced, or when the handed-over info has no items
            // or no current item. Otherwise the app's info is sent to play.
            if (forceNotify || info.getPlaylist().getItems() == null
                    || info.getCurrentItem() == null) {
                // Load the original playlist, and follow up with the plays command
                mAllPlayPlayer.loadPlaylistCache(true);// force notification
                mAllPlayPlayer.onPlayerStateChanged();
            } else {
                mAllPlayPlayer.play(info);
            }

            saveLastSelectedZone(zone);
        }
    }

    /**
     * Moves the player from its old zone to zone. If the old zone holds a non-empty list of ours,
     * that list is cleared on a background thread. The listener then gets the carried info for the
     * change.
     */
    private AllPlayStreamInfo switchToAllPlayPlayerFromAllPlayPlayer(final Zone zone,
            AllPlayStreamInfo info) {

        final Zone oldZone = mAllPlayPlayer.getZone();

        // The new zone is set before the listener is called, so onAllPlayPlayerChanged sees the
        // player already on the target zone.
        mAllPlayPlayer.setZone(zone);

        if (oldZone != null) {

            final Playlist playlist = oldZone.getPlaylist();
            if (playlist != null && playlist.isMine() && playlist.size() > 0) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (oldZone != null) {
                            AllPlayUtils.checkError(playlist.clear());
                        }
                    }
                }).start();

            }

        }

        if (mAllPlayListener == null) {
            return null;
        }

        // The callers in this class discard this result and keep using the info they built with
        // setupStreamInfo.
        return mAllPlayListener.onAllPlayPlayerChanged(mAllPlayPlayer, info);

    }

    /**
     * Used when no zone was attached. The listener returns the local playback state to move onto
     * the zone, and a missing listener yields null.
     */
    private AllPlayStreamInfo switchToAllPlayPlayerFromLocalPlayer(Zone zone) {
        // no prior zone known
        mAllPlayPlayer.setZone(zone);

        // nothing to hand over
        if (mAllPlayListener == null) {
            return null;
        }

        return mAllPlayListener.onAllPlayPlayerSelected(mAllPlayPlayer);
    }

    /**
     * Posts one update per registered button. Each update runs later on that view's UI thread, not
     * on the caller's thread.
     */
    final void updateAllPlayIcon() {
        for (int i = 0; i < AllPlayButtonView.getAllPlayButtonViews().size(); i++) {
            updateIcon((AllPlayButtonView) AllPlayButtonView.getAllPlayButtonViews().get(i));
        }
    }

    /**
     * Reports whether the current item or index differs from the previous call, and records both
     * for the next call. An item change is judged by media item equality, and going from an item
     * to none counts as a change. Going from none to an item counts only through the index. For
     * example, a previous index of 2 and a current index of 3 gives true even when the media item
     * is the same.
     */
    private boolean updateItem() {
        AllPlayMediaItem newItem = mAllPlayPlayer.getCurrentItem();
        boolean differentItem = (newItem == null && mPreviousItem != null)
                || (mPreviousItem != null && newItem != null && !newItem.getMediaItem().equals(
                        mPreviousItem.getMediaItem()));
        boolean currentIndexChanged = false;

        currentIndexChanged = mPreviousIndex != mAllPlayPlayer.getCurrentPlaylistIndex();

        mPreviousItem = newItem;
        mPreviousIndex = mAllPlayPlayer.getCurrentPlaylistIndex();
        return differentItem || currentIndexChanged;
    }

    /**
     * These methods are invoked on the thread that delivered the SDK callback. The exception is
     * onZoneListChanged, which updateIcon sends from a button's UI thread.
     */
    interface ControllerEventListener {

        void onZoneChanged(Zone zone);

        void onZoneListChanged(List<Zone> zones);

        void onZoneCurrentlyPlayingItemChanged();

        void onZonePlayerStateChanged();

        void onPlayerVolumeChanged(Player player);

        void onPlayerInputSelectorChanged(Player player, String selected);

        void onPlayerVolumeEnabledChanged(Player player, boolean enabled);

        void onPlayerInterruptibleChanged(Player player, boolean enabled);

        void onPlayerPartyModeEnabledChanged(Player player, boolean enabled);

    }

    /**
     * Duplicates are not filtered. A listener added twice is notified twice, and one remove call
     * drops only one copy.
     */
    void addControllerEventListener(ControllerEventListener detailViewListener) {
        synchronized (mControllerEventListeners) {
            mControllerEventListeners.add(detailViewListener);
        }
    }

    void clearControllerEventListeners() {
        synchronized (mControllerEventListeners) {
            mControllerEventListeners.clear();
        }
    }

    /**
     * Groups players into one zone. If every player of the current zone is in the group, its state
     * is captured, the player detached, and then moved to the new zone. Otherwise the new zone's
     * list is cleared. mGroupOperation is held true throughout, so zone callbacks fired by the
     * grouping are not treated as restores or losses. Returns false only for a null or empty list;
     * SDK errors are logged and still return true.
     */
    boolean createZone(List players) {
        // check for illegal players parameter
        if (players == null || players.size() == 0) {
            return false;
        }

        synchronized (mGroupOperation) {
            mGroupOperation = true;
        }

        Zone oldZone = mAllPlayPlayer.getZone();

        // checking whether all players of the current zone are part of the new group
        boolean oldZoneInGroup = false;
        if (oldZone != null) {
            // containsAll relies on Player equality between the caller's list and the zone's
            // players.
            oldZoneInGroup = players.containsAll(oldZone.getPlayers());
        }

        // checking for lead player
        Player leadPlayer = null;

        // getLead for previously selected zone
        if (oldZone != null) {
            // The old zone's lead is preferred so the grouped zone keeps the same lead when that
            // player is included.
            leadPlayer = oldZone.getLeadPlayer();
        }

        // we keep the lead player only if it is part of the new group
        if (!players.contains(leadPlayer)) {
            leadPlayer = null;
        }

        // to carry state from old playing item to new playing item
        AllPlayStreamInfo oldInfo = null;
        if (oldZoneInGroup) {
            oldInfo = setupStreamInfo(oldZone, mAllPlayPlayer.getPlaylist());
            mAllPlayPlayer.setZone(null);
        }

        // actual create zone from play API:

        Error error;
        if (leadPlayer == null) {
            // no lead player known, let the PlayerManager choose one
            error = mPlayerManager.createZone(players);
        } else {
            // remove lead player from list of players and make sure the group uses him as lead
            players.remove(leadPlayer);
            error = mPlayerManager.createZone(leadPlayer, players);
        }

        // if success we look up the resulting zone
        if (Error.NONE.equals(error)) {
            Log.v(TAG, "createZone() success");

            // now get the resulting zone and continue playing on it
            List availableZones = mPlayerManager.getAvailableZones();
            Iterator iter = availableZones.iterator();

            Zone zone = null;
            while (iter.hasNext()) {
                zone = (Zone) iter.next();
                // When a lead was kept, any zone holding that player is accepted without checking
                // its other players.
                if (leadPlayer != null && zone.getPlayers().contains(leadPlayer)) {
                    break;
                }

                // we also check if the zone consists of the grouped players
                boolean isSameList = players.containsAll(zone.getPlayers());
                if (!isSameList) {
                    zone = null;
                    continue;
                }

                break;
            }
            if (zone != null) {
                // Carried-state path: the player moves to the new zone with the captured info, the
                // zone is persisted, and state and icons are refreshed.
                if (oldZoneInGroup) {
                    if (oldInfo != null) {
                        switchToAllPlayPlayerFromAllPlayPlayer(zone, oldInfo);
                    }
                    saveLastSelectedZone(zone);
                    mAllPlayPlayer.onPlayerStateChanged();
                    updateAllPlayIcon();
                } else {// Lets make sure we do not play new Zone
                    final Zone finalZone = zone;
                    // A new group this controller was not playing on gets its playlist cleared on
                    // a background thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (finalZone != null) {
                                finalZone.getPlaylist().clear();
                            }

                        }
                    }).start();
                }
            }
        } else {
            Log.e(TAG, "createZone() error: " + error);
        }
        // With no new zone the detached player goes back to the zone it was playing on
        if (oldZoneInGroup && mAllPlayPlayer.getZone() == null) {
            mAllPlayPlayer.setZone(oldZone);
            mAllPlayPlayer.onPlayerStateChanged();
        }

        // Reset on every path after the SDK call, including when the call failed.
        synchronized (mGroupOperation) {
            mGroupOperation = false;
        }
        return true;
    }

    /**
     * Changes a zone's player set, or deletes the zone when players is empty. If the edited zone
     * is the one being played, its state is captured, the player detached, and afterwards moved to
     * the matching zone. If instead all of the current zone's players are being pulled into the
     * edited zone, the current zone is dropped first. A null zone returns false; SDK errors are
     * only logged.
     */
    boolean editZone(Zone zoneParam, List players) {
        // checking for legal zone parameter
        if (zoneParam == null) {
            return false;
        }

        synchronized (mGroupOperation) {
            mGroupOperation = true;
        }

        // an empty player list means the zone is to be deleted
        if (players.size() == 0) {
            // check if we are currently playing the edited zone
            if (zoneParam.equals(mAllPlayPlayer.getZone())) {
                // Deselects with forceInterrupt true, which starts clearing our list on that zone
                // and reports the loss to the listener before the delete request.
                setCurrentZone(null, true);
            }
            Error error = mPlayerManager.deleteZone(zoneParam);
            if (Error.NONE.equals(error)) {
                Log.v(TAG, "editZone() - delete zone successful");
            } else {
                Log.e(TAG, "editZone() - delete error: " + error);
            }
            synchronized (mGroupOperation) {
                mGroupOperation = false;
            }

            return true;
        }

        // get old Zone
        Zone oldZone = mAllPlayPlayer.getZone();

        // checking if we are currently playing the zone we try to modify
        boolean oldZoneChanged = false;
        boolean oldZoneInGroup = false;
        if (oldZone != null) {
            // Zone equality decides whether the current zone is the one being edited. The
            // containment test is made only when it is not.
            oldZoneChanged = zoneParam.equals(oldZone);
            if (!oldZoneChanged) {
                oldZoneInGroup = players.containsAll(oldZone.getPlayers());
            }
        }

        AllPlayStreamInfo oldInfo = null;
        if (oldZoneChanged) {
            // we switch the zone we are currently playing - remember the PlaylistItem
            oldInfo = setupStreamInfo(oldZone, mAllPlayPlayer.getPlaylist());
            // detach the player from the zone while it is edited
            mAllPlayPlayer.setZone(null);
        } else {
            // drop the current zone if its players are moved into the edited zone
            if (oldZoneInGroup) {
                // Drops the current zone with forceInterrupt false, so a list of ours is stopped
                // if playing rather than cleared.
                setCurrentZone(null, false);
            }
        }

        // actual edit zone from play API:
        Error error = mPlayerManager.editZone(zoneParam, players);

        // if success we look up the resulting zone
        if (Error.NONE.equals(error)) {
            Log.v(TAG, "editZone - edit zone successful");

            Zone zone = null;

            // Same subset scan as in createZone, but with no lead player preference.
            List availableZones = mPlayerManager.getAvailableZones();
            Iterator iter = availableZones.iterator();
            while (iter.hasNext()) {
                zone = (Zone) iter.next();
                // we also check if the zone consists of the edited players
                boolean isSameList = players.containsAll(zone.getPlayers());
                if (!isSameList) {
                    zone = null;
                    continue;
                }
                break;
            }

            // Only the carried-state case reattaches. An edited zone that was not being played
            // needs no follow-up here.
            if (zone != null && oldZoneChanged) {
                if (oldInfo != null) {
                    switchToAllPlayPlayerFromAllPlayPlayer(zone, oldInfo);
                }
                saveLastSelectedZone(zone);
                mAllPlayPlayer.onPlayerStateChanged();
                updateAllPlayIcon();
            }

        } else {
            Log.e(TAG, "editZone() edit error: " + error);
        }
        // With no edited zone the detached player goes back to the zone it was playing on
        if (oldZoneChanged && mAllPlayPlayer.getZone() == null) {
            mAllPlayPlayer.setZone(oldZone);
            mAllPlayPlayer.onPlayerStateChanged();
        }

        synchronized (mGroupOperation) {
            mGroupOperation = false;
        }
        return true;
    }

    /**
     * get reference to <code>AllPlayPlayer</code>
     * 
     * @return reference to <code>AllPlayPlayer</code>
     */
    AllPlayPlayer getAllPlayPlayer() {
        return mAllPlayPlayer;
    }

    /**
     * getter if the Application name
     * 
     * @return the application name
     */
    String getApplicationName() {
        return mAllPlayApplicationName;
    }

    /**
     * getter for list of currently available AllPlayPlayer and groups
     */
    List getAvailableZones() {
        // Returns a new list, so callers can change it without touching the manager's list. It is
        // empty before initPlayTo has fetched the manager.
        List zoneList = new ArrayList();

        if (mPlayerManager != null) {
            zoneList.addAll(mPlayerManager.getAvailableZones());
        }
        return zoneList;
    }

    /**
     * getter for list of AllPlayPlayer that have party mode enabled
     */
    List getPartyModeEnabledPlayers() {
        // Same copy behaviour as getAvailableZones, and empty before the manager exists.
        List players = new ArrayList();
        if (mPlayerManager != null) {
            players.addAll(mPlayerManager.getPartyModeEnabledPlayers());
        }
        return players;
    }

    /**
     * Attaches a zone directly, without asking the listener or handing over playback. Unlike the
     * accept path in handleReconnect, it persists the zone before notifying the buttons.
     */
    public void handleConnectToAvailableAllPlayPlayer(Zone zone) {
        // receive the changed AllPlayPlayer
        mAllPlayPlayer.setZone(zone);
        // load the AllPlayPlayerCache
        mAllPlayPlayer.loadPlaylistCache(false);
        // persist the player for app on/off
        saveLastSelectedZone(zone);
        // notify the buttons about the AllPlayPlayer
        onPlayerChanged(true);

        // now we can start
        mAllPlayPlayer.onPlayerStateChanged();

    }

    /**
     * @return the boolean value if there is a local player or not
     */
    boolean haveLocalPlayerMode() {
        return mHaveLocalPlayerMode;
    }

    /**
     * Resets to local-player mode on every call, so setHaveLocalPlayer must come after init to
     * take effect.
     */
    void init(Context context) {
        mHaveLocalPlayerMode = true;
        mContext = context;

        mAllPlayPlayer = AllPlayPlayer.getInstance();
    }

    boolean isAllPlayPlayerSelected() {
        return mAllPlayPlayer != null && mAllPlayPlayer.getZone() != null;
    }

    /**
     * checks to see if the <code>PlayerManager</code> singleton is currently in standby mode
     * 
     * @return boolean representing if the manager is in standby mode
     */
    boolean isStandby() {
        return mPlayerManager == null ? false : mPlayerManager.isStandby();
    }

    /**
     * checks to see if the <code>PlayerManager</code> singleton is currently started
     * 
     * @return boolean representing if the manager has been started
     */
    boolean isStarted() {
        return mPlayerManager == null ? false : mPlayerManager.isStarted();
    }

    /**
     * Device and onboarding callbacks are accepted but do nothing. Only zone, player and playlist
     * events change state in this class.
     */
    @Override
    public void onDeviceAdded(Device device) {
    }

    @Override
    public void onDeviceAutoUpdateChanged(Device device, boolean autoUpdate) {
    }

    @Override
    public void onDeviceBatteryStatusChanged(Device device, boolean present, int health, int level,
            int plugged) {
    }

    @Override
    public void onDeviceConnectionStateChanged(Device device, ConnectionState connectionState) {
    }

    @Override
    public void onDeviceDisplayNameChanged(Device device, String displayName) {
    }

    /**
     * Answers every password request with a freshly constructed UserPassword.
     */
    @Override
    public UserPassword onDevicePasswordRequested(Device device) {
        return new UserPassword();
    }

    @Override
    public void onDeviceRemoved(Device device) {
    }

    @Override
    public void onDeviceUpdateAvailable(Device device) {
    }

    @Override
    public void onDeviceUpdatePhysicalRebootRequired(Device device) {
    }

    @Override
    public void onDeviceUpdateProgressChanged(Device device, double progress) {
    }

    @Override
    public void onDeviceUpdateStarted(Device device) {
    }

    @Override
    public void onDeviceUpdateStatusChanged(Device device, UpdateStatus updateStatus) {
    }

    @Override
    public void onOnboardingStateChanged(String deviceId, OnboardingState onboardingState) {
    }

    // notify the listeners about the zone containing the renamed player
    @Override
    public void onPlayerDisplayNameChanged(Player player, String newDisplayName) {
        Log.d(TAG, "onPlayerDisplayNameChanged " + newDisplayName);
        // The rename is reported as a change of the first zone containing the player. A player in
        // no known zone produces no notification.
        Zone zone = null;
        List zones = mPlayerManager.getAvailableZones();
        Iterator iter = zones.iterator();
        while (iter.hasNext()) {
            Zone newZone = (Zone) iter.next();
            if (newZone.getPlayers().contains(player)) {
                zone = newZone;
                break;
            }
        }

        if (zone == null) {
            return;
        }

        // The Vector lock is held while listeners run. A listener that adds or removes listeners
        // on the same thread re-enters the lock, while other threads calling those methods wait.
        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i).onZoneChanged(zone);
                }
            }
        }
    }

    @Override
    public void onPlayerInputSelectorChanged(Player player, String input) {
        // player.getDisplayName() is read for logging, so a non-null player is expected.
        Log.d(TAG, "onPlayerInputSelectorChanged player=" + player.getDisplayName() + " input="
                + input);
        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i).onPlayerInputSelectorChanged(player, input);
                }
            }
        }

    }

    @Override
    public void onPlayerInterruptibleChanged(Player player, boolean interruptible) {
        Log.d(TAG, "onPlayerInterruptibleChanged and interruptible flag is " + interruptible
                + " for player " + player.getDisplayName() + ")");

        // When a player of the current zone stops being interruptible, the zone is dropped as a
        // paused loss: PLAYER_OFFLINE is reported and its playlist is left untouched.
        if (!interruptible) {
            // reevaluate and  pause when necessary
            Zone zone = mAllPlayPlayer.getZone();
            if (zone != null && zone.getPlayers() != null && zone.getPlayers().contains(player)) {
                // updateAllPlayIcon only posts work to each button's UI thread, so the buttons
                // refresh after this callback returns.
                updateAllPlayIcon();

                notifyAllPlayPlayerLost(true, false);
            }
        }
        // Listeners are told for any player, even when the current zone was not affected.
        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i)
                            .onPlayerInterruptibleChanged(player, interruptible);
                }
            }
        }
    }

    @Override
    public void onPlayerPartyModeEnabledChanged(Player player, boolean enabled) {
        Log.d(TAG, "onPlayerPartyModeEnabledChanged enabled flag " + enabled + " for player "
                + player.getDisplayName());
        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i).onPlayerPartyModeEnabledChanged(player,
                            enabled);
                }
            }
        }
    }

    @Override
    public void onPlayerVolumeEnabledChanged(Player player, boolean enabled) {
        Log.d(TAG, "onPlayerVolumeEnabledChanged and enabled flag is " + enabled + " for player "
                + player.getDisplayName());
        // Only players of the current zone are handled. Events for other players return early, so
        // listeners never receive them.
        Zone zone = mAllPlayPlayer.getZone();
        if (player == null || zone == null || !zone.getPlayers().contains(player)) {
            return;
        }

        mAllPlayPlayer.onPlayerVolumeEnabledChanged(enabled);

        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i).onPlayerVolumeEnabledChanged(player, enabled);
                }
            }
        }
    }

    /**
     * The only callback declared synchronized on this instance, so concurrent volume updates run
     * one after another.
     */
    @Override
    public synchronized void onPlayerVolumeStateChanged(Player player, int volumeState) {
        Zone zone = mAllPlayPlayer.getZone();
        if (player == null || zone == null || !zone.getPlayers().contains(player)) {
            return;
        }
        mAllPlayPlayer.onPlayerVolumeChanged();

        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i).onPlayerVolumeChanged(player);
                }
            }
        }
    }

    /**
     * Updates the cached playlist when the playlist of the current zone has been changed
     * 
     * @param playlist the changed playlist
     */
    @Override
    public void onPlaylistChanged(Playlist playlist) {
        // Playlists of other zones are ignored. A list taken over by another controller interrupts
        // playback. An emptied list of ours clears the cache. Any other change reloads the cache
        // asynchronously.
        Zone currentZone = mAllPlayPlayer.getZone();
        if (currentZone == null || playlist == null || !currentZone.equals(playlist.getZone())) {
            return;
        }
        mAllPlayPlayer.checkValid();
        if (!playlist.isMine()) {
            mAllPlayPlayer.clearPlaylistCache();
            mAllPlayPlayer.onPlayerPlayBackInterrupted();
        } else if (playlist.size() == 0) {
            mAllPlayPlayer.clearPlaylistCache();
            mAllPlayPlayer.onPlayerPlaylistChanged();
        } else {
            mAllPlayPlayer.loadPlaylistCacheAsync(true);
        }

    }

    @Override
    public void onPlaylistLoopStateChanged(Playlist playlist, LoopMode loopMode) {
    }

    @Override
    public void onPlaylistShuffleStateChanged(Playlist playlist, ShuffleMode shuffleMode) {
    }

    @Override
    public void onZoneAdded(Zone zone) {
        Log.d(TAG, "onZoneAdded(" + (zone != null ? zone.getDisplayName() : "") + ")");

        // While a group operation runs, zone additions are ignored here and only the icons are
        // refreshed.
        synchronized (mGroupOperation) {
            if (!mGroupOperation) {
                Zone currentZone = mAllPlayPlayer.getZone();
                // isSelectedZone is a superset test, so a different, larger zone containing all
                // selected players also replaces the current zone.
                if (currentZone != null && (!zone.equals(currentZone)) && isSelectedZone(zone)) {
                    mAllPlayPlayer.setZone(zone);
                    mAllPlayPlayer.onPlayerStateChanged();
                } else if (isRestoredZone(zone)) {
                    checkToHandleReconnect(zone);
                }

            }
        }
        // Runs even during group operations, so the buttons see the updated zone count.
        updateAllPlayIcon();
    }

    @Override
    public void onZoneControlsEnabledChanged(Zone zone) {
    }

    @Override
    public void onZoneIDChanged(Zone zone, String oldID) {
        Log.d(TAG, "onZoneIDChanged(" + zone.getDisplayName() + "), new id="
                + zone.getID() + " and old id=" + oldID);

        // Zones are matched by ID here. If the current zone had oldID, the player is repointed to
        // the zone object carrying the new ID.
        Zone currentZone = mAllPlayPlayer.getZone();
        if (currentZone != null && currentZone.getID().equals(oldID)) {
            mAllPlayPlayer.setZone(zone);
            mAllPlayPlayer.onPlayerStateChanged();

        }

        // Listeners are told about the ID change whether or not it concerns the current zone.
        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i).onZoneChanged(zone);
                }
            }
        }
        updateAllPlayIcon();
    }

    @Override
    public void onZonePlaybackError(Zone zone, int itemId, Error error, String message) {
        // Only errors for the current zone on our own playlist, with a non-negative item ID, reach
        // the player, converted by AllPlayUtils.fromPlayToError.
        Zone currentZone = mAllPlayPlayer.getZone();
        if (currentZone == null || currentZone.equals(zone) == false) {
            return;
        }

        Playlist playList = currentZone.getPlaylist();
        if (playList != null && playList.isMine() && itemId >= 0) {
            Log.d(TAG, "onZonePlaybackError(" + zone.getDisplayName() + ", index=" + itemId
                    + " error=" + error.toString() + " description=" + message + ")");

            mAllPlayPlayer.onPlayerPlaybackError(itemId, AllPlayUtils.fromPlayToError(error),
                    message);
        }
    }

    // react to player state changes
    @Override
    public void onZonePlayerStateChanged(Zone zone, PlayerState playerState) {
        Log
                .d(TAG, "onPlayerStateChanged() zone = " + zone.getDisplayName()
                        + ", playerState = " + playerState);

        // For any zone other than the current one, or when none is selected, listeners are told
        // and nothing else happens.
        Zone currentZone = mAllPlayPlayer.getZone();
        if (currentZone == null || currentZone.equals(zone) == false) {
            synchronized (mControllerEventListeners) {
                for (int i = 0; i < mControllerEventListeners.size(); i++) {
                    ControllerEventListener eventListener = mControllerEventListeners.get(i);
                    if (eventListener != null) {
                        mControllerEventListeners.get(i).onZonePlayerStateChanged();
                    }
                }
            }
            return;
        }

        // Any state other than BUFFERING or TRANSITIONING ends the button animation and cancels
        // its 15 s fallback timer.
        if ((playerState != PlayerState.BUFFERING && playerState != PlayerState.TRANSITIONING)) {
            stopAnimation();
        }

        Playlist playList = currentZone.getPlaylist();
        if (playList != null && playList.isMine()) {
            // Validity is compared before and after checkValid, so an interruption is reported
            // only on the change from valid to invalid, not on every later event.
            boolean oldPlaylistValid = mAllPlayPlayer.isValidPlaylist();
            mAllPlayPlayer.checkValid();
            if (oldPlaylistValid != mAllPlayPlayer.isValidPlaylist()) {
                if (!mAllPlayPlayer.isValidPlaylist()) {
                    mAllPlayPlayer.onPlayerPlayBackInterrupted();
                }
            }

            if (mAllPlayPlayer.isValidPlaylist()) {
                // updateItem is called once per event because it also records the new item and
                // index for the next comparison.
                boolean newitem = updateItem();

                if (newitem) {
                    mAllPlayPlayer.onPlayerCurrentlyPlayingItemChanged();
                    synchronized (mControllerEventListeners) {
                        for (int i = 0; i < mControllerEventListeners.size(); i++) {
                            ControllerEventListener eventListener = mControllerEventListeners.get(i);
                            if (eventListener != null) {
                                mControllerEventListeners.get(i)
                                        .onZoneCurrentlyPlayingItemChanged();
                            }
                        }
                    }
                }
                if (playerState == PlayerState.TRANSITIONING
                        || playerState == PlayerState.BUFFERING) {
                    // TRANSITIONING is reported onward as BUFFERING and starts the button
                    // animation.
                    playerState = PlayerState.BUFFERING;
                    startAnimation();
                }

                if (playerState != PlayerState.TRANSITIONING || newitem) {
                    mAllPlayPlayer.onPlayerStateChanged();
                }
            }
        } else {
            Log.d(TAG, "onPlayerStateChanged() playlist is not 'mine' anymore, do nothing.");
        }
    }

    @Override
    public void onZonePlayersListChanged(Zone zone) {

        Log.d(TAG, "onZonePlayersListChanged(" + zone.getDisplayName() + ")");

        // As in onZoneAdded, membership changes caused by createZone or editZone are skipped here,
        // since those methods move the player themselves.
        synchronized (mGroupOperation) {
            if (!mGroupOperation) {
                Zone currentZone = mAllPlayPlayer.getZone();

                if (currentZone != null && zone.equals(currentZone)) {
                    // Only the in-memory selected set is updated. The stored preference keeps the
                    // old IDs until the next saveLastSelectedZone.
                    parseSelectedString(getZoneString(zone));
                    mAllPlayPlayer.setZone(zone);
                    mAllPlayPlayer.onPlayerStateChanged();
                } else if (isRestoredZone(zone)) {
                    checkToHandleReconnect(zone);
                }
            }
        }
        synchronized (mControllerEventListeners) {
            for (int i = 0; i < mControllerEventListeners.size(); i++) {
                ControllerEventListener eventListener = mControllerEventListeners.get(i);
                if (eventListener != null) {
                    mControllerEventListeners.get(i).onZoneChanged(zone);
                }
            }
        }
        updateAllPlayIcon();
    }

    @Override
    public void onZoneRemoved(Zone zone) {

        Log.d(TAG, "onZoneRemoved(" + (zone != null ? zone.getDisplayName() : "") + ")");

        synchronized (mGroupOperation) {
            // mAllPlayPlayer is null-checked here because removals can arrive before init has set
            // it.
            if (!mGroupOperation && zone != null && mAllPlayPlayer != null) {

                Zone currentZone = mAllPlayPlayer.getZone();
                // checks if a zone is selected, else no use in notifying
                // about AllPlayPlayerLost
                // also checks if current zone is same as removed zone
                if (currentZone != null && currentZone.equals(zone)) {
                    // The order matters. The flag makes notifyAllPlayPlayerLost keep the stored
                    // selection. The removed zone's IDs become the restore set, so onZoneAdded or
                    // onZonePlayersListChanged can reconnect when a zone with those players
                    // returns.
                    mCurrentZoneRemoved = true;
                    parseRestoredString(getZoneString(zone));
                    // needPause true: no stop or clear is sent to the removed zone, and
                    // PLAYER_OFFLINE is reported to the listener.
                    notifyAllPlayPlayerLost(true, false);
                }
            }
        }

        updateAllPlayIcon();
    }

    void removeControllerEventListener(ControllerEventListener detailViewListener) {
        synchronized (mControllerEventListeners) {
            mControllerEventListeners.remove(detailViewListener);
        }
    }

    void resetRestoredPlayer() {

        // Also called from handleReconnect, so each restore set leads to at most one reconnect
        // attempt.
        mRestoredZoneMap.clear();
    }

    void setAllPlayListener(AllPlayListener allPlayListener) {
        mAllPlayListener = allPlayListener;
    }

    /**
     * Appends "-" and the device's ANDROID_ID, or a random UUID when none is available. The random
     * fallback differs on each call. It reads mContext, so init must come first.
     */
    void setApplicationName(String applicationName) {

        // Add system UniqueID
        String androidID = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidID == null || androidID.length() == 0) {
            androidID = UUID.randomUUID().toString();
        }
        mAllPlayApplicationName = applicationName.concat("-" + androidID);
    }

    /**
     * Selecting the zone already current does nothing. From no zone, the listener supplies local
     * playback to hand over. From another zone, the current zone's state is captured and its list
     * cleared. Either way, switchToAllPlayPlayer finishes the switch. A null zone deselects, and
     * forceInterrupt chooses between clearing and stopping the list.
     */
    void setCurrentZone(Zone zone, boolean forceInterrupt) {
        Log.d(TAG, "setCurrentZone(" + (zone != null ? zone.getDisplayName() : "") + ")");

        if (zone != null) {
            Zone currentZone = mAllPlayPlayer.getZone();
            if (zone.equals(currentZone)) {
                return;
            }
            AllPlayStreamInfo streamInfo = null;
            if (currentZone == null) {

                streamInfo = switchToAllPlayPlayerFromLocalPlayer(zone);

            } else {
                // Stop playing at current Zone

                streamInfo = setupStreamInfo(currentZone, mAllPlayPlayer.getPlaylist());

                switchToAllPlayPlayerFromAllPlayPlayer(zone, streamInfo);
            }

            // Set up new selected Zone
            switchToAllPlayPlayer(zone, streamInfo, false);

        } else {
            notifyAllPlayPlayerLost(false, forceInterrupt);
        }
    }

    /**
     * @param haveLocalPlayer whether the application has a local player
     */
    void setHaveLocalPlayer(boolean haveLocalPlayer) {
        mHaveLocalPlayerMode = haveLocalPlayer;
    }

    /**
     * Set the <code>PlayerManager</code> standby mode
     * 
     * @param isStandby standby state to set
     */
    void setStandby(boolean isStandby) {
        if (mPlayerManager != null) {
            mPlayerManager.setStandby(isStandby);
        }
    }

    void start() {

        // The class lock covers only creating and starting the thread, so initPlayTo itself is not
        // serialised with stop.
        synchronized (AllPlayControllerInternal.class) {
            new Thread() {
                @Override
                public void run() {
                    initPlayTo();
                    updateAllPlayIcon();
                }
            }.start();

        }

    }

    void stop() {
        // Holds the same class lock as start while asking the manager to stop.
        synchronized (AllPlayControllerInternal.class) {
            if (mPlayerManager != null) {
                mPlayerManager.stop();
            }
        }
    }

    /**
     * Runs on the view's UI thread through post. AllPlay counts as available only when the manager
     * is started and has at least one zone. Each change of mAllPlayPlayerAvailable is reported to
     * the listener once.
     */
    void updateIcon(final AllPlayButtonView allPlayButtonView) {

        // update the button state on the UI thread
        allPlayButtonView.post(new Runnable() {

            @Override
            public void run() {
                boolean playerAvailable = false;

                // the button is only available when the PlayerManager runs and has found zones
                if (mPlayerManager != null && mPlayerManager.isStarted()
                        && mPlayerManager.getAvailableZones().size() > 0) {

                    if (!mAllPlayPlayerAvailable) {
                        // Flag as Particapting in AllPlayPlayer
                        mAllPlayPlayerAvailable = true;
                        if (mAllPlayListener != null) {
                            mAllPlayListener.onAllPlayAvailabilityChanged(true);
                        }
                    }
                    playerAvailable = true;
                } else {
                    if (mAllPlayPlayerAvailable) {
                        // UnFlag as Particapting in AllPlayPlayer
                        mAllPlayPlayerAvailable = false;
                        if (mAllPlayListener != null) {
                            mAllPlayListener.onAllPlayAvailabilityChanged(false);
                        }

                    }
                    playerAvailable = false;
                }

                if (mHaveLocalPlayerMode) {
                    // The button is hidden when no zones exist only in local-player mode.
                    // Otherwise its visibility is left as it is.
                    allPlayButtonView.setVisibility(playerAvailable ? View.VISIBLE : View.GONE);
                }

                boolean allPlayPlayerConfigured = false;

                if (mAllPlayPlayer != null) {
                    Zone zone = mAllPlayPlayer.getZone();

                    if (zone != null) {
                        Playlist playlist = zone.getPlaylist();
                        if (playlist != null && playlist.isMine()) {
                            // TRANSITIONING starts this button's animation, BUFFERING leaves it
                            // unchanged, and any other state stops it.
                            if (zone.getPlayerState() == PlayerState.TRANSITIONING) {
                                allPlayButtonView.startAnimation();
                            } else if (zone.getPlayerState() != PlayerState.BUFFERING) {
                                allPlayButtonView.stopAnimation();
                            }
                            allPlayPlayerConfigured = true;

                        } else {
                            // A selected zone with another controller's playlist still counts as
                            // configured, so the button is not reset to local mode.
                            allPlayPlayerConfigured = true;
                        }
                    }
                }

                // only notify the button when no AllPlayPlayer is selected
                if (!allPlayPlayerConfigured) {
                    // Passes false, which switches the button to local mode while no zone is
                    // attached.
                    allPlayButtonView.onPlayerChanged(allPlayPlayerConfigured);
                }

                synchronized (mControllerEventListeners) {
                    for (int i = 0; i < mControllerEventListeners.size(); i++) {
                        ControllerEventListener eventListener = mControllerEventListeners.get(i);
                        if (eventListener != null) {
                            // Each listener gets the manager's list directly, rather than the copy
                            // that getAvailableZones makes.
                            mControllerEventListeners.get(i).onZoneListChanged(
                                    mPlayerManager.getAvailableZones());
                        }
                    }
                }
            }
        });

    }

}
