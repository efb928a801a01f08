/*
 * Static fields shared between screens in memory. UserDataService sets the auth flag and located
 * city whenever it stores them, and it resets the auth flag to 0 on logout.
 */
package com.db;

/**
 * 内存中的用户数据与页面之间传递的选择结果
 */
public class UserData {

	/**
	 * 兔币余额
	 */
	public static int rabbitCoin;
	/**
	 * 认证状态:0=未认证；1=已认证(与UserDataService保存的一致)
	 */
	public static int user_authFlag;
	/**
	 * 当前定位城市(与UserDataService保存的一致)
	 */
	public static String local_city;

	/**
	 * 选择城市页面的结果，各用途一个，用后置null
	 */
	public static String verifyCity;
	/**
	 * Each purpose has its own slot, so one screen's city choice does not leak into another's.
	 */
	public static String push_city;
	public static String choose_pd_commit_city;
	public static String dk_user_curcity;
	public static String dk_user_householdCity;
	public static String choose_sb_city;

	/**
	 * 甩单编辑成功
	 */
	public static boolean sdEditImporteSuccess;
	/**
	 * 甩单导入并甩出成功
	 */
	public static boolean sdImporteAndSdSuccess;
}
