package com.qualcomm.qce.allplay.clicksdk;

/**
 * The listener interface that has to be implemented by the class that wants to
 * get notified of AllPlay events.
 */
public interface AllPlayListener {

    /**
     * An error occurred.
     * 
     * @param error
     *            The error.
     */
    void onError(AllPlayError error);

    /**
     * AllPlay availability has changed. When AllPlay is available, you will be
     * able to connect to an AllPlay player. When AllPlay is not available, it
     * is either shutting down, or waiting to be enabled again, and you won't be
     * able to access or control the AllPlay player.
     *
     * @param available
     *            If AllPlay is available, this will be <code>true</code>. If
     *            AllPlay is unavailable, this will be <code>false</code>.
     */
    public void onAllPlayAvailabilityChanged(boolean available);

    /**
     * Called when the selected AllPlay player has changed. The app
     * should return the stream info for the player if it has any, otherwise
     * return null.
     * 
     * @param player
     *            The player that has been selected.
     * @param streamInfo
     *            Information about the stream to play on the player.
     * @return The stream info for the player.
     */
    public AllPlayStreamInfo onAllPlayPlayerChanged(AllPlayPlayer player,
        AllPlayStreamInfo streamInfo);

    /**
     * Called when an AllPlay player is removed from the list, or when
     * AllPlayController stops.
     * 
     * @param streamInfo
     *            Information about the stream that is now paused or stopped.
     *            The app might use this to save the play queue information.
     */
    public void onAllPlayPlayerLost(AllPlayStreamInfo streamInfo);

    /**
     * Called when an AllPlay player has been selected by the user. The app
     * should return the stream info for the player if it has any, otherwise
     * return null.
     * 
     * @param player
     *            The player that has been selected.
     * @return streamInfo Information about the stream to be played.
     */
    public AllPlayStreamInfo onAllPlayPlayerSelected(AllPlayPlayer player);

    /**
     * Called when the local player has been selected.
     * @param streamInfo Information about the stream to be paused.
     */
    public void onLocalPlayerSelected(AllPlayStreamInfo streamInfo);

	/**
	 * Called when we should decide whether we should connect to the last selected  
	 * AllPlay player. Return true if we should connect to the player.
	 * @param player The player to connect to.
	 * @param streamInfo The stream info to send to the player.
	 * @return Return true if we should connect to the player.
	 */
	public boolean shouldConnectToLastSelectedPlayer(AllPlayPlayer player, AllPlayStreamInfo streamInfo);

}
