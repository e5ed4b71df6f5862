// Stand-in for the AllPlay controller SDK's Playlist: the queue a zone plays, kept by PlayerManager.
package com.qualcomm.qce.allplay.controllersdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of a zone. Its state is guarded by the PlayerManager's monitor; the requests report
 * what they change to the listener. The current item is the one at the playing index, -1 for
 * none; a playlist with items always has one. It is this controller's ("mine") once this
 * controller has loaded it.
 */
public class Playlist {

    final Zone mZone;
    final List<MediaItem> mItems = new ArrayList<MediaItem>();
    int mIndex = -1;
    LoopMode mLoopMode = LoopMode.NONE;
    ShuffleMode mShuffleMode = ShuffleMode.LINEAR;
    String mUserData = "";
    boolean mMine;

    Playlist(Zone zone) {
        mZone = zone;
    }

    public Zone getZone() {
        return mZone;
    }

    public boolean isMine() {
        synchronized (mZone.mManager) {
            return mMine;
        }
    }

    public String getUserData() {
        synchronized (mZone.mManager) {
            return mUserData;
        }
    }

    public int size() {
        synchronized (mZone.mManager) {
            return mItems.size();
        }
    }

    public int getIndexPlaying() {
        synchronized (mZone.mManager) {
            return mIndex;
        }
    }

    public MediaItem getCurrentItem() {
        synchronized (mZone.mManager) {
            return mIndex >= 0 ? mItems.get(mIndex) : null;
        }
    }

    /**
     * @return the item next() would play: the same one when looping over one item, the first one
     *         after the last when looping over all, else null after the last
     */
    public MediaItem getNextItem() {
        synchronized (mZone.mManager) {
            if (mIndex < 0) {
                return null;
            }
            if (mLoopMode == LoopMode.ONE) {
                return mItems.get(mIndex);
            }
            if (mIndex + 1 < mItems.size()) {
                return mItems.get(mIndex + 1);
            }
            return mLoopMode == LoopMode.ALL ? mItems.get(0) : null;
        }
    }

    /**
     * @return the items from start, at most count of them
     */
    public PlaylistData getRange(int start, int count) {
        synchronized (mZone.mManager) {
            int from = Math.max(0, Math.min(start, mItems.size()));
            int to = Math.max(from, Math.min(mItems.size(), from + count));
            return new PlaylistData(Error.NONE, new ArrayList<MediaItem>(mItems.subList(from, to)));
        }
    }

    public LoopMode getLoopMode() {
        synchronized (mZone.mManager) {
            return mLoopMode;
        }
    }

    public ShuffleMode getShuffleMode() {
        synchronized (mZone.mManager) {
            return mShuffleMode;
        }
    }

    public Error setLoopMode(final LoopMode loopMode) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            mLoopMode = loopMode;
            reports.add(listener -> listener.onPlaylistLoopStateChanged(this, loopMode));
        }
        mZone.mManager.report(reports);
        return Error.NONE;
    }

    public Error setShuffleMode(final ShuffleMode shuffleMode) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            mShuffleMode = shuffleMode;
            reports.add(listener -> listener.onPlaylistShuffleStateChanged(this, shuffleMode));
        }
        mZone.mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Loads the items and plays, or holds paused, the one at the index from the position. The
     * playlist becomes this controller's.
     */
    public Error playMediaItemList(List<MediaItem> items, int index, int position, boolean paused,
            LoopMode loopMode, ShuffleMode shuffleMode, String userData) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            mItems.clear();
            mItems.addAll(items);
            mLoopMode = loopMode;
            mShuffleMode = shuffleMode;
            mUserData = userData;
            mMine = true;
            reports.add(listener -> listener.onPlaylistChanged(this));
            if (items.isEmpty()) {
                mIndex = -1;
                mZone.stop(reports);
            } else {
                mIndex = index >= 0 && index < items.size() ? index : 0;
                mZone.setState(paused ? PlayerState.PAUSED : PlayerState.PLAYING, reports);
                mZone.mPosition = Math.max(0, position);
            }
        }
        mZone.mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Plays the item at the index from its start.
     */
    public Error playAtIndex(int index) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            if (index >= 0 && index < mItems.size()) {
                mZone.playItem(index, reports);
            }
        }
        mZone.mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Inserts the item at the index (appends it for an index out of range); the current item
     * stays current, and an item added to an empty playlist becomes current.
     */
    public Error addMediaItem(int index, MediaItem item, boolean playNow, IControllerCallback callback) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        items.add(item);
        return addMediaItemList(index, items, playNow, callback);
    }

    /**
     * Inserts the items at the index, as addMediaItem does; with playNow the first of them plays.
     */
    public Error addMediaItemList(int index, List<MediaItem> items, boolean playNow, IControllerCallback callback) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            if (index < 0 || index > mItems.size()) {
                index = mItems.size();
            }
            mItems.addAll(index, items);
            if (mIndex >= index) {
                mIndex += items.size();
            } else if (mIndex < 0 && mItems.size() > 0) {
                mIndex = 0;
            }
            reports.add(listener -> listener.onPlaylistChanged(this));
            if (playNow && !items.isEmpty()) {
                mZone.playItem(index, reports);
            }
        }
        mZone.mManager.report(reports);
        if (callback != null) {
            callback.call(Error.NONE);
        }
        return Error.NONE;
    }

    /**
     * Moves count items from start so that the first of them ends up at newIndex; the current item
     * stays current.
     */
    public Error moveMediaItems(int start, int count, int newIndex) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            int from = Math.max(0, Math.min(start, mItems.size()));
            int to = Math.max(from, Math.min(mItems.size(), from + count));
            MediaItem current = mIndex >= 0 ? mItems.get(mIndex) : null;
            List<MediaItem> moved = new ArrayList<MediaItem>(mItems.subList(from, to));
            mItems.subList(from, to).clear();
            mItems.addAll(Math.max(0, Math.min(newIndex, mItems.size())), moved);
            mIndex = mItems.indexOf(current);
            reports.add(listener -> listener.onPlaylistChanged(this));
        }
        mZone.mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Removes count items from start. If the current item goes, the one that takes its place (or
     * the new last one) becomes current from its start; an emptied playlist stops.
     */
    public Error removeMediaItems(int start, int count) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            int from = Math.max(0, Math.min(start, mItems.size()));
            int to = Math.max(from, Math.min(mItems.size(), from + count));
            mItems.subList(from, to).clear();
            reports.add(listener -> listener.onPlaylistChanged(this));
            if (mIndex >= to) {
                mIndex -= to - from;
            } else if (mIndex >= from) {
                if (mItems.isEmpty()) {
                    mIndex = -1;
                    mZone.stop(reports);
                } else {
                    mIndex = Math.min(from, mItems.size() - 1);
                    mZone.setState(mZone.mState, reports);
                    mZone.mPosition = 0;
                }
            }
        }
        mZone.mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Empties the playlist and stops.
     */
    public Error clear() {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mZone.mManager) {
            mItems.clear();
            mIndex = -1;
            reports.add(listener -> listener.onPlaylistChanged(this));
            mZone.stop(reports);
        }
        mZone.mManager.report(reports);
        return Error.NONE;
    }
}
