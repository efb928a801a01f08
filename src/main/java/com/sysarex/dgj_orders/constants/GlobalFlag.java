/*
 * Static fields hold mutable state shared across the app: the chat user, a token, a tips TextView
 * and unread counts.
 */
package com.sysarex.dgj_orders.constants;

import android.widget.TextView;

import java.util.HashMap;

/**
 * 全局共享标志
 */
public class GlobalFlag {

    public static String cur_chat_username;//当前聊天的用户

    /**
     * token
     */
    public static String global_token = "";

    public static TextView tips_text;//IM/用户反馈的Tips

    /**
     * Maps each string key to its unread count and starts empty.
     */
    public static HashMap<String, Integer> unReadCountMaps = new HashMap<String, Integer>();

}
