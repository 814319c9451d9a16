/*
 * Gson-mapped row of an outgoing order list, with a nested response type holding the rows as data
 * and a static lookup from state code to display text.
 */
package com.calbetor.sunhome.entity;

import com.google.gson.annotations.SerializedName;
import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.HashMap;
import java.util.List;

public class OutGoingListItem {

	public class OutGoingListRet extends BaseResponse {
		public List<OutGoingListItem> data;
	}

	public static String getOrderStateTxt(String order_state) {
		// Codes are matched as strings, so a code outside "0" to "9", such as the default "-1" of
		// OutGoingOrderInfo, or null, returns "未知".
		if (OrderText.containsKey(order_state))
			return OrderText.get(order_state);
		else
			return "未知";
	}

	// 对应状态
	public static HashMap<String, String> OrderText = new HashMap<String, String>() {
		{
			put("0", "已取消");
			put("1", "已下单");
			put("2", "已接单");
			put("3", "已出发");
			put("4", "服务中");
			put("5", "待评价");
			put("6", "已完成");
			put("7", "流单");
			put("8", "异常");
			put("9", "超时");
		}
	};

	@SerializedName("id")
	public String id;
	@SerializedName("start_time")
	public String timeStampStart;
	@SerializedName("end_time")
	public String timeStampEnd;
	@SerializedName("create_date")
	public String timeStampUpdate;
	@SerializedName("start_address")
	public String locationStart;
	@SerializedName("end_address")
	public String locationEnd;
	/**
	 * The JSON key is spelled order_satus, the same as the field in OutGoingOrderInfo, and the
	 * mapping depends on that exact spelling.
	 */
	@SerializedName("order_satus")
	public String state;

}
