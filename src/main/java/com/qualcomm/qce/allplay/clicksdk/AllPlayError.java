package com.qualcomm.qce.allplay.clicksdk;

/**
 * Enumeration of AllPlay error types.
 */
public enum AllPlayError {
	/** Player offline error. */
	PLAYER_OFFLINE,
	/** Unknown error. */
	UNKNOWN,
	/** Request error. */
	REQUEST,
	/** Network error. */
	NETWORK,
	/** Format error. */
	FORMAT,
	/** Stream error. */
	STREAM,
	/** Authentication error. */
	AUTHENTICATION,
	/** Media rules engine error. */
	MEDIA_RULES_ENGINE,
	/** Volume is disabled on the player(s). */
	VOLUME_DISABLED
}
