package com.sysarex.dgj_orders;

/**
 * 配置各种常量
 * 
 */
public class AppConfig {

	/* 是否是调试模式 */
	public static final boolean IS_DEBUG = false;

	/* 是否是测试模式 */
	public static final boolean IS_TEST = false;

	/* App Id */
	public static final String APP_Name = "dtqd";
	/* 频道 */
	public static String channel_name = "";
	/* 网路方式 */
	public static String net_way = "";
	/* 设备型号 */
	public static String device_model = "";
	/* 系统版本号 */
	public static String system_version = "";
	/* SIM卡识别码 */
	public static String IMSI = "";
	/* App版本号 */
	public static final String APP_VERSION = "2.0.0";

	/* 接口请求超时 */
	public static final int CONNECT_TIME_OUT = 10 * 1000;
	/* SDcard最后可用空间释放处理配置 */
	public static final int SDCARD_SPACE_UNVALIABLE = 100; // 100M
	/* SD Card 可用空间 */
	public static final int SD_AVAIABLE_SIZE = 100; // 100M

	/**
	 * 堆配置
	 */
	// Set a hard-coded lower limit on how small we'll let the app's heap go
	public static final int MIN_HEAP_SIZE = 8 * 1024 * 1024;
	// Set a hard-coded utilization target for the heap
	public static final float TARGET_HEAP_UTILIZATION = 0.75f;


}
