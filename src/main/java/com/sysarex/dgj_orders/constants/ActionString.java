/*
 * Holds fixed identifiers: three action strings, each prefixed with the package name
 * com.sysarex.dgj_orders, and the integer pair 1 and 2 for the description screen.
 */
package com.sysarex.dgj_orders.constants;

public class ActionString {

	//viewpager滑动监听
	public static final String sliding_left_open_action = "com.sysarex.dgj_orders.sliding_left_open_action";
	//选择城市广播
	public static final String choose_city_action="com.sysarex.dgj_orders.choose_city_action";
	
    //描写、描写图片
    public static final int description_requestcode = 1;
    /**
     * Differs from the request code 1, so the two codes can be told apart.
     */
    public static final int description_resultcode = 2;
    //修改图片
    public static final String send_Modify_head_broad_action="com.sysarex.dgj_orders.send_Modify_head_broad_action";
}
