/*
 * Service order detail whose every field starts with a sample value, so a new instance already
 * reads as a filled-in order; amounts such as orderPrice and flags such as serviceWay are kept as
 * strings.
 */
package com.calbetor.sunhome.entity;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailData {
	public int id =2802;//服务订单id
    public String supServiceId ="91";//服务项目id(不必傳)
    public String opType ="1";//订单状态
    public String consumerName  ="测试帐号";//服务人
    public String callInNumber  ="12345634577";//服务人联系手机
    public String contactAddress  ="示例路1号";//服务地址
    public String serviceContent  ="健康咨询";//服务项目
    public String supName  ="浦东新区残联";//服务提供商name
    public String supPhone  ="13300000000";//服务提供商Phone
    public String startTime  ="2015-07-25 16:00:00.0";//预约开始时间
    public String endTime  ="2015-07-25 17:00:00.0";//预约结束时间
    public String orderPrice  ="23000";//项目费用
    public String payWay  ="";//支付方式
    public String couponPrice  ="";//优惠券抵消费用
    public String actualPay  ="";//实际支付金额
    public String orderNumber  ="";//订单编号
    public String payNumber  ="";//支付单号
    public String createDate  ="2015-07-24 10:09:04.0";
    public String notes  ="";
    public String type  ="2";//预约类型
    public String address  ="示例路2号";//路+门牌号
    public String province  ="上海市";
    public String town  ="黄浦区";
    public String street  ="";
    public String trackInfo  ="";
    public String serviceWay  ="0";//0表示到店，1表示上门
    public String supId  ="0";
    /**
     * Starts as an empty list, so callers can add to it without a null check unless it is
     * replaced.
     */
    public List<String> jobnumbers =new ArrayList<String>();
	@Override
	public String toString() {
		// Prints id then supName, e.g. 2802 followed by a comma and the default supplier name.
		return id+","+supName;
	}
}
