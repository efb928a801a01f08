/*
 * Lists server endpoint paths, most of them in "module/action" form, with some bare names that
 * have no slash. The constant names do not always match the path prefix: index2 is "qd",
 * invest2_list is "qd/invest/list" and index2_detail is "qd/detail". So when looking up an
 * endpoint, go by the value and not the constant name. Every value is distinct, and a new entry
 * should stay distinct so that two requests can't share a flag. Settings_user_face_upload,
 * user_tiaokuan, check_global_android and the two upload names at the end have no module prefix.
 */
package com.sysarex.dgj_orders.constants;

/**
 * 接口的一些参数值
 *
 * 网络请求中标识哪个url的flag
 */
public class InterfaceParams {

	/**
	 * The only path under the fang module; the user2 group follows.
	 */
	public static final String fang_sofang="fang/sofang";

    //发送手机验证码
    public static final String  user2_sendVCode3 = "user2/sendVCode3";
    //验证短信验证码
    public static final String  user2_verifyVCode3 = "user2/verifyVCode3";
    //注册接口
    public static final String  user2_register = "user2/register";
    //发送注册短信
    public static final String  user2_sendRegCode = "user2/sendRegCode";
    //登录接口
    public static final String user2_login = "user2/login";
    //忘记密码
    public static final String  user2_forgetPassword = "user2/forgetPassword";
    //通过邮件激活忘记密码
    public static final String user2_verifyPasswordCode = "user2/verifyPasswordCode";
    //修改密码
    public static final String user2_updatePassword = "user2/updatePassword";
    //获取用户信息
    public static final String user2_get = "user2/get";
    //更新用户名和密码
    public static final String user2_updateNameAndPassword = "user2/updateNameAndPassword";
    //更新用户头像
    public static final String user2_updateAvatar = "user2/updateAvatar";
    //代理商获取认证信息
    public static final String user2_authGet = "user2/authGet";
    //代理商认证
    public static final String user2_auth = "user2/auth";
    //催审批
    public static final String user2_authUrge = "user2/authUrge";
    //修改认证信息
    public static final String user2_authUpdate = "user2/authUpdate";

    //发布党贷款标
    public static final String index2 = "qd";
    //借款标列表接口
    public static final String invest2_list = "qd/invest/list";
    //修改借款标状态
    public static final String invest2_updateToFinish = "invest2/updateToFinish";
    //借款标详情
    public static final String index2_detail = "qd/detail";
    //设置放弃借款标
    public static final String invest2_updateToGiveup = "invest2/updateToGiveup";

    //更新用户描述
    public static final String user2_updateDesc = "user2/updateDesc";
    //上传头像图片
    public static final String settings_user_face_upload = "settings_user_face_upload";
    //获取用户信息
    public static final String user2_getUserInfo = "user2/getUserInfo";


    //消息推送（系统通知,无需登录）
    public static final String message_system = "message/system";


    //意见反馈
    public static final String feedback_add = "feedback/add";



    //新的借款标接口
    public static final String index2_invest = "index2/invest";
    /**
     * Belongs with index2/invest under the index2 module; this adds invest info, and the next
     * constant reads it back.
     */
    public static final String index2_addInvestInfo = "index2/addInvestInfo";
    /**
     * Differs from index2_detail, which uses the "qd" prefix and not index2.
     */
    public static final String index2_getInvestInfo = "index2/getInvestInfo";


    //更新Product状态
    public static final String product_updateStatus = "product/updateStatus";
    //更新Product
    public static final String product_update = "product/update";
    //图片上传
    public static final String upload_pictures = "upload/pictures";


    //选择条款接口
    public static final String user_tiaokuan = "user_tiaokuan";


    //设备注册
    public static final String device_register = "device/register";
    //设备检测更新(无需登录)
    public static final String check_global_android = "check_global_android";

    //Product列表
    public static final String product_list = "product/list";
    //添加产品
    public static final String product_add = "product/add";
    //城市列表（无需登录）
    public static final String option_city = "option/city";


    //字典列表（无需登录）
    public static final String option_list = "option/list";



    /**
     * The only path under the shixin module. The two upload names below are bare strings with no
     * slash.
     */
    public static final String shixin_search = "shixin/search";
    
    
    /***应用收藏图片上传**/
    public static final String action_collection_photo_upload = "action_collection_photo_upload";

    /***用户案例图片上传**/
    public static final String settings_user_demand_pic_upload = "settings_user_demand_pic_upload";
}
