/*
 * Holds app-wide constants: debug and test switches, heap and storage sizes, a connect timeout and
 * a version string.
 */
package com.app;

public class AppConfig {

	public static final boolean IS_DEBUG = false;
	public static final boolean IS_TEST = false;
	/**
	 * dalvikHeap尺寸 2^23
	 */
	public static final int MIN_HEAP_SIZE = 1024 * 1024 * 8;

	/**
	 * 缓存空间
	 */
	public final static int SDCARD_SPACE_UNVALIABLE = 100;
	public final static int SD_AVAIABLE_SIZE = 100;
	public final static float TARGET_HEAP_UTILIZATION = 0.75f;

	/**
	 * Not final: it stays empty until MyApplication.onCreate writes the package version name into
	 * it.
	 */
	public static String APP_VERSION = "";
	public static final int CONNECT_TIME_OUT = 15000;
	
	
	public static final String appId = "";
	public static final String app = "";
	
}
