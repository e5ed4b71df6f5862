/*
 * Backs a list for choosing which party-mode-enabled players form a group: an instruction row
 * comes first, then one checkbox row per player. The constructor loads the players from
 * AllPlayController and builds a map from player ID to checked state. It preselects the players of
 * the zone being edited or, when creating a group, the only player of the current player's zone.
 * Controller callbacks reload the players on the main thread, where the map is reconciled. Each
 * tap writes the map and reports the checked count to the listener, and getSelectedPlayer turns
 * the map back into players.
 */
package com.qualcomm.qce.allplay.clicksdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qualcomm.qce.allplay.controllersdk.Player;
import com.qualcomm.qce.allplay.controllersdk.Zone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the group player selection page that shows the checkbox status
 * of each player.
 */
class AllPlayGroupListAdapter extends AllPlayBaseAdapter {

    private static final String TAG = "AllPlayGroupListAdapter";
    /**
     * Maps player ID to a Boolean checked state. After initSelectedMap or updateSelectedMap it
     * holds exactly one entry for each Player in mPlayers.
     */
    Map mSelectedMap;
    /**
     * Null when a new group is being created; otherwise its players start checked and the
     * instruction row describes what it is playing.
     */
    private Zone mEditZone;
    final OnGroupDeviceClickedListener mGroupDeviceClickedListener;

    /**
     * Constructor.
     * @param context
     *            the context
     * @param editZone
     *            the zone is in edit process, it will set this variable if user
     *            is in editing zone
     * @param deviceClickedListener
     *            the checkbox listener
     */
    public AllPlayGroupListAdapter(final Context context, final Zone editZone,
    		final OnGroupDeviceClickedListener deviceClickedListener) {
        super(context);
        // Must be assigned before initSelectedMap runs, because that method reports the initial
        // count through this listener.
        mGroupDeviceClickedListener = deviceClickedListener;
        mEditZone = editZone;
        List<Object> toSet = new ArrayList<Object>();
        toSet.addAll(AllPlayController.getInstance().getPartyModeEnabledPlayers());
        // setData puts a null at index 0, so position 0 is the instruction row and players start
        // at position 1.
        setData(toSet);
        initSelectedMap();
    }

    /**
     * @return the number of checked players
     */
    final int getSelectedCount() {
        // Counts the true values in the map; for {a:true, b:false, c:true} the result is 2, and an
        // empty map gives 0.
        int count = 0;
        Iterator<Map.Entry<String, Boolean>> iter = mSelectedMap.entrySet()
                .iterator();

        while (iter.hasNext()) {
            Map.Entry<String, Boolean> entry = iter.next();
            if (entry.getValue()) {
                count++;
            }
        }
        return count;

    }

    /**
     * Volume does not change which rows are shown or how they read, so nothing is reloaded.
     */
    @Override
    public void onPlayerVolumeChanged(final Player player) {

    }

    @Override
    public void onZoneChanged(final Zone zone) {
        // Each change callback rebuilds the list from the controller's current party-mode-enabled
        // players rather than applying the change itself.
        update();
    }

    @Override
    public void onZoneListChanged(final List zoneList) {
        update();
    }

    @Override
    public void onZonePlayerStateChanged() {
        update();
    }

    @Override
    public void onZoneCurrentlyPlayingItemChanged() {
        update();
    }

    @Override
    public void onPlayerPartyModeEnabledChanged(final Player player,
            final boolean enabled) {
        update();

    }

    @Override
    public void onPlayerVolumeEnabledChanged(final Player player,
            final boolean enabled) {

    }

    @Override
    public void onPlayerInputSelectorChanged(final Player player,
            final String inputSelectorId) {

        update();
    }

    @Override
    public void onPlayerInterruptibleChanged(final Player player,
            final boolean interruptible) {

        update();
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // the first row holds the instruction, the others hold players
        Player player = null;
        // Index 0 holds null, so p is not a Player there and the instruction layout is used.
        Object p = mPlayers.get(position);
        if (p instanceof Player) {
            player = (Player) p;
        }

        View view = convertView;
        Object holder;
        if (player != null) {
            // A recycled view is reused only if its tag is a PlayerHolder for an equal player,
            // because the holder binds its player once at construction; any other recycled view
            // gets a freshly inflated row.
            boolean newView = convertView == null 
                    || !(convertView.getTag() instanceof PlayerHolder)
                    || !((PlayerHolder) convertView.getTag()).getPlayer().equals(player);
            if (newView) {
                view = mInflater
                        .inflate(R.layout.all_play_list_item_device_in_group,
                                null, false);
                holder = new PlayerHolder(player, view);
                
             
            } else {
                holder = convertView.getTag();

            }
        } else {
            boolean newView = (player == null)
                    && (view == null || !(view.getTag() instanceof InstructionHolder));
            // Inflates the instruction layout unless the recycled view already carries an
            // InstructionHolder.
            if (newView) {
                view = mInflater.inflate(
                        R.layout.all_play_list_item_group_instruction, null,
                        false);

                holder = new InstructionHolder(view);
            } else {
                holder = view.getTag();
            }

        }
        if (holder instanceof PlayerHolder) {
        	final PlayerHolder playerHolder = (PlayerHolder) holder;
            playerHolder.getTextView().setText(player.getDisplayName());
            // Both listeners are attached again on every getView call so that they capture this
            // row's holder.
            playerHolder.getTextView().setOnClickListener(
                    new View.OnClickListener() {
                         
                        @Override
                        public void onClick(final View v) {
                            // tapping the name toggles the checkbox
                        	playerHolder.getCheckBox().setChecked(
                        			!playerHolder.getCheckBox().isChecked());
                            // Calling setChecked does not fire the checkbox's OnClickListener, so
                            // the toggled state must be written to the map and reported here.
                            if (playerHolder.getPlayer() != null
                                    && playerHolder.getPlayer() instanceof Player) {
                                boolean checked = playerHolder.getCheckBox()
                                        .isChecked();
                                mSelectedMap.put(playerHolder.getPlayer()
                                         .getID(), checked);
                                if (mGroupDeviceClickedListener != null) {
                                	mGroupDeviceClickedListener
                                            .onGroupDeviceClicked
                                            (getSelectedCount());
                                }
                            }
                        }
                    });
            // By the time a tap on the box reaches onClick the box has already toggled, so
            // isChecked gives the new state.
            playerHolder.getCheckBox().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (playerHolder.getPlayer() != null
                                    && playerHolder.getPlayer() instanceof Player) {
                                boolean checked = playerHolder.getCheckBox()
                                        .isChecked();
                                mSelectedMap.put(playerHolder.getPlayer()
                                        .getID(), checked);
                                if (mGroupDeviceClickedListener != null) {
                                	mGroupDeviceClickedListener
                                            .onGroupDeviceClicked
                                            (getSelectedCount());
                                }
                            }
                        }
                    });

            if (player instanceof Player) {
                // Only players with a map entry get their box set; without an entry the box keeps
                // the state it already shows.
                if (mSelectedMap.containsKey(player.getID())) {
                    Boolean checked = (Boolean) mSelectedMap.get(player
                            .getID());
                    playerHolder.getCheckBox().setChecked(checked);
                }
            }
        } else if (holder instanceof InstructionHolder) {
            // When creating a group, a fixed instruction string is shown.
            if (mEditZone == null) {
                ((InstructionHolder) holder).getTextView()
                        .setText(
                                mContext.getString(
                                        R.string.allplay_create_group_instructions));
            } else {
                // Stays true unless the zone's own playlist (isMine) has a playing index and its
                // current item yields a non-empty channel or, failing that, a non-empty title.
                boolean noNowPlaying = true;
                String nowPlayingName = null;
                if (mEditZone.getPlaylist() != null
                        && mEditZone.getPlaylist().getCurrentItem() != null) {
                    if (mEditZone.getPlaylist().isMine() 
                            && mEditZone.getPlaylist().getIndexPlaying() >= 0) {
                        nowPlayingName = mEditZone.getPlaylist()
                                .getCurrentItem().getChannel();
                        if (nowPlayingName == null 
                                || nowPlayingName.length() == 0) {
                            noNowPlaying = true;
                            nowPlayingName = mEditZone.getPlaylist()
                                    .getCurrentItem().getTitle();
                            if (nowPlayingName != null 
                                    && nowPlayingName.length() > 0) {
                                String artist = mEditZone.getPlaylist()
                                        .getCurrentItem().getArtist();
                                if (artist != null && artist.length() > 0) {
                                    // A title "Song" with artist "Band" becomes "Song - Band"; an
                                    // empty or null artist leaves just "Song".
                                    nowPlayingName += " - " + artist;
                                }
                                noNowPlaying = false;
                            }
                        } else {
                            noNowPlaying = false;
                        }
                    }
                }
                // Without a usable name the generic edit instruction is shown; otherwise the name
                // is formatted into the select-from prompt.
                if (noNowPlaying) {
                    ((InstructionHolder) holder).getTextView().setText(
                            mContext
                                    .getString(R.string.allplay_edit_group_instructions));
                } else {
                    ((InstructionHolder) holder).getTextView()
                            .setText(
                                    mContext.getString(
                                            R.string.allplay_please_select_from_allplay,
                                            nowPlayingName));
                }
            }
        }
        return view;
    }

    /**
     * Initialize checkbox status.
     */
    private void initSelectedMap() {
        // Rebuilt from scratch, so calling this discards any earlier selections.
        mSelectedMap = new HashMap();
        List<String> partyPlayers = new ArrayList<String>();
        List<String> zonePlayers = new ArrayList<String>();
        // When editing, every current member of the zone is preselected.
        if (mEditZone != null) {
            List<Player> updatedPlayers = mEditZone.getPlayers();
            for (Player p : updatedPlayers) {
                partyPlayers.add(p.getID());
            }
        } else if (AllPlayController.getInstance().isAllPlayPlayerSelected()) {
            Zone zone = mAllPlayPlayer.getZone();
            if (zone != null) {
                if (zone.getPlayers().size() == 1) {
                    zonePlayers.add(zone.getPlayers().get(0).getID());
                }
            }
        }

        // Every listed player gets an entry, true or false, so later lookups by ID always find
        // one.
        for (Object p : mPlayers) {
            if (p instanceof Player) {
                Player player = (Player) p;
                if ((partyPlayers.size() > 0 
                        && partyPlayers.contains(player.getID()))
                        || (zonePlayers.size() > 0 
                                && zonePlayers.contains(player.getID()))) {
                    mSelectedMap.put(player.getID(), true);
                } else {
                    mSelectedMap.put(player.getID(), false);
                }
            }
        }
        // Reports the initial count so the listener can match the preselection before any tap.
        if (mGroupDeviceClickedListener != null) {
            mGroupDeviceClickedListener.onGroupDeviceClicked(getSelectedCount());
        }
    }

    /**
     * Update adapter.
     */
    private void update() {

             // Copied into a new list because setData builds its own list with the instruction
             // placeholder in front.
             List<Object> toSet = new ArrayList<Object>();
             toSet.addAll(AllPlayController
                     .getInstance().getPartyModeEnabledPlayers());
             // Callbacks may arrive on any thread; updateDataSet defers the actual swap to the
             // main thread.
             updateDataSet(toSet);
    }

    /**
     * Updating checkbox status list.
     */
    final void updateSelectedMap() {
        // Adds false for newly listed IDs, keeps existing choices and removes IDs no longer
        // listed; a map {a:true, b:false} with players a and c becomes {a:true, c:false}.
        List<String> ids = new ArrayList<String>();
        for (Object p : mPlayers) {
            if (p instanceof Player) {
                Player player = (Player) p;
                if (!mSelectedMap.containsKey(player.getID())) {
                    mSelectedMap.put(player.getID(), false);
                }
                ids.add(player.getID());
            }
        }
        Iterator<Map.Entry<String, Boolean>> it = mSelectedMap.entrySet()
                .iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> entry = it.next();
            if (!ids.contains(entry.getKey())) {
                it.remove(); // avoids a ConcurrentModificationException
            }
        }

    }

    /**
     * @return a list of players that should be added to party
     */
    synchronized List<Player> getSelectedPlayer() {
        // Returns the checked players in list order; the instruction placeholder is skipped by the
        // instanceof test.
        List<Player> players = new ArrayList<Player>();

        for (Object p : mPlayers) {
            if (p instanceof Player) {
                Player player = (Player) p;
                // The containsKey check keeps a missing ID from unboxing null into a
                // NullPointerException.
                if (mSelectedMap.containsKey(player.getID()) 
                        && (Boolean) mSelectedMap.get(player.getID())) {
                    Log.e(TAG, "player selected = " 
                + player.getDisplayName());
                    players.add(player);
                    
                }
            }
        }
        return players;
    }

    @Override
    protected void setData(final List input) {
        List<Object> list = new ArrayList<Object>();
        // The null entry is the instruction row; getView and every loop over mPlayers skip it
        // through instanceof Player.
        list.add(null);
        list.addAll(input);

        mPlayers = list;
    }

    @Override
    protected void updateDataSet(final List input) {
        // update data set has to be called on UI thread
        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The work is posted, not run immediately, so mPlayers and the map change only on the main
        // thread, in the same order as the callbacks.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {

                // The map is reconciled before notifyDataSetChanged so that redrawn rows read
                // entries matching the new player list.
                notifyDataSetInvalidated();
                setData(input);
                updateSelectedMap();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Create an instruction holder by the given view. Will register the view
     * tag.
     */
    class InstructionHolder {
        
        private TextView mTextView;
        /**
         * Constructor.
         * @param view
         *            the view
         */
        public InstructionHolder(final View view) {
  
            mTextView = (TextView) view.findViewById(R.id.allplay_instruction);
            // The tag lets getView recognise this row as an instruction view and reuse it.
            view.setTag(this);
        }

        /**
         * @return the mTextView
         */
        public TextView getTextView() {
            return mTextView;
        }
    }

    /**
     * Create a player holder by the given view. Will register the view
     * tag.
     */
    class PlayerHolder {

        private Player mPlayer;
        private TextView mTextView;
        private CheckBox mCheckBox;

        /**
         * Constructor of the holder.
         * @param player
         *            the player
         * @param view
         *            the view
         */
        public PlayerHolder (final Player player, final View view) {
            // The player is fixed for the life of the holder, which is why getView reuses a row
            // only for an equal player.
            mPlayer = player;
           
            mTextView = (TextView) view.findViewById(R.id.allplay_device_name);

            mCheckBox = (CheckBox) view.findViewById(R.id
                    .allplay_device_checkbox);

            // Stored as the view tag so getView can fetch this holder from a recycled view and
            // check its player.
            view.setTag(this);
        }

        /**
         * @return the mCheckBox
         */
        public CheckBox getCheckBox() {
            return mCheckBox;
        }
        
        /**
         * @return the mPlayer
         */
        public Player getPlayer() {
            return mPlayer;
        }

 
        /**
         * @return the mTextView
         */
        public TextView getTextView() {
            return mTextView;
        }
    }

    /**
     * The listener to update checkbox status.
     *
     */
    interface OnGroupDeviceClickedListener {

        /**
         * On group device clicked.
         * @param selectedCount selectedCount
         */
        void onGroupDeviceClicked(int selectedCount);
    }

 
}
