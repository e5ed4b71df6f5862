package com.qualcomm.qce.allplay.clicksdk;

import android.util.Log;

import com.qualcomm.qce.allplay.controllersdk.LoopMode;
import com.qualcomm.qce.allplay.controllersdk.MediaItem;
import com.qualcomm.qce.allplay.controllersdk.PlayerState;
import com.qualcomm.qce.allplay.controllersdk.Playlist;
import com.qualcomm.qce.allplay.controllersdk.PlaylistData;
import com.qualcomm.qce.allplay.controllersdk.Zone;

import java.util.List;

/**
 * Class Encapsulating an AllPlay zone, and providing control over zone's
 * media player (e.g. Play / Pause).
 *
 * 封装了一个allplay区域类，
 * 并提供对区域多媒体播放器的控制
 **/
public class AllPlayPlayer {

    private static final String TAG = "AllPlayPlayer";
    /**
     * 静态单例类
     */
    private static AllPlayPlayer sInstance;
    /**
     * 播放器监听类
     */
    private AllPlayPlayerListener mPlayerListener;

    /**
     * 当前区域
     */
    Zone mZone;

    /**
     *  播放器锁
     */
    final Object mSwitchStreamLock = new Object();


    /**
     * mSeeking is true while a SeekRunnable chain is running. mSeekTarget holds the newest
     * requested position, or -1 before any seek. Both are guarded by mSeekLock.
     */
    Boolean mSeeking = false;
    int mSeekTarget = -1;
    final Object mSeekLock = new Object();

    /**
     * mPaused is the locally tracked paused flag. mCurrentState and mStateCheck are used by
     * onPlayerStateChanged to drop repeated state reports.
     */
    private Boolean mPaused = true;
    private final Object mPausedLock = new Object();
    private PlayerState mCurrentState = PlayerState.STOPPED;
    private boolean mStateCheck = false;
    private boolean mValid = false;
    private AllPlayPlaylist mPlaylist = new AllPlayPlaylist();
    /**
     * mPlaylistThread is non-null only while a cache load runs. mPlaylistLoadLock guards
     * mPlaylistInProgress and is what loadPlaylistCache waits on.
     */
    Thread mPlaylistThread = null;
    final Object mPlaylistLoadLock = new Object();
    Boolean mPlaylistInProgress = false;

    /**
     * 获取AllPlayPlayer实例
     * @return the shared player instance
     */
    static AllPlayPlayer getInstance() {
        // The instance is created lazily on first use and shared by every caller.
        synchronized (AllPlayPlayer.class) {
            if (sInstance == null)
                sInstance = new AllPlayPlayer();

            return sInstance;
        }
    }

    /**
     * Add the AllPlayMediaItem to the specified index within the current playback
     * queue.
     *
     * @param index The specified playlist index where the item is added.
     * @param mediaItem The mediaItem to add.
     */
    public void addAllPlayMediaItem(int index, final AllPlayMediaItem mediaItem) {
        if (!isValidPlaylist() || mediaItem == null || mediaItem.getMediaItem() == null) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            // The zone and playlist are captured under the lock, so the background request goes to
            // the zone that was current at call time even if setZone runs before the thread
            // starts.
            final Zone zone = mZone;
            if(zone == null) return;
            final Playlist playlist = zone.getPlaylist();
            // Requests to the zone run on their own thread so the caller is not blocked. The
            // result is only passed to AllPlayUtils.checkError, never returned.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(zone != null && playlist != null)
                        AllPlayUtils.checkError(playlist.addMediaItem(index, mediaItem.getMediaItem(), false, null));
                }
            }).start();

        }
    }

    /**
     * Add a list of AllPlayMediaItem objects to the specified index within the
     * current playback queue. Each {@link AllPlayMediaItem} in the list
     * is copied into a {@link MediaItem} and added to the current playback queue in the
     * order it appears in the list.
     * @param index The specified playlist index where the mediaItems will be added.
     * @param mediaItems mediaItems to add.
     */
    public void addAllPlayMediaItemList(int index, final List mediaItems) {
        if (!isValidPlaylist() || mediaItems == null || mediaItems.isEmpty()) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            final Playlist playlist = zone.getPlaylist();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null && playlist != null)
                        AllPlayUtils.checkError(playlist.addMediaItemList(index,
                                AllPlayUtils.getMediaItemList(mediaItems), false, null));
                }
            }).start();

        }
    }

    /**
     * Recomputes mValid from scratch. It stays false when there is no zone or the zone's playlist
     * is not owned by this controller (isMine).
     */
    void checkValid() {
        mValid = false;

        final Zone zone = mZone;
        if (zone == null) return;

        Playlist playlist = zone.getPlaylist();
        if (playlist == null || !playlist.isMine()) return;

        // Valid means either an empty queue with no current item, or a non-empty queue that has a
        // playing index of 0 or more. A non-empty queue with index -1, or an empty queue that
        // still reports a current item, is treated as invalid.
        if ((playlist.size() == 0 && playlist.getCurrentItem() == null)
            || (playlist.size() > 0 && playlist.getIndexPlaying() >= 0)) {
            mValid = true;
        }
    }

    void clearPlaylistCache()
    {
        synchronized (mPlaylist) {
            mPlaylist.clear();
            mPlaylist.setUserData(null);
        }
    }

    /**
     * Disconnects from the current zone by clearing the controller's current zone.
     */
    public void disconnect(){

        // Disconnecting is skipped unless this controller holds a valid playlist on the zone.
        if (isValidPlaylist() == false) {
            Log.d(TAG, "changed playlist not valid, return");
            return;
        }

        AllPlayController controller = AllPlayController.getInstance();
        // Disconnecting goes through the controller so that its current-zone bookkeeping and this
        // player's zone change together.
        controller.setCurrentZone(null, true);
    }

    /**
     * This jumps playback to the previous item in the playback queue.
     */
    public void forcePrevious() {
        Log.d(TAG, "forcePrevious()");
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            // mPaused is set optimistically before the request is sent. onPlayerStateChanged
            // corrects it when the zone reports its real state.
            synchronized (mPausedLock) {
                mPaused = false;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null)
                        AllPlayUtils.checkError(zone.forcePrevious());
                }
            }).start();

        }
    }

    /**
     * Gets the current playing AllPlayMediaItem.
     * @return item The AllPlayMediaItem currently play in the playback queue.Returns null is no item found.
     */
    public AllPlayMediaItem getCurrentItem() {
        if (isValidPlaylist() == false) {
            Log.d(TAG, "changed playlist not valid, returning current item null");
            return null;
        }
        // setZone can clear mZone between isValidPlaylist and this lock, so it is checked again.
        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return null;
            Playlist playlist = mZone.getPlaylist();
            if (playlist != null) {
                MediaItem mediaItem = playlist.getCurrentItem();
                if (mediaItem != null){
                    return new AllPlayMediaItem(mediaItem);
                }
            }
        }
        return null;
    }


    /**
     * Gets the current playlist index within the playback queue.
     * Returns index of the currently playing item or -1.
     * @return index The position of the current item in the playback queue.Return -1 if no item found.
     */
    public int getCurrentPlaylistIndex(){
        if (isValidPlaylist() == false) {
            return  -1;
        }
        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return -1;
            Playlist playlist = mZone.getPlaylist();
            if (playlist != null)
                return playlist.getIndexPlaying();
        }
        return -1;
    }

    /**
     * Gets the playerposition for the current playing AllPlayMediaItem.
     * @return positon The current playback position within the current playing AllPlayMediaItem.
     */
    public int getCurrentPosition() {
        if (isValidPlaylist() == false) {
            return 0;
        }
        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return 0;
            return mZone.getPlayerPosition();
        }
    }

    /**
     * Gets the display name of the current zone.
     * @return the display name, or an empty string if there is no zone
     */
    public String getDisplayName() {
        // The display name, volume and max volume need only a zone, not a valid playlist. With no
        // zone they return an empty string or 0.
        synchronized (mSwitchStreamLock) {
            if (mZone != null)
                return mZone.getDisplayName();
            else
                return "";
        }
    }

    /**
     * Gets the total time length of the current playing MediaItem.
     * @return duration The currently playing MediaItem length. Zero value returned when nothing is being played.
     */
    public int getDuration() {
        if (isValidPlaylist() == false) {
            return 0;
        }
        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return 0;
            Playlist playlist = mZone.getPlaylist();
            if (playlist != null) {
                MediaItem currentItem = playlist.getCurrentItem();

                if (currentItem != null)
                    return currentItem.getDuration();
            }
        }
        return 0;
    }

    /**
     * Gets the current loop mode.
     * @return looping mode. Default looping mode is AllPlayLoopMode.NONE
     */
    public AllPlayLoopMode getLoopMode() {
        if (isValidPlaylist() == false) {
            return AllPlayLoopMode.NONE;
        }

        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return AllPlayLoopMode.NONE;
            Playlist playlist = mZone.getPlaylist();
            return playlist != null ? AllPlayUtils.fromPlayToLoopMode(playlist.getLoopMode()) : AllPlayLoopMode.NONE;
        }
    }

    /**
     * Gets the maximum volume.
     * @return The maximum volume value
     */
    public int getMaxVolume() {
        synchronized (mSwitchStreamLock) {
            return mZone == null ? 0 : mZone.getMaxVolume();
        }
    }



    /**
     * This returns the next MediaItem that would be returned given the current
     * shuffleMode and loopMode.
     * @return  next item MediaItem
     */
    public AllPlayMediaItem getNextItem() {
        if (isValidPlaylist() == false) {
            Log.d(TAG, "changed playlist not valid, returning next item null");
            return null;
        }
        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return null;
            Playlist playlist = mZone.getPlaylist();
            if (playlist != null) {
                MediaItem mediaItem = playlist.getNextItem();
                if (mediaItem != null){
                    return new AllPlayMediaItem(mediaItem);
                }
            }
        }
        return null;
    }

    /**
     * Gets the current state of the player.
     * Ex player stop, play, pause.
     * @return playState The current state of the player
     */
    public AllPlayPlayerState getPlayerState() {
        if (isValidPlaylist() == false) {
            return AllPlayPlayerState.STOPPED;
        }
        synchronized (mSwitchStreamLock) {
            if (mZone == null) {
                return AllPlayPlayerState.STOPPED;
            }
            PlayerState state = mZone.getPlayerState();
            return AllPlayUtils.fromPlayToPlayState(state);
        }
    }

    /**
     * Returns a copy of the cached playlist with its MediaItem objects and user data.
     * @return the playlist, or null if the playlist is not valid
     */
    public AllPlayPlaylist getPlaylist() {
        // Returns null, not an empty playlist, while the playlist is invalid.
        if (isValidPlaylist() == false) {
            return null;
        }
        // Callers get a new AllPlayPlaylist built from the cached items and user data, taken
        // together under the cache monitor.
        AllPlayPlaylist playlist = new AllPlayPlaylist();
        synchronized (mPlaylist) {
            playlist.setItems(mPlaylist.getItems());
            playlist.setUserData(mPlaylist.getUserData());
        }
        return playlist;
    }

    /**
     * Gets the current shuffle mode associated with the playback queue.
     * @return the shuffle mode of the Playlist
     */
    public AllPlayShuffleMode getShuffleMode() {
        if (isValidPlaylist() == false) {
            return AllPlayShuffleMode.LINEAR;
        }

        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return AllPlayShuffleMode.LINEAR;
            Playlist playlist = mZone.getPlaylist();
            if (playlist != null) {
                return AllPlayUtils.fromPlayToShuffleMode(playlist.getShuffleMode());
            }
            return AllPlayShuffleMode.LINEAR;
        }
    }

    /**
     * Gets the current volume.
     * @return The current volume level
     */
    public int getVolume() {
        synchronized (mSwitchStreamLock) {
            return mZone == null ? 0 : mZone.getVolume();
        }
    }

    Zone getZone() {
        return mZone;
    }

    /**
     * This gets the looping state of the player.
     * @return boolean true if looping. Default is not looping.
     */
    public boolean isLooping() {
        if (isValidPlaylist() == false) {
            return false;
        }

        synchronized (mSwitchStreamLock) {
            if (mZone == null)
                return false;
            Playlist playlist = mZone.getPlaylist();

            if (playlist == null)
                return false;
            else
                return (playlist.getLoopMode()== LoopMode.ONE) || (playlist.getLoopMode() == LoopMode.ALL);
        }
    }

    boolean isPaused() {
        synchronized (mPausedLock) {
            return mPaused;
        }
    }

    /**
     * This gets the current play state of the player.
     * @return boolean true if playing
     */
    public boolean isPlaying() {
        if (isValidPlaylist() == false) {
            return false;
        }

        synchronized (mSwitchStreamLock) {
            return mZone != null && AllPlayUtils.fromPlayToPlayState(mZone.getPlayerState()) == AllPlayPlayerState.PLAYING;
        }
    }

    /**
     * Check whether the current playlist is valid.
     * @return whether the current playlist is valid
     */
    boolean isValidPlaylist() {
        synchronized (mSwitchStreamLock) {
            return mZone != null && mValid;
        }
    }

    /**
     * This gets whether volume control is enabled.
     * @return true if the volume can be changed
     */
    public boolean isVolumeEnabled() {
        synchronized (mSwitchStreamLock) {
            return mZone != null && mZone.isVolumeEnabled();
        }
    }

    /**
     * Blocks until the cache load it started has finished. If a load was already running, it
     * returns at once without waiting for it.
     */
    void loadPlaylistCache(boolean notify) {
        if (loadPlaylistCacheAsync(notify) == true) {
            synchronized (mPlaylistLoadLock) {
                // Rechecking the flag under the monitor covers a load thread that finished before
                // this point. Without it, wait() would block with no notify left to come.
                if (mPlaylistInProgress == true) {
                    try {
                        // If interrupted, the method just logs and returns, so the cache may still
                        // be loading or empty.
                        mPlaylistLoadLock.wait();
                    }
                    catch (InterruptedException e) {
                        Log.e(TAG, "[loadPlaylistCache] " + e);
                    }
                }
            }
        }
    }

    /**
     * Returns true only if this call started a load. Returns false while another load thread is
     * still running, and in that case the request is dropped rather than queued.
     */
    boolean loadPlaylistCacheAsync(final boolean notifyChanged) {
        synchronized (AllPlayPlayer.class) {
            if (mPlaylistThread != null) {
                Log.d(TAG, "[loadPlaylistCacheAsync] already loading");
                return false;
            }

            // The in-progress flag is set before the thread starts, so a caller of
            // loadPlaylistCache that waits right after this returns cannot miss the notify.
            synchronized (mPlaylistLoadLock) {
                mPlaylistInProgress = true;
            }

            mPlaylistThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    updatePlaylistCache();

                    // The thread reference is cleared before waiters are woken, so a caller that
                    // wakes and immediately asks for another load is not refused as "already
                    // loading".
                    synchronized (AllPlayPlayer.class) {
                        mPlaylistThread = null;
                    }

                    synchronized (mPlaylistLoadLock) {
                        mPlaylistInProgress = false;
                        mPlaylistLoadLock.notifyAll();
                    }
                    // The change callback runs after waiters are released and outside both
                    // monitors, so a listener that calls back into this player cannot deadlock
                    // with the loader.
                    if (notifyChanged) {
                        onPlayerPlaylistChanged();
                    }
                }
            });
            mPlaylistThread.start();
            return true;
        }
    }

    /**
     * Move one or more items in the playback queue.
     *
     * @param startIndex index of the first item to move
     * @param numberOfItems count of item following the item at startIndex position
     * @param newIndex position within the playlist where items will be moved
     */
    public void moveAllPlayMediaItems(final int startIndex, final int numberOfItems, final int newIndex) {
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if(zone == null) return;
            final Playlist playlist = zone.getPlaylist();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(zone != null && playlist != null)
                        AllPlayUtils.checkError(playlist.moveMediaItems(startIndex, numberOfItems, newIndex));
                }
            }).start();

        }
    }

    /**
     * This jumps playback to the next item in the playback queue.
     */
    public void next() {
        Log.d(TAG, "next()");
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            synchronized (mPausedLock) {
                mPaused = false;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mZone != null)
                        AllPlayUtils.checkError(zone.next());
                }
            }).start();
        }
    }

    void onPlayerCurrentlyPlayingItemChanged() {
        Log.d(TAG, "onPlayerCurrentlyPlayingItemChanged()");
        if (mPlayerListener != null)
            mPlayerListener.onNowPlayingItemChanged(this);
    }

    void onPlayerPlayBackInterrupted() {
        Log.d(TAG, "onPlayerPlayBackInterrupted()");
        if (mPlayerListener != null)
            mPlayerListener.onPlayBackInterrupted(this);
    }

    void onPlayerPlaybackError(int itemId, AllPlayError error, String msg) {
        Log.e(TAG, "onPlayerPlaybackError()");
        if (mPlayerListener != null)
            mPlayerListener.onPlaybackError(this, itemId, error, msg);
    }

    void onPlayerPlaylistChanged() {
        // Playlist change events are only passed on while the playlist is valid, so listeners
        // never see changes to a queue this controller does not own.
        if (mPlayerListener != null && isValidPlaylist() == true)
            mPlayerListener.onPlaylistChanged(this);
    }

    void onPlayerRequestError(AllPlayError error) {
        Log.e(TAG, "onPlayerRequestError()");
        if (mPlayerListener != null)
            mPlayerListener.onRequestError(this, error);
    }

    void onPlayerStateChanged() {
        PlayerState state = PlayerState.STOPPED;

        final Zone zone = mZone;
        if (zone != null)
            state = zone.getPlayerState();

        AllPlayPlayerState playState = AllPlayUtils.fromPlayToPlayState(state);
        Log.d(TAG, "onPlayerStateChanged(" + playState + ")");

        // Once state checking is on, a repeated report of the same player state is swallowed, so
        // the listener only hears about real transitions.
        if (mStateCheck == true && mCurrentState == state)
            return;
        setStateCheck(true);

        mCurrentState = state;

        // BUFFERING leaves mPaused as it was, because buffering happens both while starting play
        // and while resuming. Every other state sets paused to true unless it is PLAYING.
        if (playState != AllPlayPlayerState.BUFFERING) {
            synchronized (mPausedLock) {
                mPaused =playState != AllPlayPlayerState.PLAYING;
            }
        }

        if (this.mPlayerListener != null)
            mPlayerListener.onPlayerStateChanged(this);
    }

    void onPlayerVolumeChanged() {
        Log.d(TAG, "onPlayerVolumeChanged(" + getVolume() + ")");
        if (mPlayerListener != null)
            mPlayerListener.onVolumeChanged(this);
    }

    void onPlayerVolumeEnabledChanged(boolean enabled) {
        Log.d(TAG, "onPlayerVolumeEnabledChanged(" + enabled + ")");
        if (mPlayerListener != null)
            mPlayerListener.onVolumeEnabled(this);
    }

    /**
     * If currently playing the player will pause the playback.
     */
    public void pause() {
        Log.d(TAG, "pause()");
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            synchronized (mPausedLock) {
                // Here the paused flag is set before the zone check, so it becomes true even if
                // the zone has just been cleared.
                mPaused = true;
            }
            final Zone zone = mZone;
            if (zone == null)
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null)
                        AllPlayUtils.checkError(zone.pause());
                }
            }).start();

        }
    }

    /**
     * Play the media if paused or stopped.
     */
    public void play() {
        Log.d(TAG, "play()");
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            PlayerState state = zone.getPlayerState();

            // Only a PAUSED or STOPPED player is sent play. A playing or buffering player is left
            // alone, and mPaused is not changed.
            if (state != PlayerState.PAUSED && state != PlayerState.STOPPED)
                return;

            synchronized (mPausedLock) {
                mPaused = false;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null) {
                        AllPlayUtils.checkError(zone.play());
                    }
                }
            }).start();
        }
    }

    /**
     * This selects the item at the given index in the playback queue
     * @param index allPlayMediaItem index within the playlist
     */
    public void play(final int index) {
        Log.d(TAG, "play(" + index + ")");
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            final Playlist playlist = zone.getPlaylist();

            synchronized (mPausedLock) {
                mPaused = false;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null && playlist != null)
                        AllPlayUtils.checkError( playlist.playAtIndex(index));
                }
            }).start();

        }
    }

    /**
     * Start playing the provided stream.
     * @param streamInfo the playlist, index, position and modes to play; an empty one is used if null
     */
    public void play(AllPlayStreamInfo streamInfo) {
        Log.d(TAG, "play(final AllPlayStreamInfo streamInfo)");
        // A null stream info is replaced by a default one, so the call still goes out to the zone
        // instead of being ignored.
        if (streamInfo == null) {
            streamInfo = new AllPlayStreamInfo();
        }
        final AllPlayStreamInfo asyncStreamInfo = streamInfo;
        // Unlike the other controls, this does not require a valid playlist, so it can be used to
        // take over a zone whose queue belongs to another controller.
        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            final Playlist playlist = zone.getPlaylist();
            // Turning on state checking here means that if the zone reports the same state as
            // before the new stream, that report is not passed to the listener.
            setStateCheck(true);

            synchronized (mPausedLock) {
                // The paused flag follows the requested start mode right away, before the zone
                // confirms it.
                mPaused = streamInfo.isPaused();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null && playlist != null) {
                        AllPlayUtils.checkError(playlist.playMediaItemList(
                                AllPlayUtils.getMediaItemList(asyncStreamInfo.getPlaylist().getItems()),
                                asyncStreamInfo.getCurrentIndex(),
                                asyncStreamInfo.getPlayerPosition(),
                                asyncStreamInfo.isPaused(),
                                AllPlayUtils.toPlayToLoop(asyncStreamInfo.getAllPlayLoopMode()),
                                AllPlayUtils.toPlayToShuffle(asyncStreamInfo.getAllPlayShuffleMode()),
                                asyncStreamInfo.getPlaylist().getUserData())
                        );
                    }
                }
            }).start();

        }
    }

    /**
     * This jumps playback to the previous item in the playback queue.
     */
    public void previous() {
        Log.d(TAG, "previous()");
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            synchronized (mPausedLock) {
                mPaused = false;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(zone != null)
                        AllPlayUtils.checkError(zone.previous());
                }
            }).start();

        }
    }

    /**
     * Removes a range of items in the playback queue.
     * @param startIndex The start of the range of items to remove
     * @param numberOfItems The number of items to remove
     */
    public void removeAllPlayMediaItems(final int startIndex, final int numberOfItems) {
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            final Playlist playlist = zone.getPlaylist();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null && playlist != null) {
                        AllPlayUtils.checkError(playlist.removeMediaItems(startIndex, numberOfItems));
                    }
                }
            }).start();

        }
    }

    /**
     * Seeks the specified time position.
     * @param position  The position from the start to seek to
     */
    public void seekTo(int position) {
        Log.d(TAG, "seekTo(" + position + ")");

        synchronized (mSeekLock) {
            if (isValidPlaylist() == false) {
                return;
            }

            // The target is recorded even when a seek is in flight, so the last requested position
            // is the one that finally reaches the zone.
            mSeekTarget = position;
            // Only one seek thread runs at a time. Later calls just overwrite mSeekTarget, and the
            // running SeekRunnable picks up the newest value when it finishes.
            if (mSeeking == false) {
                mSeeking = true;
                new Thread(new SeekRunnable(mSeekTarget)).start();
            }
        }
    }

    /**
     * This set the player listener to be notified when events occur during playback. AllPlayPlayerListener has ability to handle following callback
     * <ul>
     * <li> 1. onNowPlayingItemChanged</li>
     * <li> 2. onPlayerStateChanged</li>
     * <li> 3. onRequestError</li>
     * <li> 4. onPlaylistChanged</li>
     * <li> 5. onPlayBackInterrupted</li>
     * <li> 6. onVolumeChanged</li>
     * <li> 7. onVolumeEnabled</li>
     * <li> 8. onPlaybackError</li>
     * </ul>
     * @param listener to be notified when events occur
     */
    public void setAllPlayPlayerListener(AllPlayPlayerListener listener) {
        Log.d(TAG, "setAllPlayPlayerListener(final AllPlayPlayerListener listener)");
        mPlayerListener = listener;
    }

    /**
     * This sets the desired loop mode.
     * @param loopMode the loop mode
     */
    public void setLooping(final AllPlayLoopMode loopMode) {
        if (isValidPlaylist() == false) {
            return;
        }
        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            final Playlist playlist = zone.getPlaylist();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null && playlist != null)
                        AllPlayUtils.checkError(playlist.setLoopMode(AllPlayUtils.toPlayToLoop(loopMode)));
                }
            }).start();

        }
    }

    /**
     * This sets the shuffle mode.
     * @param shuffleMode the desired shuffle mode
     */
    public void setShuffle(final AllPlayShuffleMode shuffleMode) {
        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            final Playlist playlist = zone.getPlaylist();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (zone != null && playlist != null)
                        AllPlayUtils.checkError(playlist.setShuffleMode(AllPlayUtils.toPlayToShuffle(shuffleMode)));
                }
            }).start();

        }
    }

    void setStateCheck(boolean state) {
        mStateCheck = state;
    }

    /**
     * This sets the volume of this player.
     * @param volume is the new volume level.
     */
    public void setVolume(int volume) {
        Log.d(TAG, "setVolume(" + volume + ")");
        // Volume is set synchronously on the caller's thread and needs only a zone, not a valid
        // playlist.
        final Zone zone = mZone;
        if (zone != null) {
            zone.setVolume(volume);
        }
    }

    /**
     * Switching zones resets seeking and the state-dedupe flag and takes the new zone's state as
     * the baseline. As a result, the first onPlayerStateChanged after a switch always reaches the
     * listener.
     */
    synchronized void setZone(Zone zone) {
        synchronized (mSeekLock) {
            mSeeking = false;
        }
        synchronized (mSwitchStreamLock) {
            mZone = zone;
        }
        setStateCheck(false);
        mCurrentState = mZone != null ? mZone.getPlayerState() : PlayerState.STOPPED;
        checkValid();
    }

    /**
     * This stops playback.
     */
    public void stop() {
        Log.d(TAG, "stop()");
        if (isValidPlaylist() == false) {
            return;
        }
        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            synchronized (mPausedLock) {
                mPaused = true;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(zone != null)
                        AllPlayUtils.checkError(zone.stop());
                }
            }).start();

        }
    }

    /**
     * Replaces the playback queue of the zone with the given playlist.
     *
     * @param playlist the playlist to be updated
     * @param currentlyPlayingIndex index of the item currently playing
     */
    @Deprecated
    public void updatePlaylist(final AllPlayPlaylist playlist, final  int currentlyPlayingIndex) {
        Log.d(TAG, "updatePlaylist(final AllPlayPlaylist playlist)");

        if (isValidPlaylist() == false) {
            return;
        }

        synchronized (mSwitchStreamLock) {
            final Zone zone = mZone;
            if (zone == null)
                return;
            // The fetched playlist is not used. The replacement goes directly through
            // zone.updatePlaylist.
            zone.getPlaylist();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(zone != null)
                        AllPlayUtils.checkError(zone.updatePlaylist(AllPlayUtils.getMediaItemList(playlist.getItems()), currentlyPlayingIndex, playlist.getUserData()));
                }
            }).start();

        }
    }

    void updatePlaylistCache() {
        // The cache is emptied first, so any early return below leaves it empty rather than
        // holding items from a previous zone or playlist.
        clearPlaylistCache();

        // The zone is read once into a local so the check below can tell whether setZone replaced
        // it during the blocking getRange call.
        Zone zone = mZone;
        if (zone == null)
            return;

        Playlist playlist = zone.getPlaylist();
        if (playlist == null || !playlist.isMine())
            return;

        // Fetches the whole queue in one request, from index 0 up to size() items.
        PlaylistData data = playlist.getRange(0, playlist.size());
        // Only cache the result if the zone was not switched while loading
        if (data.error.equals(com.qualcomm.qce.allplay.controllersdk.Error.NONE) == false
            || playlist.isMine() == false
            || zone.equals(this.mZone) == false)
            return;

        // The cache is filled under its own monitor, so getPlaylist and clearPlaylistCache never
        // see user data and items from different loads.
        synchronized (mPlaylist) {
            AllPlayPlaylist loadedPlaylist = AllPlayUtils.fromPlayToPlaylist(playlist, data.mediaItemList);
            mPlaylist.setUserData(loadedPlaylist.getUserData());
            mPlaylist.setItems(loadedPlaylist.getItems());
        }
    }

    /**
     * Sends one seek to the zone and then either ends the seek chain or continues it with the
     * newest target.
     */
    private class SeekRunnable implements Runnable {
        private int mTarget;

        public SeekRunnable(int target) {
            mTarget = target;
        }

        @Override
        public void run() {
            // Checking validity and clearing mSeeking under the same monitor as seekTo keeps the
            // flag from staying true after the playlist becomes invalid. Otherwise later seekTo
            // calls would never start a thread.
            synchronized (mSeekLock) {
                if (isValidPlaylist() == false) {
                    mSeeking = false;
                    return;
                }

                synchronized (mSwitchStreamLock) {
                    if (mZone != null)
                        mZone.setPlayerPosition(mTarget);
                }

                // If seekTo ran again while this seek was being sent, mSeekTarget has moved on, so
                // a new runnable is started for the latest target instead of clearing the flag.
                // For example, seekTo(10), seekTo(20) and seekTo(30) in quick succession send 10
                // and then 30; 20 is never sent.
                if (mTarget == mSeekTarget) {
                    mSeeking = false;
                } else {
                    new Thread(new SeekRunnable(mSeekTarget)).start();
                }
            }
        }
    }
}
