/*
 * Holds a single string constant whose value equals its own name.
 */
package com.umeng.push;

public class PushUserType {
	public static final String SXJS_DGJ_UMESSAGE_ALIAS="SXJS_DGJ_UMESSAGE_ALIAS";
}
