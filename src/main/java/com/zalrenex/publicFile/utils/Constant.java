/*
 * Holds the server addresses, endpoint URLs, keys and tuning numbers that the rest of the app
 * reads as static fields. Most endpoints are built by appending a path to testhost, and a few
 * addresses stand on their own. Every field is public, static and not final, so any code can
 * reassign it at runtime.
 */
package com.zalrenex.publicFile.utils;

/**
 * 软件中需要使用到的常量
 */
public class Constant {
    public static   String phonecall="4000000000";
    public static   String phonecall1="400-000-0000";

    //内网
    // 服务器地址均可用系统属性 zalrenex.* 另行指定，未指定时用下面的地址
    public static String PUSHURL = System.getProperty("zalrenex.pushurl", "ws://10.133.7.40:8080/ycapp-customer/websocket/chat");
    /**
     * The endpoint fields below are concatenated from testhost once, in declaration order, when
     * the class is initialized. Reassigning testhost later does not change them, and testhost must
     * stay declared above them.
     */
    public static String testhost = System.getProperty("zalrenex.testhost", "http://app.example:8081/customer/html/");

    /**
     * 图片服务器地址
     */
    public static String path = System.getProperty("zalrenex.path", "http://images.example:8091/");
    /**
     * 头像上传接口
     */
    public static String UPLOADURL = System.getProperty("zalrenex.uploadurl", "http://203.0.113.10:808/fileServer/file.fileservice");
    public static String AppSecret = "YOUR_APP_SECRET";
    public static String AppKey = "YOUR_APP_KEY";
    /**
     * 单号信息查询接口
     */
    public static String OrderQueryNo = testhost + "order/getOrderByNo";//物流详情查询
    /**
     * 登录接口
     */
    public static String Login = testhost + "userlogin/login";//登录

    /**
     * 新增常用地址
     */
    public static String AddAddress = testhost + "address/addAddress";//增加常用地址
    /**
     * 删除常用地址
     */
    public static String DelAddress = testhost + "address/updateAddress";//收件人信息修改

    /**
     * 查询常用地址接口
     */
    public static String GetAddressByAccount = testhost + "address/getAddressByAccount";//查询常用地址
    /**
     * 调用下单接口
     */
    public static String AddOrder = testhost + "order/addOrder";//订单添加
    /**
     * 查询版本
     */
    public static String Version = testhost + "versionInfo/selectByVersionType";

    /**
     * 获取附近网点
     */
    public static String Map=testhost+"LocSite/getLocSiteBylatlong";
    public static String waiter=testhost+"location/queryLocation.do";//查询附近快递员
    /**
     * Unlike waiter above, this is a full address read from its own property rather than a
     * testhost path, so changing testhost does not move it.
     */
    public static String WAITERURL = System.getProperty("zalrenex.waiterurl", "http://appagent.example/ycapp-agent/html/location/queryLocation.do");//附近店小二定位

    public static String getAttention=testhost+"attention/getAttentionByUserId";
    public static String updateAttention=testhost+"attention/updateAttention";
    public static String addattention=testhost+"attention/addAttention";

    public static String Feedback = testhost + "feedback/addFeedback";//意见反馈

    //获取运费
    public static String OrderPrice = Constant.testhost + "order/getOrderPrice";
    public static float coefficient=0.005f;//微信后台首页点击查询运费用的浮动比例
    public static float weixinfloat=0.9f;//下单页面左右浮动系数
}
