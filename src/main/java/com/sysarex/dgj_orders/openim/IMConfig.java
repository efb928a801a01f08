/*
 * Holds two public constant app key strings.
 */
package com.sysarex.dgj_orders.openim;

public class IMConfig {

    public static final String dgj_APP_KEY = "YOUR_DGJ_APP_KEY";
    public static final String dtdk_APP_KEY = "YOUR_DTDK_APP_KEY";

}
