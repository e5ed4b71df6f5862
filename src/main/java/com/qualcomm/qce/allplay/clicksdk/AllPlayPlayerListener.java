package com.qualcomm.qce.allplay.clicksdk;

/**
 * The listener interface that has to be implemented by the class that wants to
 * get notified of certain events on an AllPlay player.
 */
public interface AllPlayPlayerListener {

    /**
     * Called when the playback was interrupted.
     * @param player
     */
    public void onPlayBackInterrupted(AllPlayPlayer player);
    
    /**
     * Called when an error occurred while attempting to play the current media item.
     * @param player
     * @param errorCode
     * @param error
     * @param errorDescription
     */
    public void onPlaybackError(AllPlayPlayer player, int errorCode, AllPlayError error, 
            String errorDescription);
    
    /**
     * Called when the player state changes.
     * @param player
     */
    public void onPlayerStateChanged(AllPlayPlayer player);
    
    /**
     * Called when the playlist that is currently being played on the player changes.
     * @param player
     */
    public void onPlaylistChanged(AllPlayPlayer player);

    /**
     * Called when the player has reached a new item within the current list.
     * @param player
     */
    public void onNowPlayingItemChanged(AllPlayPlayer player);
    
    /**
     * Called when the volume has changed.
     * @param player
     */
    public void onVolumeChanged(AllPlayPlayer player);

    /**
     * Called when the player's volume state is changed.
     * @param player
     */
    public void onVolumeEnabled(AllPlayPlayer player);

    /**
     * Called when player state requests fail.
     * @param player
     * @param error
     */
    public void onRequestError(AllPlayPlayer player, AllPlayError error);
}
