/*
 * Holds the server's endpoint paths as string constants, grouped by feature. HttpClient appends
 * each one to hostUrl after a "/", so no path starts with a slash, and a path reaches get, post or
 * upLoadFile unchanged. BANNER_LIST is the only one carrying its own query string.
 */
package com.sdk.http;

public class RequestUrl {

    /**
     * Used only by BANNER_LIST, where it becomes the query value v=1.1; changing it alters that
     * one request.
     */
    private static final String VERSION = "1.1";

    //注册流程
    public static final String REGISTER_SMS = "apis/user/register_sms"; //注册发送验证码
    /**
     * Registration, login and binding paths share the apis/user prefix.
     */
    public static final String REGISTER_CHECK_PHONE = "apis/user/register_check_phone"; // 注册验证
    public static final String REGISTER = "apis/user/register"; //注册

    //登录
    public static final String LOGIN = "apis/user/login";
    public static final String WX_LOGIN = "apis/user/wx_login";
    public static final String QQ_LOGIN = "apis/user/qq_login";

    //绑定流程
    public static final String BIND_PHONE_SMS = "apis/user/bind_phone_sms"; //绑定发送验证码
    public static final String BIND_PHONE = "apis/user/bind_phone"; //绑定手机号
    public static final String BIND_WX = "apis/user/bind_wx";
    public static final String UNBIND_WX = "apis/user/unbind_wx";
    public static final String BIND_QQ = "apis/user/bind_qq";
    public static final String UNBIND_QQ = "apis/user/unbind_qq";

    //修改密码
    public static final String CHANGE_PASSWORD = "apis/user/change_password"; //修改密码（app内部）

    //忘记密码
    public static final String FORGET_PASS_SMS = "apis/user/forget_pass_sms"; //发送验证码
    /**
     * Extends CHECK_CODE's path with "/forget_password" rather than sitting at the apis/user level
     * like FORGET_PASS_SMS.
     */
    public static final String FORGET_PASSWORD = "apis/user/check_code/forget_password"; //验证码校验
    public static final String FORGET_CHANGE_PASSWORD = "apis/user/forget_change_password"; //修改密码（通过验证码）

    //验证码
    public static final String CHECK_CODE = "apis/user/check_code"; // 短信验证码校验

    //登出
    public static final String LOGOUT = "apis/user/logout";

    //个人中心
    public static final String USER_INFO = "apis/user/info"; // 用户信息
    public static final String MY_MESSAGE = "apis/user/my_message"; //我的消息列表
    public static final String READ_ALL_MESSAGE = "apis/user/read_all_message"; //阅读全部
    public static final String UNREAD_NUM = "apis/user/unread_num"; //未读消息数
    public static final String MESSAGE_DETAIL = "apis/user/message_detail"; //消息详情
    public static final String DELETE_ALL_MESSAGE = "apis/user/delete_all_message";//删除全部消息
    /**
     * The path segment is vom_coin_log under apis/my, not the constant's name, so search by value
     * when tracing a request.
     */
    public static final String VOW_COIN_LOG = "apis/my/vom_coin_log";//盟币明细 - 充值
    public static final String RECHARGE_LOG = "apis/my/recharge_log";//充值记录
    public static final String LUCKY_COIN_LOG = "apis/my/lucky_coin_log";//幸运币 - 兑换 明细
    /**
     * Likewise the path here is vom_log.
     */
    public static final String VOW_LOG = "apis/my/vom_log"; //盟约明细


    //盟约
    public static final String VOM = "apis/vom/voming";
    public static final String VOM_DETAIL_NEW = "apis/vom/vom_detail_new";//盟约详情
    public static final String VOM_ITEM_LIST = "apis/vom/vom_item_list";//盟约物品
    public static final String VOM_HELP = "apis/vom/vom_help";//全民盟约帮助说明
    /**
     * Path vom_voming; MY_VOWING below uses my_voming, both under apis/vom.
     */
    public static final String VOM_VOWING = "apis/vom/vom_voming";//全民盟约立即参与
    public static final String MY_VOWING = "apis/vom/my_voming";
    public static final String VOM_NOTICE = "apis/vom/vom_notice";//全民盟约中奖公告
    public static final String PROP_LIST = "apis/vom/prop_list";//盟约道具列表
    /**
     * Grouped with the apis/vom constants but served under apis/my, as is LUCKY_TO_VOM_COIN.
     */
    public static final String INVITE_LIST = "apis/my/invite_list";//我的推荐列表
    public static final String LUCKY_TO_VOM_COIN = "apis/my/lucky_to_vom_coin";//幸运币兑换盟币


    //充值支付
    public static final String ALIPAY_PURCHASE = "apis/recharge/alipay_purchase";//支付宝支付下单
    /**
     * Payment order and return paths sit under apis/recharge, while the recharge list is under
     * apis/data.
     */
    public static final String ALIPAY_RETURN = "apis/recharge/alipay_return";//同步支付成功的跳转
    public static final String WECHAT_PURCHASE = "apis/recharge/wechat_purchase";//微信支付下单
    public static final String WXPAY_RETURN = "apis/recharge/wxpay_return";//同步支付成功的跳转

    //充值列表
    public static final String RECHARGE_LIST = "apis/data/recharge_list";

    //天道兑换
    public static final String CATE_LIST = "apis/store/cate_list"; //分类列表
    public static final String PRODUCT_LIST = "apis/store/product_list"; //商品列表
    public static final String PRODUCT_DETAIL = "apis/store/product_detail"; //商品详情
    public static final String BUY_PRODUCT = "apis/store/buy_product";//商品购买
    public static final String BUY_DETAIL = "apis/store/buy_detail";   //购买详情页
    public static final String BUY_LOG = "apis/store/buy_log";   //全部兑换记录
    /**
     * Sub-paths of BUY_LOG: the filter is a path segment, not a query parameter, so get adds its
     * parameters after "?" as for any other path.
     */
    public static final String BUY_LOG_UNDELIVER = "apis/store/buy_log/undeliver";   //待发货兑换记录
    public static final String BUY_LOG_DELIVERED = "apis/store/buy_log/delivered";   //已发货兑换记录

    //收货地址
    public static final String ADDRESS_ADD = "apis/my/address_add"; //收货地址添加
    public static final String ADDRESS_DEL = "apis/my/address_del";   //删除收货地址
    public static final String ADDRESS_LIST = "apis/my/address_list";   //所有收货地址
    public static final String ADDRESS_MAIN = "apis/my/address_main";   //设置默认收货地址
    public static final String ADDRESS_MODIFY = "apis/my/address_modify";   //修改收货地址
    public static final String CITY_LIST = "apis/my/city_list";             //城市列表(树形结构)

    //banner
    public static final String BANNER_LIST = "apis/data/banner_list?v="+VERSION; //Banner信息
    //开机内容
    public static final String STARTUP_IMAGE = "apis/data/startup_image"; //开机动画
    /**
     * The only path under apis/app.
     */
    public static final String DEFAULT_INFO_GET = "apis/app/default_info_get";
    //帮助信息
    public static final String HELP_WISH = "apis/data/help_wish";
    //盟币帮助说明
    public static final String HELP_COIN = "apis/data/help_coin";
    //反馈帮助说明
    public static final String HELP_FEEDBACK = "apis/data/help_feedback";
    //编辑用户资料
    public static final String EDIT_INFO = "apis/user/edit_info";

    //上传头像
    public static final String UPLOAD_AVATAR = "apis/user/upload_avatar";
    //用户协议
    public static final String REG_PROTOCOL = "apis/data/reg_protocol";
}
