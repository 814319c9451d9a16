/*
 * Serializable insurance order record whose annotated fields take differently named JSON keys
 * through Gson, for example opType fills order_state; the other fields map by their own names.
 */
package com.calbetor.sunhome.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InsuranceOrderEntity implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 4632741424465557741L;
	//保险接口 + 本地
	@SerializedName("id") public String order_id;

	/**
	 * Keeps this default text when the JSON has no serviceContent key.
	 */
	@SerializedName("serviceContent") public String server_type_name = "未知";

	 @SerializedName("opType") public int order_state;
	@SerializedName("contactAddress") public String order_req_address;
	@SerializedName("createDate") public String order_time;

	public String  unacceptReason;
    //保险接口 +本地
    public String identifyNo;
    public String reportorName;
    public String phoneNumber;
    public String  damageAddress;

    public String damageDate;
    public String damageStartDate = "";
    public String damageStartHour = "";

	public String damageName;

	public String custId;
	public int supId;

public String riskCode = "";// 保险险种
public String subScribeNo = "";// 投保单号
public String baoanid = "";// 报案号

	// 保险接口本地已保存字段
	public String inState = "";// 本地内部状态值，1=已报案2=已取预估价
	public String sumpaid = "";// 预估价（元）
	public String trackInfo = "";// 本地内部，服务跟踪信息
	/**
	 * -1 matches neither listed source, so it marks an order whose origin is unset.
	 */
	public int comeFrom = -1;// 服务订单来源， 本地内部，1=APP； 2=WEB
}
