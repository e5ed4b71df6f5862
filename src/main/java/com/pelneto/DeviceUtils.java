/*
 * Decides whether to treat the device as memory-limited. The answer is true when Build.MODEL
 * contains any of the listed substrings, or when the platform is Ice Cream Sandwich (API 14) or
 * newer.
 */
package com.pelneto;

import android.os.Build;

public class DeviceUtils {
	
	public static boolean isLegacyDevice()
	{
		String model = Build.MODEL;
		String version = System.getProperty("os.version");
		// Matching is by case-sensitive substring, which is why both spellings of Inspire are
		// listed.
		boolean lowPhone = model.contains("LG-P999")
			|| model.contains("Desire S")
			|| model.contains("Desire HD")
			|| model.contains("Inspire")
			|| model.contains("inspire")
			|| model.contains("Saga")
			|| model.contains("Incredible S")
			|| model.contains("A70S")
			|| model.contains("VS910")
			|| model.contains("LG-P92")
			|| model.contains("P930")
			|| model.contains("Vision")
			|| model.contains("T-Mobile G2")
			|| model.contains("DoubleShot Lite")
			|| model.contains("myTouch_4G_Slide")
			|| model.contains("sdk")
			|| model.contains("MB860")
			|| model.contains("MB861")
			|| model.contains("ME860")
			|| model.contains("AT1S0")
			|| model.contains("P990")
			|| model.contains("Optimus 2X");
		
		// On any API 14+ device this alone makes the result true, so the model list matters only
		// on older platforms.
		boolean runningICS = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);

		boolean limitMemory = (lowPhone || runningICS);
		
		return limitMemory;
	}

}
