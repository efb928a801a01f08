/*
 * Holds local keys and type codes: broadcast keys, source tags, int type codes and string type
 * names. The int codes repeat across groups: 1 is both pic_type and community_type, 2 is
 * pic_album_type and area_type, and 5 is nick_type and diary_type.
 */
package com.sysarex.dgj_orders.constants;

/**
 * 本地源码中用到的字符串及类型值
 * 
 */
public class ParamsValue {

	/*************广播用到的键值**************/
	public static final String pic="pic";
	/**
	 * A separate key from pic, so both can be sent in one broadcast.
	 */
	public static final String pic_l="pic_l";
	/**
	 * 网络图片类型
	 */
	public static final int pic_type = 1;

	/**
	 * 修改相册名称时接收的图片type值
	 */
	public static final int pic_album_type = 2;
	
	// 代表类型
	// 新增昵称
	public static final int nick_type = 5;

	/**
	 * Value 8 is not used by any other int code in this class.
	 */
	public static final int person_introduct_type = 8;
	// 新增真实姓名
	public static final int realname_type = 6;
	
	// 跳转从广播来 
	public static final String from_banner = "from_banner";
	
	// 跳转图片，title，链接来源
	public static final String from_push = "from_push";
	
	/***跳转到WEB***/
	public static final String from_web = "from_web";

	/**
	 * 合同类型
	 */
	public static final int budget_type = 3;

	public static final int gender_type = 7;
	
	/**
	 * Same value 1 as pic_type, so compare it only within its own group.
	 */
	public static final int community_type = 1;
	
	public static final int area_type = 2;
	
	/**
	 * 日记标签
	 */
	public static final int diary_type = 5;
	
	/**
	 * 备份类型
	 */
	public static final int backup_type = 4;
	
	/**
	 * The string type names below are literal values such as "work", not ints.
	 */
	public static final String designer_type="work";
	
	public static final String house_owner_type="showhome";
	
	public static final String work_gz_type="work_gz";

}
