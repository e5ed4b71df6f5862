package com.pelneto;

/**
 * The media-button receiver named in the manifest and handed to the media session; it forwards
 * presses exactly as MyRemoteControlReceiver does.
 */
public class MediaButtonReceiver extends MyRemoteControlReceiver {
}
