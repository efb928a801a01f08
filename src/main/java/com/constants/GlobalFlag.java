package com.constants;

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
     * This is a plain HashMap, not synchronized, so writers on several threads need outside
     * locking.
     */
    public static HashMap<String, Integer> unReadCountMaps = new HashMap<String, Integer>();

    /**
     * One-shot flags between screens: set by the screen where something happened, read and
     * cleared by the screen that has to refresh.
     */
    public static boolean follow_delete;//产品删除/取消关注
    public static boolean pd_add_success;//产品添加成功
    public static boolean goto_belong_order_list;//跳转到专属单页面
    public static boolean has_comment;//已评价
    public static boolean isPaySuccess;//支付成功
    public static boolean isPaySuccessFromRecord;//从支付记录支付成功
    public static boolean is_fangkuan_success;//放款证明提交成功

    public static int isVIP;//VIP标识(>0为VIP)
    public static int qd_ticket;//抢单券数量

    public static String alipayUserAccount;//新绑定的支付宝账号

}
