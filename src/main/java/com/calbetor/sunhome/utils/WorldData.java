/*
 * Holds the app's shared constants: server base addresses for a release and a test environment,
 * with BaseHttp and BaseHttp2 selecting the active pair; category and menu id numbers; user-facing
 * loading messages; a map from service groups to operation names; and a process-wide bitmap cache.
 * The static Get…URL methods build request addresses by joining BaseHttp, a service path and the
 * caller's values as query parameters. Each builder reads BaseHttp when it is called, so whichever
 * environment BaseHttp holds at that moment decides the host. The update and debug addresses are
 * fixed literals and ignore the environment switch.
 */
package com.calbetor.sunhome.utils;

import com.calbetor.sunhome.entity.VolleyBitmapCache;

import java.util.HashMap;
import java.util.Map;

public class WorldData {
    //正式服务器
    public static final String BsetHttp_Relese = "http://app.release.example/health";//基础服务
    public static final String BaseHttp2_Release = "http://group.release.example/agedservice/ssh/";//连接地址

    //测试服务器
    public static final String BsetHttp_Test = "http://app.test.example/health";//测试基础服务
    public static final String BaseHttp2_Test = "http://group.test.example/agedservice/ssh/";//测试连接地址


    /**
     * These two fields are not final, so the active environment can be switched at runtime. Any
     * URL built after a reassignment uses the new base, and URLs built earlier keep the old one.
     */
    public static String BaseHttp = BsetHttp_Relese;
    public static String BaseHttp2 = BaseHttp2_Release;

    public static final String ServerHttp = "http://203.0.113.10";//平台服务器
    /**
     * Sent as pageSize by GetOrderURL and GetInsuranceOrderURL, so both order lists page 15 rows
     * at a time.
     */
    public static final int ORDER_PAGE_SIZE = 15;
    public static final int YELP_PAGE_SIZE = 100;
    /**
     * Category codes run from 0 to 10 with no gaps, and the number in each name matches its value.
     */
    public static final int CataType_0_NoCare = 0;
    public static final int CataType_1_Yuyue = 1;
    public static final int CataType_2_Article = 2;
    public static final int CataType_3_WoyaoBaoan = 3;
    public static final int CataType_4_CompatitionApply = 4;
    public static final int CataType_5_JobInfo = 5;
    public static final int CataType_6_JobApplyRegister = 6;
    public static final int CataType_7_TrainApply = 7;
    public static final int CataType_8_LipeiChaxun = 8;
    public static final int CataType_9_AuxDeviceQualificationApply = 9;
    public static final int CataType_10_AuxDeviceAdapterApply = 10;

    public static final int Id_ConsultService = 1;//咨询服务
    public static final int Id_AuxToolService = 5;//辅具器委托代办
    public static final int Id_MessageBoard = 180;// 留言板
    public static final int Id_MyAffairs = 188;//我的事务
    public static final int Id_PersonalInfo = 189;//个人信息

    public static final String loadHint = "正在努力加载中";
    public static final String loadFailHint = "网络不给力，请稍后再试";

    static {
        // Static initializers run in source order, after the field initializers above, so the
        // release pair is active once the class has loaded.
        BaseHttp = BsetHttp_Relese;
        BaseHttp2 = BaseHttp2_Release;
    }

    // 同一个键多次写入时只保留最后一次的值
    public static final Map<String, String> HttpMap = new HashMap<String, String>() {
        {
            // The map is filled by an instance initializer in an anonymous HashMap subclass. Five
            // distinct keys are used, so the final map holds five entries: Supplier→qryCategory,
            // BaseData→qrySupServiceDetailBySupIdAndDateAndTypeId, MyRegistion→supplyLoginOut,
            // MyService→qryOrderTrack and SupplyWork→supCancel.
            put("Supplier", "qryCategory");// 获取分类名称
            put("BaseData", "qryNearbySupplier");// 获取附近服务商
            put("BaseData", "qrySupply");// 获取服务商或机构信息
            put("BaseData", "qrySupplierAppraisal");// 查询服务商评价
            put("BaseData", "qryProvince");
            put("BaseData", "qryCity");
            put("BaseData", "qryDistrict");
            put("BaseData", "qrySupServiceSummaryBySupIdAndTypeId");
            put("BaseData", "qrySupServiceDetailBySupIdAndDateAndTypeId");

            put("MyRegistion", "sendCode");
            put("MyRegistion", "userRegist");
            put("MyRegistion", "userLoginOut");
            put("MyService", "qryCustomerArea");
            put("MyService", "addCustomerArea");
            put("MyService", "editCustomerArea");
            put("MyService", "delCustomerArea");
            put("MyService", "orderBookingApeal");
            put("MyService", "qryBookingOrderDetail");
            put("MyService", "qryOrders");
            put("MyService", "evaluate");// 评价
            put("MyService", "qryOrderTrack");// 订单进度

            put("MyRegistion", "supplyRegist");// 服务商用户注册
            put("MyRegistion", "supplyLoginOut");// 服务商用户注销

            put("SupplyWork", "qryOrders");// 订单查询
            put("SupplyWork", "qryBookingOrderDetail");// 订单明细
            put("SupplyWork", "supStart");// 人员出发
            put("SupplyWork", "supArrive");// 人员到达
            put("SupplyWork", "supComplete");// 服务完成
            put("SupplyWork", "querySupService");// 服务列表
            put("SupplyWork", "qrySupServiceDetailBySupIdAndTypeId");// 服务明细
            put("SupplyWork", "modStorageAndPriceByDetailId");// 库存变更
            put("SupplyWork", "supConfirm");// 确认到达
            put("SupplyWork", "supCancel");// 订单取消
        }
    };
    /**
     * One cache object per process, created when WorldData is first loaded and shared by every
     * caller.
     */
    public static final VolleyBitmapCache volleyBc = new VolleyBitmapCache();

    /**
     * Values are concatenated exactly as passed. For example, uid "7", authMark "a", orderStates
     * "1" and pageNum 2 give BaseHttp +
     * "/MyService/qryOrders?authMark=a&customerId=7&orderStates=1&pageNum=2&pageSize=15".
     */
    public static String GetOrderURL(String uid, String authMark, String orderStates, int pageNum) {
        String url = BaseHttp + "/MyService/qryOrders?authMark=" + authMark + "&customerId=" + uid + "&orderStates="
                + orderStates + "&pageNum=" + pageNum + "&pageSize=" + ORDER_PAGE_SIZE;
        return url;
    }

    /**
     * Same parameter layout and page size as GetOrderURL; only the path differs (qryInsurance).
     */
    public static String GetInsuranceOrderURL(String uid, String authMark, String orderStates, int pageNum) {
        String url = BaseHttp + "/MyService/qryInsurance?authMark=" + authMark + "&customerId=" + uid
                + "&orderStates=" + orderStates + "&pageNum=" + pageNum + "&pageSize=" + ORDER_PAGE_SIZE;
        return url;
    }

    /**
     * The vendor id is sent under the name serviceListID, and the caller picks the page size
     * instead of using a constant.
     */
    public static String GetVendorYelps(String vid, int pageNum, int pageSize) {
        String url = BaseHttp + "/BaseData/qrySupplierAppraisal?serviceListID=" + vid + "&pageNum="
                + pageNum + "&pageSize=" + pageSize;
        return url;
    }

    /**
     * comefrom is always 3 here. The reason text is appended as given, after orderId.
     */
    public static String GetCancelOrderURL(String customerId, String authMark, String orderId, String reason) {
        String url = BaseHttp + "/MyService/custCancel?authMark=" + authMark + "&customerId=" + customerId + "&orderId=" + orderId + "&reason=" + reason + "&comefrom=3";
        return url;

    }

    /**
     * A fixed address that does not follow BaseHttp, so switching environments does not change
     * where update information is fetched.
     */
    public static String GetUpdateInforURL() {
        return "http://update.release.example/SunHomeApk.info";
    }

    /**
     * Also a fixed literal, unaffected by BaseHttp.
     */
    public static String GetDebugApkURL() {
        return "http://192.168.0.169:8080/sunhome.apk";
    }

    // 未使用的优惠券
    public static String GetUnusedCouponsURL(String uid, String authMark) {
        // No paging parameters are sent, unlike the order queries.
        String url = BaseHttp + "/MyService/queryUserCouponInfo?authMark=" + authMark + "&customerId=" + uid;

        return url;
    }

    // 使用过的优惠券
    public static String GetUsedCouponsURL(String uid, String authMark) {
        String url = BaseHttp + "/MyService/qryUsedCouponsByCustId?authMark=" + authMark + "&customerId=" + uid;
        return url;
    }

    /**
     * Uses the SupplyWork path and sends supId, authMark and typeId in that order.
     */
    public static String GeSupServiceDetailURL(String supId, String authMark, String typeId) {
        String url = BaseHttp + "/SupplyWork/qrySupServiceDetailBySupIdAndTypeId?supId=" + supId
                + "&authMark=" + authMark  + "&typeId=" + typeId ;
        return url;
    }

}
