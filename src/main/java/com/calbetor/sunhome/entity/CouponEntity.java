/*
 * Coupon record with its name, price, type, use mode, validity window, owner and service ids and
 * counts, plus a builder that fills a list with fixed sample coupons; unset int fields read as
 * zero and unset strings as null.
 */
package com.calbetor.sunhome.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 *
 */
public class CouponEntity {

	public String couponName;
	public int couponType;
	public String couponGrantId;
	/**
	 * Only buildDumyData sets this start/end pair; the response sample in the comment below uses
	 * startTime and endTime instead.
	 */
	public String startUseDate;
	public String endUseDate;
	public int couponPrice;
    public String startTime;
    public String endTime;
    public int custId;
    public int minimumOrderAmount;
    public int serviceId;
    public int grantCount;
    public int unUsedNum;
    public int useMode;

//	"data": {
//		"couponName": "名称",
//			"couponPrice": 20,
//			"grantCount": 24,
//			"unUsedNum": 4,
//			"couponType": 2,
//			"useMode": 3,
//			"startTime": "2015-04-01",
//			"endTime": "2015-10-03",
//			"custId": 223111,
//			"minimumOrderAmount" : 200,
//			"serviceId" : 21313,
//		    "couponGrantId":"xxxx"
//	}
	
	
	public static List<CouponEntity> buildDumyData(){
		// Builds three coupons in order: the first two are identical, the third differs only in
		// name, and fields such as couponType, grantCount and custId stay zero.
		ArrayList<CouponEntity> mlist=new ArrayList<CouponEntity>();
		try {
			CouponEntity ety=new CouponEntity();
			ety.couponName="轻松家店在优惠券";
			ety.couponPrice=20;
			ety.minimumOrderAmount=200;
			ety.startUseDate="2015.04.01";
			ety.endUseDate="2015.10.02";
			mlist.add(ety);
			ety=new CouponEntity();
			ety.couponName="轻松家店在优惠券";
			ety.couponPrice=20;
			ety.minimumOrderAmount=200;
			ety.startUseDate="2015.04.01";
			ety.endUseDate="2015.10.02";
			mlist.add(ety);
			ety=new CouponEntity();
			ety.couponName="巴拉巴拉店的优惠券";
			ety.couponPrice=20;
			ety.minimumOrderAmount=200;
			ety.startUseDate="2015.04.01";
			ety.endUseDate="2015.10.02";
			mlist.add(ety);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mlist;
	}
}
