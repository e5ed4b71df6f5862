package com.qualcomm.qce.allplay.clicksdk;

import java.util.ArrayList;

/**
 * The AllPlayStreamInfo class holds a play queue together with its playback state.
 * <p>AllPlayStreamInfo contains the following elements:
 *   <br>1) A playlist of media items (AllPlayPlaylist). <br>2) An index for the current item. <br>3) The current playback position. 
 *   <br>4) The current play/pause state (boolean). <br>5) A mode for looping the current item (AllPlayLoopMode). <br>
 *   <br>6) A shuffle mode for the playlist (AllPlayShuffleMode).
 */
public class AllPlayStreamInfo {

    private int mCurrentIndex;
    
    private boolean mIsPaused;
    
    private AllPlayLoopMode mLoopMode;
    
    private int mPlayerPosition;
    
    private AllPlayPlaylist mPlaylist;
    
    private AllPlayShuffleMode mShuffleMode;

    /**
     * Construct an empty AllPlayStreamInfo.
     */
    public AllPlayStreamInfo() {
        mPlaylist = new AllPlayPlaylist(new ArrayList());
        // An index of -1 marks an empty queue with no current item, so getCurrentItem returns
        // null.
        mCurrentIndex = -1;
        mPlayerPosition = 0;
        mIsPaused = false;
        mLoopMode = AllPlayLoopMode.NONE;
        mShuffleMode = AllPlayShuffleMode.LINEAR;
    }
    
    /**
     * Construct an AllPlayStreamInfo with the given item, position, and pause state.
     * @param item The initial AllPlayMediaItem for the stream info.
     * @param position The initial position of playback for the stream info.
     * @param pause The initial pause state for the stream info
     */
    public AllPlayStreamInfo(AllPlayMediaItem item, int position, boolean pause) {
        mPlaylist = new AllPlayPlaylist(item);
        // The single item is made current, even when it is null.
        mCurrentIndex = 0;
        mPlayerPosition = position;
        mIsPaused = pause;
        mLoopMode = AllPlayLoopMode.NONE;
        mShuffleMode = AllPlayShuffleMode.LINEAR;
    }

    /**
     * Construct an AllPlayStreamInfo with the given playlist and playback state.
     * 
     * @param playlist  Playlist for the stream info object.
     * @param index  Index of the current item within play queue.
     * @param playerPosition Playback position to play.
     * @param paused  <code>true</code> means paused. <code>false</code> means playing.
     * @param loopMode The initial loop mode for the stream info.
     * @param shuffleMode The initial shuffle mode for the stream info.
     */
    public AllPlayStreamInfo(AllPlayPlaylist playlist, int index, int playerPosition, boolean paused, 
        AllPlayLoopMode loopMode, AllPlayShuffleMode shuffleMode) {
        // A null playlist is replaced with an empty one, so getPlaylist never returns null. The
        // index is not checked against the playlist size.
        mPlaylist = playlist;
        if (mPlaylist == null) {
            mPlaylist = new AllPlayPlaylist(new ArrayList());
        }
        mCurrentIndex = index;
        mPlayerPosition = playerPosition;
        mIsPaused = paused;
        // The loop and shuffle modes are stored as given and may be null, unlike the other
        // constructors, which default them.
        mLoopMode = loopMode;
        mShuffleMode = shuffleMode;
    }
    
    /**
     * Returns the AllPlayLoopMode property of the current stream info object.
     * @return The loop mode the player should use for playing back the current item.
     */
    public AllPlayLoopMode getAllPlayLoopMode() {
        return mLoopMode;
    }
    
    /**
     * Returns the current shuffling AllPlayShuffleMode property of the stream info.
     * @return The shuffle mode the player should use for the play queue.
     */
    public AllPlayShuffleMode getAllPlayShuffleMode() {
        return mShuffleMode;
    }
    

    /**
     * Returns the index of item in the play queue to be played. May return <code>-1</code>
     * if the current item is unknown.
     * @return The current index of the play queue.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }
    
    /**
     * Returns the current AllPlayMediaItem the stream is using.
     * @return The current AllPlayMediaItem used by the stream.
     */
    public AllPlayMediaItem getCurrentItem() {
        AllPlayMediaItem item = null;
        // This check lets an index equal to the size pass, but getItemAt still returns null for it
        // and for -1.
        if (mPlaylist != null && mPlaylist.getSize() >= mCurrentIndex) {
            item = mPlaylist.getItemAt(mCurrentIndex);
        }
        return item;
    }

    /**
     * Returns the player position to start playback from.
     * @return The initial playback position of the player.
     */
    public int getPlayerPosition() {
        return mPlayerPosition;
    }
    
    /**
     * Returns the playlist to be played on the AllPlayPlayer.
     * @return The play queue of AllPlayMediaItem objects to be played on the player.
     */
    public AllPlayPlaylist getPlaylist() {
        return mPlaylist;
    }
    
    /**
     * Returns the boolean pause state of the object. 
     * @return <code>true</code> if the stream info is paused. <code>false</code> if playing.
     */
    public boolean isPaused() {
        return mIsPaused;
    }
    
    /**
     * Set the AllPlayLoopMode property of the stream info object.
     * @param loopMode  Looping mode.
     */
    public void setAllPlayLoopMode(AllPlayLoopMode loopMode) {
        mLoopMode = loopMode;
    }
    
    /**
     * Set the AllPlayShuffleMode property of the stream info object.
     * @param shuffleMode The shuffle mode to use for the stream.
     */
    public void setAllPlayShuffleMode(AllPlayShuffleMode shuffleMode) {
        mShuffleMode = shuffleMode;
    }

    /**
     * Set the index of the current item in the play queue.
     * @param currentIndex  Index of the current item.
     */
    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }
    
    /**
     * Set the paused state.
     * @param paused <code>true</code> means paused. <code>false</code> means playing.
     */
    public void setPaused(boolean paused) {
        mIsPaused = paused;
    }
    
    /**
     * Set the position from which the player should begin playing the current media item.
     * @param position Playback position to play.
     */
    public void setPlayerPosition(int position) {
        mPlayerPosition = position;
    }
    
    /**
     * Set the playlist to use for playback on the player.
     * @param playlist  Playlist for the stream info object.
     */
    public void setPlaylist(AllPlayPlaylist playlist) {
        mPlaylist = playlist;
        // A null playlist becomes an empty one, keeping the never-null rule.
        if (mPlaylist == null) {
            mPlaylist = new AllPlayPlaylist(new ArrayList());
        }
    }
    
}
