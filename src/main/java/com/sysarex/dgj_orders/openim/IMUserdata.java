/*
 * Static state: a fixed account id string and a public, initially empty map of UserInfo entries.
 */
package com.sysarex.dgj_orders.openim;

import com.sysarex.dgj_orders.model.UserInfo;

import java.util.HashMap;

public class IMUserdata {

    public static final String customer_userId = "客服账号";

    public static HashMap<String,UserInfo> userInfoMaps = new HashMap<>();

}
