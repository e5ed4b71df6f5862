package com.qualcomm.qce.allplay.clicksdk;

/**
 * This enum defines the loop modes that are used for controlling a player.
 */
public enum AllPlayLoopMode {

	/**
	 * Do not support looping.
	 */
	NONE,
	/**
	 * Support looping only one items.
	 */
	ONE,
	/**
	 * Support looping all items.
	 */
	ALL
}
