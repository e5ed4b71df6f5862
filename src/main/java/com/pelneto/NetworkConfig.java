package com.pelneto;

/*!
 * \brief Network-related configuration settings.
 */
public class NetworkConfig {
	/*! Default network timeout [ms] */
	public static int timeoutMillis = 20000;
	/*! Base URL of the web API, ending in "/" */
	public static String apiBaseUrl = "https://api.radio.example/android/";
}
