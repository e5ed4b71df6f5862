// Stand-in for the AllPlay controller SDK's Player: one speaker on the network, kept by PlayerManager.
package com.qualcomm.qce.allplay.controllersdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A speaker. Its state is guarded by the PlayerManager's monitor.
 */
public class Player {

    /** Highest volume of every speaker. */
    public static final int MAX_VOLUME = 100;

    final PlayerManager mManager;
    final String mId;
    final String mName;
    final boolean mPartyMode;
    final boolean mInterruptible;
    int mVolume;
    /** The zone the speaker plays in. */
    Zone mZone;

    Player(PlayerManager manager, String id, String name, boolean partyMode, boolean interruptible) {
        mManager = manager;
        mId = id;
        mName = name;
        mPartyMode = partyMode;
        mInterruptible = interruptible;
    }

    public String getDisplayName() {
        return mName;
    }

    public String getID() {
        return mId;
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public int getVolume() {
        synchronized (mManager) {
            return mVolume;
        }
    }

    /**
     * The speakers' volume control is never switched off.
     */
    public boolean isVolumeEnabled() {
        return true;
    }

    /**
     * Sets the volume, kept within 0 and the maximum, and reports a change.
     */
    public Error setVolume(int volume) {
        List<PlayerManager.Report> reports = new ArrayList<PlayerManager.Report>();
        synchronized (mManager) {
            setVolume(volume, reports);
        }
        mManager.report(reports);
        return Error.NONE;
    }

    void setVolume(int volume, List<PlayerManager.Report> reports) {
        final int newVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
        if (newVolume != mVolume) {
            mVolume = newVolume;
            reports.add(listener -> listener.onPlayerVolumeStateChanged(this, newVolume));
        }
    }
}
