package com.qualcomm.qce.allplay.clicksdk;

/**
 * This enum defines the possible states of an AllPlay player.
 */
public enum AllPlayPlayerState {
    /**
     * The player is stopped.
     */
    STOPPED,
    /**
     * The player is actively playing multimedia content.
     */
    PLAYING,
    /**
     * The player is paused.
     */
    PAUSED,
    /**
     * The player is buffering.
     */
    BUFFERING
}
