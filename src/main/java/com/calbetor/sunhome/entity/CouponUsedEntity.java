/*
 * Used-coupon record mirroring the sample in the class comment, plus a builder of fixed sample
 * entries; unUsedNum starts at zero and startTime and endTime at empty strings, so these read as
 * empty rather than null when unset.
 */
package com.calbetor.sunhome.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已使用优惠券
 *  * "orderId":"2211",
		"couponPrice": 20,
		"couponName": "名称",
		"useDate": "2015-04-01",
		"couponStatus": 1,
		"serviceId":1111,
		"serviceName":"12345678",
		"minimumOrderAmount":50
 */
public class CouponUsedEntity {

	public String couponName ;
	public int couponPrice;
	public int unUsedNum = 0;
	public int useMode;
	public String startTime="";
	public String endTime="";
	public String couponGrantId;
	public int serviceId;
	public int minimumOrderAmount;
	public String useDate;
	public int couponStatus;//1:已使用    其他值,不使用
    public String orderId;
    public String serviceName;
	
	
	/**
	 * Returns three entries with only name, price and minimum amount set; couponStatus stays 0,
	 * which by the field's rule is not the used value 1.
	 */
	public static List<CouponUsedEntity> buildDumyData(){
		ArrayList<CouponUsedEntity> mlist=new ArrayList<CouponUsedEntity>();
		try {
			CouponUsedEntity ety=new CouponUsedEntity();
			ety.couponName="轻松家店在优惠券";
			ety.couponPrice=20;
			ety.minimumOrderAmount=200;
			mlist.add(ety);
			ety=new CouponUsedEntity();
			ety.couponName="轻松家店在优惠券";
			ety.couponPrice=20;
			ety.minimumOrderAmount=200;
			mlist.add(ety);
			ety=new CouponUsedEntity();
			ety.couponName="巴拉巴拉店的优惠券";
			ety.couponPrice=20;
			ety.minimumOrderAmount=200;
			mlist.add(ety);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}
}
