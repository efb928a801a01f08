package com.sysarex.dgj_orders.constants;

/**
 * 用来存放信贷模块的常量
 */
public class XindaiType {

    //信贷的种类型
    /** 房贷 **/
    public static final int Xindai_House = 2;
    /** 信用贷款 **/
    public static final int Xindai_Credit = 1;
    /** 车贷 **/
    public static final int Xindai_Car = 4;
    /** 精英贷 **/
    public static final int Xindai_Voice = 8;
    //消息推送别名
    public static final String SXJS_DGJ_UMESSAGE_ALIAS = "SXJS_DGJ_UMESSAGE_ALIAS";


    //用户信息认证状态
    /** 认证中 **/
    public static final int to_examining = 0;
    /** 认证成功 **/
    public static final int success_to_examine = 1;
    /** 认证失败 **/
    public static final int fail_to_examine = -1;
    /** 未认证 **/
    public static final int not_to_examine = -2;

    /** 贷款额度 **/
    public static final int daikuan_amount = 1;
    /** 贷款期限 **/
    public static final int daikuan_term = 2;
    /** 月利率 **/
    public static final int month_rate = 3;
    /** 适用年龄 **/
    public static final int age_demand = 4;

}
