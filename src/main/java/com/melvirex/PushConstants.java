/*
 * Holds the Mi push app ID, key and secret as public string constants.
 */
package com.melvirex;

public class PushConstants {
	public static final String miAppID = "YOUR_MI_APP_ID";
	public static final String miAppKey = "YOUR_MI_APP_KEY";
	public static final String miAppSecret = "YOUR_MI_APP_SECRET";
}
