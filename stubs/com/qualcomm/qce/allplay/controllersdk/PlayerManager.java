// Stand-in for the AllPlay controller SDK's PlayerManager: the speakers on the network, their zones and groups, kept in memory.
package com.qualcomm.qce.allplay.controllersdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the speakers (players) on the network and the zones they play in. A speaker on its own is
 * a one-player zone; a group is a zone of several players, lead first. Zone, Player and Playlist
 * objects stay the same for as long as they exist, so callers may compare them.
 * <p>
 * All state is guarded by this object's monitor, which is never held while the listener runs:
 * changes are reported on the calling thread once the monitor is released, so a listener may call
 * back in from any thread. Nothing here waits for the main looper.
 * <p>
 * A test or the app's start puts a speaker on the network with {@link #addSpeaker} and takes it off
 * with {@link #removeSpeaker}. While the manager is stopped it sees no zones and reports nothing.
 */
public class PlayerManager {

    /** A change to report to the listener once the monitor is released. */
    interface Report {
        void to(IControllerEventListener listener);
    }

    private static PlayerManager sInstance;

    private final List<Player> mPlayers = new CopyOnWriteArrayList<Player>();
    private final List<Zone> mZones = new CopyOnWriteArrayList<Zone>();
    private volatile IControllerEventListener mListener;
    private volatile boolean mStarted;
    private volatile boolean mStandby;
    private int mGroupCount;

    private PlayerManager() {
    }

    public static synchronized PlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PlayerManager();
        }
        return sInstance;
    }

    public void setControllerEventListener(IControllerEventListener listener) {
        mListener = listener;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public boolean isStandby() {
        return mStandby;
    }

    public void setStandby(boolean standby) {
        mStandby = standby;
    }

    public List<Zone> getAvailableZones() {
        return mStarted ? new ArrayList<Zone>(mZones) : new ArrayList<Zone>();
    }

    /**
     * @return the speakers that can join a group: party mode on and not in use by another source
     */
    public List<Player> getPartyModeEnabledPlayers() {
        List<Player> players = new ArrayList<Player>();
        if (mStarted) {
            for (Player player : mPlayers) {
                if (player.mPartyMode && player.mInterruptible) {
                    players.add(player);
                }
            }
        }
        return players;
    }

    /**
     * Groups the players in a new zone led by the first one.
     */
    public Error createZone(List<Player> players) {
        return createZone(players.get(0), players);
    }

    /**
     * Groups the lead and the players in a new zone, lead first. The new zone goes on with what the
     * lead's zone was playing, and is listed before this returns. A player that has left the
     * network makes it fail with INVALID_OBJECT, grouping nothing.
     */
    public Error createZone(Player lead, List<Player> players) {
        List<Report> reports = new ArrayList<Report>();
        synchronized (this) {
            List<Player> members = new ArrayList<Player>();
            members.add(lead);
            for (Player player : players) {
                if (!members.contains(player)) {
                    members.add(player);
                }
            }
            if (!mPlayers.containsAll(members)) {
                return Error.INVALID_OBJECT;
            }
            final Zone zone = new Zone(this, "group-" + (++mGroupCount));
            zone.takePlayback(members.get(0).mZone);
            setPlayers(zone, members, reports);
            mZones.add(zone);
            reports.add(listener -> listener.onZoneAdded(zone));
        }
        report(reports);
        return Error.NONE;
    }

    /**
     * Makes the players the zone's players; the lead stays first if it is kept. Dropped players
     * get zones of their own. A zone left without players goes away. Players that have left the
     * network are left out; a zone no longer on the network is left as it is.
     */
    public Error editZone(final Zone zone, List<Player> players) {
        List<Report> reports = new ArrayList<Report>();
        synchronized (this) {
            if (mZones.contains(zone)) {
                List<Player> members = new ArrayList<Player>();
                Player lead = zone.mPlayers.get(0);
                if (players.contains(lead)) {
                    members.add(lead);
                }
                for (Player player : players) {
                    if (!members.contains(player)) {
                        members.add(player);
                    }
                }
                members.retainAll(mPlayers);
                if (members.isEmpty()) {
                    deleteZone(zone, reports);
                } else {
                    setPlayers(zone, members, reports);
                    reports.add(listener -> listener.onZonePlayersListChanged(zone));
                }
            }
        }
        report(reports);
        return Error.NONE;
    }

    /**
     * Splits the zone: it goes away and each of its players gets a zone of its own.
     */
    public Error deleteZone(Zone zone) {
        List<Report> reports = new ArrayList<Report>();
        synchronized (this) {
            deleteZone(zone, reports);
        }
        report(reports);
        return Error.NONE;
    }

    /**
     * Puts a speaker on the network in a zone of its own and reports the new zone. A speaker whose
     * id is already on the network is left as it is.
     *
     * @param id stable id of the speaker
     * @param name display name
     * @param partyMode whether the speaker can join groups
     * @param interruptible false while another source (Bluetooth, line in, another app) uses it
     * @param volume volume from 0 to {@link Player#MAX_VOLUME}
     */
    public void addSpeaker(String id, String name, boolean partyMode, boolean interruptible, int volume) {
        List<Report> reports = new ArrayList<Report>();
        synchronized (this) {
            for (Player player : mPlayers) {
                if (player.mId.equals(id)) {
                    return;
                }
            }
            Player player = new Player(this, id, name, partyMode, interruptible);
            player.mVolume = Math.max(0, Math.min(Player.MAX_VOLUME, volume));
            mPlayers.add(player);
            addSingleZone(player, reports);
        }
        report(reports);
    }

    /**
     * Takes a speaker off the network. Its zone goes away, or, for a group, loses the speaker.
     *
     * @param id id given to {@link #addSpeaker}
     */
    public void removeSpeaker(String id) {
        List<Report> reports = new ArrayList<Report>();
        synchronized (this) {
            for (Player player : mPlayers) {
                if (player.mId.equals(id)) {
                    mPlayers.remove(player);
                    List<Player> gone = new ArrayList<Player>();
                    gone.add(player);
                    leaveZone(player.mZone, gone, reports);
                }
            }
        }
        report(reports);
    }

    /**
     * Hands the changes to the listener. Must be called without holding this object's monitor.
     */
    void report(List<Report> reports) {
        IControllerEventListener listener = mListener;
        if (listener != null && mStarted) {
            for (Report report : reports) {
                report.to(listener);
            }
        }
    }

    /**
     * A zone no longer on the network is left as it is.
     */
    private void deleteZone(Zone zone, List<Report> reports) {
        if (mZones.contains(zone)) {
            removeZone(zone, reports);
            for (Player player : zone.mPlayers) {
                addSingleZone(player, reports);
            }
        }
    }

    /**
     * Makes members the zone's players, in order. Players dropped from the zone get zones of their
     * own; the zones the other members come from lose them.
     */
    private void setPlayers(Zone zone, List<Player> members, List<Report> reports) {
        for (Player player : zone.mPlayers) {
            if (!members.contains(player)) {
                addSingleZone(player, reports);
            }
        }
        Set<Zone> sources = new LinkedHashSet<Zone>();
        for (Player player : members) {
            if (player.mZone != zone) {
                sources.add(player.mZone);
            }
        }
        for (Zone source : sources) {
            leaveZone(source, members, reports);
        }
        zone.mPlayers.clear();
        zone.mPlayers.addAll(members);
        for (Player player : members) {
            player.mZone = zone;
        }
    }

    /**
     * Takes the players out of the zone. A zone that would be left empty goes away instead and
     * keeps its players, so the listener sees what it held.
     */
    private void leaveZone(final Zone zone, List<Player> players, List<Report> reports) {
        List<Player> remaining = new ArrayList<Player>(zone.mPlayers);
        remaining.removeAll(players);
        if (remaining.isEmpty()) {
            removeZone(zone, reports);
        } else {
            zone.mPlayers.retainAll(remaining);
            reports.add(listener -> listener.onZonePlayersListChanged(zone));
        }
    }

    private void addSingleZone(Player player, List<Report> reports) {
        final Zone zone = new Zone(this, player.mId);
        zone.mPlayers.add(player);
        player.mZone = zone;
        mZones.add(zone);
        reports.add(listener -> listener.onZoneAdded(zone));
    }

    /**
     * A zone that goes away stops playing without a report of its own.
     */
    private void removeZone(final Zone zone, List<Report> reports) {
        mZones.remove(zone);
        zone.mState = PlayerState.STOPPED;
        zone.mPosition = 0;
        reports.add(listener -> listener.onZoneRemoved(zone));
    }
}
