package com.sysarex.dgj_orders.constants;

/**
 * 代表的是与设备有关的一些参数
 * 
 */
public class DeviceParamsDB {

	/**
	 * Every field except platform starts as null until other code assigns it, so readers must
	 * handle null.
	 */
	public static String deviceId; // 设备ID
	public static String deviceSize; // 设备大小
	public static String deviceModel; // 设备型号
	public static String systemVersion; // 手机系统版本号

	public static String currentNetType; // 当前用户联网方式
	public static String channelName; // 渠道名
	public static String channelID; // 渠道ID
	public static String appVersion; // 应用版本
	public static int appVersionCode; // 应用版本号
    public static final String platform = "android";
}
