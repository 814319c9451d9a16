/*
 * Holds the details of one outgoing trip order, with state codes "0" to "9" as string constants
 * that match the keys of OutGoingListItem.OrderText, plus a nested response type that wraps one
 * order.
 */
package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseJsonResponse;

public class OutGoingOrderInfo {
	public static final String STATE_CANCEL = "0";
	public static final String STATE_CREATE = "1";
	public static final String STATE_ACP = "2";
	public static final String STATE_GOING = "3";
	public static final String STATE_SVR = "4";
	public static final String STATE_YELP = "5";
	public static final String STATE_OVER = "6";
	public static final String STATE_UNACP = "7";
	public static final String STATE_EXP = "8";
	public static final String STATE_TIMEOUT="9";

	public class OutGoingOrderInfoRnt extends BaseJsonResponse<OutGoingOrderInfo> {
	}

	/**
	 * Gson calls this no-argument constructor when one exists, so the field defaults below survive
	 * for keys that are missing from the JSON.
	 */
	public OutGoingOrderInfo() {
	}

	public String srv_content = "";
	public String start_time = "";
	public String end_time = "";
	public String start_address = "";
	public String end_address = "";
	public String trip_type = "1";
	public String gender = "0";
	public String language = "0";
	public String remark = "0";
	public String accept_time = "";
	/**
	 * "-1" matches none of the STATE_ constants, so an order with no status fits no known state.
	 */
	public String order_satus = "-1";
	public String create_date = "";
	public String customer_id;
	public String volunteer_id;
	public String volunteer_name = "";
	public String volunteer_phone = "";
	public String urgent_phone="";
}
