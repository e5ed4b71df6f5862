package com.qualcomm.qce.allplay.clicksdk;

/**
 * This enum defines the shuffle modes that are used for controlling a player.
 */
public enum AllPlayShuffleMode {
	/**
	 * Sequentially play from one item to the next.
	 */
	LINEAR,
	/**
	 * Randomly pick the next item to play.
	 */
	SHUFFLE
}
