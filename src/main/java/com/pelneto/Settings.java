/*
 * Process-wide static settings; DatabaseManager loads and saves them, and these initial values
 * apply until a load.
 */
package com.pelneto;

public class Settings {

	public static boolean highBitrate = true;
	public static int channelView = 2;
	public static int songOrder = 0;
	public static int volume = -1;
	public static boolean aacSupport = true;
	public static boolean wifiOnly = false;
	public static boolean imagesLoaded = false;
	
}
