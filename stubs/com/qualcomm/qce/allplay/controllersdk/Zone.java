// Stand-in for the AllPlay controller SDK's Zone: one speaker or a group of speakers playing together, kept by PlayerManager.
package com.qualcomm.qce.allplay.controllersdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone plays its playlist on its players, lead first. Its state is guarded by the
 * PlayerManager's monitor; the requests report what they change to the listener. The position
 * runs on while the zone is playing.
 */
public class Zone {

    /** Below this position (ms) previous() goes to the previous item instead of restarting. */
    private static final int RESTART_POSITION = 3000;

    final PlayerManager mManager;
    final String mId;
    final List<Player> mPlayers = new ArrayList<Player>();
    final Playlist mPlaylist = new Playlist(this);
    PlayerState mState = PlayerState.STOPPED;
    /** Position (ms) at mMark. */
    int mPosition;
    long mMark;

    Zone(PlayerManager manager, String id) {
        mManager = manager;
        mId = id;
    }

    public String getID() {
        return mId;
    }

    /**
     * @return the players' names, lead first, joined with " + "
     */
    public String getDisplayName() {
        synchronized (mManager) {
            StringBuilder name = new StringBuilder();
            for (Player player : mPlayers) {
                if (name.length() > 0) {
                    name.append(" + ");
                }
                name.append(player.mName);
            }
            return name.toString();
        }
    }

    public Player getLeadPlayer() {
        synchronized (mManager) {
            return mPlayers.get(0);
        }
    }

    public List<Player> getPlayers() {
        synchronized (mManager) {
            return new ArrayList<Player>(mPlayers);
        }
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public PlayerState getPlayerState() {
        synchronized (mManager) {
            return mState;
        }
    }

    public int getPlayerPosition() {
        synchronized (mManager) {
            return position();
        }
    }

    public Error setPlayerPosition(int position) {
        synchronized (mManager) {
            mPosition = Math.max(0, position);
            mMark = System.currentTimeMillis();
        }
        return Error.NONE;
    }

    public int getMaxVolume() {
        return Player.MAX_VOLUME;
    }

    /**
     * @return the mean of the players' volumes
     */
    public int getVolume() {
        synchronized (mManager) {
            return volume();
        }
    }

    /**
     * Moves the players' volumes so that their mean becomes the volume: turning down scales each
     * volume, turning up scales what each has left to the maximum.
     */
    public Error setVolume(int volume) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            int oldVolume = volume();
            int newVolume = Math.max(0, Math.min(Player.MAX_VOLUME, volume));
            for (Player player : mPlayers) {
                if (newVolume < oldVolume) {
                    player.setVolume((int) Math.round(player.mVolume * (double) newVolume / oldVolume), reports);
                } else if (newVolume > oldVolume) {
                    player.setVolume(Player.MAX_VOLUME - (int) Math.round((Player.MAX_VOLUME - player.mVolume)
                            * (double) (Player.MAX_VOLUME - newVolume) / (Player.MAX_VOLUME - oldVolume)), reports);
                }
            }
        }
        mManager.report(reports);
        return Error.NONE;
    }

    public boolean isVolumeEnabled() {
        return true;
    }

    /**
     * @return false while another source uses one of the players
     */
    public boolean isInterruptible() {
        synchronized (mManager) {
            for (Player player : mPlayers) {
                if (!player.mInterruptible) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The speakers play sound only.
     */
    public boolean isVideoSupported() {
        return false;
    }

    /**
     * Plays the current item, or the first one if none is current. A zone with an empty playlist
     * stays stopped.
     */
    public Error play() {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            if (mState != PlayerState.PLAYING && mPlaylist.mItems.size() > 0) {
                if (mPlaylist.mIndex < 0) {
                    playItem(0, reports);
                } else {
                    setState(PlayerState.PLAYING, reports);
                }
            }
        }
        mManager.report(reports);
        return Error.NONE;
    }

    public Error pause() {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            if (mState == PlayerState.PLAYING) {
                setState(PlayerState.PAUSED, reports);
            }
        }
        mManager.report(reports);
        return Error.NONE;
    }

    public Error stop() {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            stop(reports);
        }
        mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Plays the next item. After the last one it starts over when looping over all items, else it
     * stops.
     */
    public Error next() {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            int size = mPlaylist.mItems.size();
            if (size > 0) {
                int index = mPlaylist.mIndex + 1;
                if (index < size) {
                    playItem(index, reports);
                } else if (mPlaylist.mLoopMode == LoopMode.ALL) {
                    playItem(0, reports);
                } else {
                    stop(reports);
                }
            }
        }
        mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Restarts the current item once it has played a while, else plays the previous one.
     */
    public Error previous() {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            if (position() > RESTART_POSITION && mPlaylist.mIndex >= 0) {
                playItem(mPlaylist.mIndex, reports);
            } else {
                playPrevious(reports);
            }
        }
        mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Plays the previous item; before the first one it goes to the last when looping over all
     * items, else it stays on the first.
     */
    public Error forcePrevious() {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            playPrevious(reports);
        }
        mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Replaces the playlist, keeping the play state; an empty playlist stops.
     */
    public Error updatePlaylist(List<MediaItem> items, int index, String userData) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            mPlaylist.mItems.clear();
            mPlaylist.mItems.addAll(items);
            mPlaylist.mIndex = items.isEmpty() ? -1 : Math.max(0, Math.min(index, items.size() - 1));
            mPlaylist.mUserData = userData;
            mPlaylist.mMine = true;
            reports.add(listener -> listener.onPlaylistChanged(mPlaylist));
            if (items.isEmpty()) {
                stop(reports);
            }
        }
        mManager.report(reports);
        return Error.NONE;
    }

    /**
     * Takes over what the other zone is playing: its playlist, state and position.
     */
    void takePlayback(Zone zone) {
        mPlaylist.mItems.addAll(zone.mPlaylist.mItems);
        mPlaylist.mIndex = zone.mPlaylist.mIndex;
        mPlaylist.mLoopMode = zone.mPlaylist.mLoopMode;
        mPlaylist.mShuffleMode = zone.mPlaylist.mShuffleMode;
        mPlaylist.mUserData = zone.mPlaylist.mUserData;
        mPlaylist.mMine = zone.mPlaylist.mMine;
        mState = zone.mState;
        mPosition = zone.position();
        mMark = System.currentTimeMillis();
    }

    /**
     * Moves to the state, carrying the position over, and reports it.
     */
    void setState(final PlayerState state, List<PlayerManager.Report> reports) {
        mPosition = position();
        mMark = System.currentTimeMillis();
        mState = state;
        reports.add(listener -> listener.onZonePlayerStateChanged(this, state));
    }

    /**
     * Plays the item at the index from its start.
     */
    void playItem(int index, List<PlayerManager.Report> reports) {
        mPlaylist.mIndex = index;
        setState(PlayerState.PLAYING, reports);
        mPosition = 0;
    }

    void stop(List<PlayerManager.Report> reports) {
        if (mState != PlayerState.STOPPED) {
            setState(PlayerState.STOPPED, reports);
        }
        mPosition = 0;
    }

    private void playPrevious(List<PlayerManager.Report> reports) {
        int size = mPlaylist.mItems.size();
        if (size > 0) {
            int index = mPlaylist.mIndex - 1;
            if (index < 0) {
                index = mPlaylist.mLoopMode == LoopMode.ALL ? size - 1 : 0;
            }
            playItem(index, reports);
        }
    }

    private int position() {
        if (mState == PlayerState.PLAYING) {
            return mPosition + (int) (System.currentTimeMillis() - mMark);
        }
        return mPosition;
    }

    private int volume() {
        int sum = 0;
        for (Player player : mPlayers) {
            sum += player.mVolume;
        }
        return (int) Math.round(sum / (double) mPlayers.size());
    }
}
