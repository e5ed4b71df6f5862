/*
 * Backs a list with one row per player in the current zone, each row holding that player's own
 * volume seek bar. Rows are reused through VolumeHolder tags, and the adapter finds a player's row
 * by scanning the visible children of the ListView, so players scrolled out of view have no
 * holder. mVolumesMap remembers the last known volume of each player ID, so a row that is bound
 * again shows updates that arrived while it was off screen. User drags call player.setVolume
 * directly and notify the listener. While the master volume bar is held down, remote volume
 * updates are ignored and every player bar stops taking touch.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualcomm.qce.allplay.controllersdk.Player;
import com.qualcomm.qce.allplay.controllersdk.Zone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AllPlayVolumeListAdapter extends AllPlayBaseAdapter implements
        AllPlayVolumeSeekBar.OnVolumeSeekBarPressedListener {

    private final static String TAG = "AllPlayVolumeListAdapter";

    /**
     * onPlayerVolumeBarPressed is driven by volumeBarTouchTracking, so it reports whether any
     * player bar is held down, not which one.
     */
    interface OnPlayerVolumeChangedListener {
        void onUserChangePlayerVolume(Player player, int value);

        void onPlayerVolumeBarPressed(boolean isPressed);
    }

    /**
     * Set by onVolumeSeekBarPressed. While it is true, onPlayerVolumeChanged drops remote volume
     * changes so player bars do not move under the master bar.
     */
    private boolean mMasterVolumePressed = false;

    /**
     * Number of player seek bars currently being touched. It goes up on onStartTrackingTouch and
     * down on onStopTrackingTouch.
     */
    private Integer mVolumeBarPressedCount = 0;

    final OnPlayerVolumeChangedListener mOnPlayerVolumeChangedListener;

    private ListView mListView;
    /**
     * Maps player ID to an Integer volume. Entries are added the first time getView binds a player
     * and are overwritten by updatePlayerVolumeBar.
     */
    private final Map mVolumesMap;

    public AllPlayVolumeListAdapter(Context context, ListView listView,
            OnPlayerVolumeChangedListener onPlayerVolumeChangedListener) {
        super(context);

        // listview
        mListView = listView;

        // set listener
        mOnPlayerVolumeChangedListener = onPlayerVolumeChangedListener;

        // set data source
        List<Player> players = new ArrayList<Player>();
        // With no zone the list starts empty. The players are read once here, at construction.
        if (mAllPlayPlayer.getZone() != null) {
            players.addAll(mAllPlayPlayer.getZone().getPlayers());
        }
        setData(players);

        // volume map
        mVolumesMap = new HashMap();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VolumeHolder holder = null;

        final Object item = mPlayers.get(position);
        Player player = null;

        if (item instanceof Player) {
            player = (Player) item;
        }

        // A recycled view is reused only if its tag is a VolumeHolder. Any other view is replaced
        // by a freshly inflated row.
        if (convertView == null || !(convertView.getTag() instanceof VolumeHolder)) {
            convertView = mInflater.inflate(R.layout.all_play_list_item_device_volume,
                    parent, false);
            holder = new VolumeHolder(this, player, convertView);
            convertView.setTag(holder);

        } else {
            holder = (VolumeHolder) convertView.getTag();
            holder.setPlayer(player);
        }

        // update() sets the bar to the player's live volume. The cached value below then overrides
        // it, so the cache decides what the row shows.
        holder.update();

        // The cache is seeded from the player only the first time it sees this ID. After that, the
        // stored value is kept, which updatePlayerVolumeBar may have changed while the row was off
        // screen.
        if (!mVolumesMap.containsKey(player.getID())) {
            mVolumesMap.put(player.getID(), player.getVolume());
        }
        holder.updatePlayerVolume((Integer) mVolumesMap.get(player.getID()));

        return convertView;
    }

    /**
     * Returns -1 when player is null or its row is not currently visible, so -1 means "no bar",
     * not a volume.
     */
    int getVolumeBarValue(Player player) {
        if (player != null) {
            VolumeHolder holder = getVolumeHolder(player);
            if (holder != null) {
                return holder.getVolumeValue();
            }
        }
        return -1;
    }

    /**
     * Only visible rows are searched, and holders are matched with Player.equals. A player whose
     * row is scrolled away gets null.
     */
    VolumeHolder getVolumeHolder(Player player) {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            final View view = mListView.getChildAt(i);
            if (view != null && (view.getTag() instanceof VolumeHolder)) {
                VolumeHolder holder = (VolumeHolder) view.getTag();
                if (holder.getPlayer().equals(player)) {
                    return holder;
                }
            }
        }
        return null;
    }

    boolean isPlayerSettingVolume(Player player) {
        if (player != null) {
            VolumeHolder holder = getVolumeHolder(player);
            if (holder != null) {
                return holder.isSettingVolume();
            }
        }
        return false;
    }

    @Override
    public void onPlayerInputSelectorChanged(Player player, String inputSelector) {
    }

    @Override
    public void onPlayerInterruptibleChanged(Player player, boolean isInterruptible) {
    }

    @Override
    public void onPlayerPartyModeEnabledChanged(Player player, boolean enabled) {
    }

    @Override
    public void onPlayerVolumeChanged(Player player) {
        // Don't update volume bar while the master volume bar is pressed.
        if (!mMasterVolumePressed) {
            updatePlayerVolumeBar(player, player.getVolume());
        }
    }

    @Override
    public void onPlayerVolumeEnabledChanged(Player player, boolean enabled) {
    }

    @Override
    public void onVolumeSeekBarPressed(boolean isPressed) {
        // Acts only when the state actually changes, so repeated presses or releases with the same
        // value do nothing. Only rows that are visible get touch turned off or back on.
        if (isPressed != mMasterVolumePressed) {
            mMasterVolumePressed = isPressed;

            // Disable/Enable the players' volume bars while the master volume
            // bar is pressed.
            Zone zone = mAllPlayPlayer.getZone();
            if (zone != null) {
                for (Player player : zone.getPlayers()) {
                    VolumeHolder holder = getVolumeHolder(player);
                    if (holder != null) {
                        holder.enableTouch(!isPressed);
                    }
                }
            }
        }
    }

    @Override
    public void onZoneChanged(Zone zone) {
    }

    @Override
    public void onZoneCurrentlyPlayingItemChanged() {
    }

    @Override
    public void onZoneListChanged(List<Zone> zoneList) {
    }

    @Override
    public void onZonePlayerStateChanged() {
    }

    /**
     * The cache is updated even when the row is hidden or being dragged, so a later bind shows the
     * newest value. The bar itself is left alone while the user is pressing it, so it does not
     * jump under their finger.
     */
    void updatePlayerVolumeBar(Player player, int volume) {
        if (player != null) {
            mVolumesMap.put(player.getID(), volume);
            VolumeHolder holder = getVolumeHolder(player);
            if (holder != null) {
                if (!holder.isSettingVolume()) {
                    holder.updatePlayerVolume(volume);
                }
            }
        }
    }

    /**
     * The listener is called only while the count is 0 or 1. Example: the first press goes 0→1 and
     * reports true. A second finger goes 1→2 and reports nothing. Lifting one finger goes 2→1 and
     * reports true again. Lifting the last goes 1→0 and reports false.
     */
    void volumeBarTouchTracking(boolean isPressed) {
        synchronized (mVolumeBarPressedCount) {
            if (isPressed) {
                mVolumeBarPressedCount++;
            } else {
                mVolumeBarPressedCount--;
            }

            // Only trigger callback when mVolumeBarPressedCount < 2.
            if (mVolumeBarPressedCount <= 1) {
                if (mOnPlayerVolumeChangedListener != null) {
                    boolean pressed = false;
                    if (mVolumeBarPressedCount > 0) {
                        pressed = true;
                    } else {
                        pressed = false;
                    }

                    mOnPlayerVolumeChangedListener.onPlayerVolumeBarPressed(pressed);
                }
            }
        }
    }

    /**
     * ViewHolder for the volume bar.
     */
    class VolumeHolder implements SeekBar.OnSeekBarChangeListener {

        private Player mPlayer;
        private TextView mDeviceTextView;
        private AllPlayVolumeSeekBar mVolumeBar;

        public VolumeHolder(AllPlayVolumeListAdapter adapter, Player player, View view) {
            mPlayer = player;
            mDeviceTextView = (TextView) view.findViewById(R.id.allplay_device_name);
            mVolumeBar = (AllPlayVolumeSeekBar) view
                    .findViewById(R.id.allplay_device_volume_bar);
        }

        void enableTouch(boolean enable) {
            mVolumeBar.enableTouch(enable);
        }

        public Player getPlayer() {
            return mPlayer;
        }

        public void setPlayer(Player player) {
            mPlayer = player;
        }

        /**
         * The request is dropped when the player has volume disabled, though the listener is still
         * told of the value by the callers.
         */
        private void setVolume(int value) {
            Log.v(TAG, "setVolume(" + mPlayer.getDisplayName() + ", " + value + ")");
            if (mPlayer.isVolumeEnabled()) {
                mPlayer.setVolume(value);
            }
        }

        int getVolumeValue() {
            return mVolumeBar.getProgress();
        }

        /*
         * True while the volume bar is pressed.
         */
        boolean isSettingVolume() {
            return mVolumeBar.isPressed();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser check filters out setProgress calls made by update and
            // updatePlayerVolume, so values set by code are not sent back to the player as new
            // requests.
            if (fromUser) {
                setVolume(progress);
                if (mOnPlayerVolumeChangedListener != null) {
                    mOnPlayerVolumeChangedListener.onUserChangePlayerVolume(mPlayer, progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            volumeBarTouchTracking(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The position at release is applied and reported once more before the touch count is
            // lowered.
            setVolume(seekBar.getProgress());
            if (mOnPlayerVolumeChangedListener != null) {
                mOnPlayerVolumeChangedListener.onUserChangePlayerVolume(mPlayer,
                        seekBar.getProgress());
            }
            volumeBarTouchTracking(false);
        }

        /**
         * Re-binds everything from the current player, including registering this holder as the
         * listener, because a reused holder may now hold a different player.
         */
        public void update() {
            mDeviceTextView.setText(mPlayer.getDisplayName());
            mVolumeBar.setMax(mPlayer.getMaxVolume());
            mVolumeBar.setProgress(mPlayer.getVolume());
            mVolumeBar.setOnSeekBarChangeListener(this);

            // Update volume seekbar status
            updatePlayerVolumeBar();
        }

        /**
         * Update the volume seekbar status Enable or disable the volume seekbar
         * Set volume bar half transparent if it is disabled.
         */
        private void updatePlayerVolumeBar() {
            // A disabled bar is drawn at alpha 100 out of 255 and cannot be dragged.
            final boolean enabled = mPlayer.isVolumeEnabled();
            Log.d(TAG, "updatePlayerVolumeEnabled with enabled " + enabled + " for player "
                    + mPlayer.getDisplayName());
            mVolumeBar.setEnabled(enabled);
            if (enabled) {
                mVolumeBar.getProgressDrawable().setAlpha(255);
            } else {
                mVolumeBar.getProgressDrawable().setAlpha(100);
            }
        }

        /**
         * When volume is disabled the bar keeps its previous position, even though the cache in
         * the adapter was already updated.
         */
        void updatePlayerVolume(int volume) {
            // Only update UI when volume is enabled
            if (mPlayer.isVolumeEnabled()) {
                mVolumeBar.setProgress(volume);
            }
        }

    }
}
