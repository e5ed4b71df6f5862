package com.qualcomm.qce.allplay.controllersdk;

/**
 * Defines an all-play player.
 * 
 * @hide
 */
public interface IPlayer
{
    /**
     * Gets the display name for the player.
     * 
     * @return The display name for the player. This will be a human friendly name that identifies the player.
     */
    String getDisplayName();
}
