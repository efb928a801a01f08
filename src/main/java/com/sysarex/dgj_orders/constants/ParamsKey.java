/*
 * Holds the keys for request and stored fields. Every String constant except openim_userid_pre has
 * a value equal to its own name, so the constant name shows the exact key text. openim_userid_pre
 * is the prefix "dk_", and total_unread_count is the only int.
 */
package com.sysarex.dgj_orders.constants;

/**
 * 接口文档中用到的所有字符串，注意存放的是接口文档中用到的字符串，如果在本地源码中用到的字符串，统一存放到
 * ParamsValue类中
 * 
 */
public class ParamsKey {

	/**
	 * openIM
	 */
	public static final String openim_userid_pre="dk_";

	/**
	 * An int, not a key string, so it cannot stand in where the String keys are expected.
	 */
	public static final int total_unread_count = 123;
	/**
	 * 是否读取系统消息
	 */
	public static final String user_have_read = "user_have_read";
	/**
	 * 用户认证状态变量 email_auth 为邮箱认证状态 mobile_auth 为手机认证状态
	 */
	public static final String email_auth = "email_auth";
	public static final String mobile_auth = "mobile_auth";
	/** 用户登录账号 */
	public static final String user_phone = "user_phone";
	/** 用户密码 **/
	public static final String user_pwd = "user_pwd";
	/** 用户头像 **/
	public static final String user_head = "user_head";
	/** 用户邮箱 **/
	public static final String user_email = "user_email";
	/** 用户昵称 **/
	public static final String user_nick = "user_nick";
	/** 用户性别 **/
	public static final String user_gender = "user_gender";
	/** 用户年龄 **/
	public static final String user_age = "user_age";
	/** 出生日期 **/
	public static final String user_birthday = "user_birthday";
	/** 用户所在省 **/
	public static final String user_province = "user_province";
	/** 用户住址 **/
	public static final String user_address = "user_address";
	/** 头像的地址 */
	public static final String head_name = "head_name";
	/** weburl */
	public static final String web_url = "web_url";

	public static final String user_realname = "user_realname";

	/**
	 * Key text "user_has_pwd", kept apart from user_pwd, which stores the password itself.
	 */
	public static final String user_has_pwd = "user_has_pwd";
	
	public static final String description = "description";

	public static final String city_name = "city_name";
	
	/**
	 * Paired with city_name, with the id and the display name kept under separate keys.
	 */
	public static final String city_id = "city_id";
	//用户关注城市名
	public static final String cur_city_name = "cur_city_name";
	
	/**
	 * 用户ID
	 */
	public static final String user_id="user_id";

    //=========openIM
    public static final String openIMUserId = "openIMUserId";
    /**
     * Paired with openIMUserId, and like it uses camel case, unlike most keys here.
     */
    public static final String openIMPassword = "openIMPassword";

	public static final String gps_local = "gps_local";

	public static final String device_token = "device_token";

	public static final String user_token = "user_token";

	public static final String user_reg_time = "user_reg_time";

	public static final String comment_id = "comment_id";

	/**
	 * Camel-case value "investId" among snake_case keys; lookups must match this exact case.
	 */
	public static final String investId = "investId";

	public static final String field_type="field_type";

	public static final String user_utype = "user_utype";

	/**
	 * The bare key "id", separate from user_id, comment_id and order_id.
	 */
	public static final String id = "id";

    /**
     * The order key, added after the OpenIM and token keys.
     */
    public static final String order_id = "order_id";



}
