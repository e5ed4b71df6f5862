package com.pelneto;

/*!
 * \brief Network-related configuration settings.
 */
public class NetworkConfig {
	/*! Default network timeout [ms] */
	public static int timeoutMillis = 20000;
}
