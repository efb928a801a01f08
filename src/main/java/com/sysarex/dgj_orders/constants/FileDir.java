/*
 * Collects local file and directory names; only APP_LOCAL_PATH_DIR is computed, by
 * SDCardUtil.getStoragePath("/app") when the class is initialized, while the rest are literal
 * strings.
 */
package com.sysarex.dgj_orders.constants;

import com.img.download.SDCardUtil;

public class FileDir {

	/* app本地安装包名称 */
	public static final String APP_LOCAL_FILE_NAME = "liwudian.apk";

	public static final String ADDRESS_INFO = "address_info";
	
	/**
	 * A separate name from ADDRESS_INFO, so the current and last address data are stored apart.
	 */
	public static final String LAST_ADDRESS_INFO = "last_address_info";
	
	//代理商文件
	public static final String AGENCY_FILE = "agency.txt";
	
	// 时间戳
	public static final String TIME_FILE_NAME = "localtime";
	
	/***应用缓存备份路径***/
	public static final String APP_LOCAL_PATH_DIR = SDCardUtil.getStoragePath("/app");
	
	/***图片缓存路径***/
	public static final String IMG_DIR = "";
	
}
