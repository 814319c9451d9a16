/*
 * Serializable rating of a vendor for one order. The score fields start at 1 and the image lists
 * start empty, so Gson, which uses the implicit no-argument constructor, keeps those values when
 * keys are absent instead of 0 or null.
 */
package com.calbetor.sunhome.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 对服务商评价实体类
 */
public class UserYelpEntity implements Serializable {
	private static final long serialVersionUID = -4793950698510727320L;

	/**
	 * 本次总体评分
	 */
	@SerializedName("goodbad")
	public float yelp_goodbad=1;

	/**
	 * 本次按时率评分
	 */
	@SerializedName("on_time_total")
	public float yelp_onTime=1;

	/**
	 * 本次护理技巧评分
	 */
	@SerializedName("skill_total")
	public float yelp_skill=1;

	/**
	 * 本次态度评分
	 */
	@SerializedName("attitude_total")
	public float yelp_attitude=1;
	/**
	 * 本次仪容仪表评分
	 */
	@SerializedName("ress_total")
	public float yelp_ress=1;

	/**
	 * 本次评价
	 */

	public int yelp_rate;

	/**
	 * 本次订单评价Id
	 */
	public String order_yelp_id;

	/**
	 * 本次评价时间
	 */
	public String opDate;

	/**
	 * 评价文本
	 */
	@SerializedName("appraisalDesc")
	public String yelp_txt;

	/**
	 * 评价图片
	 */
	@SerializedName("AppraisalImgs")
	public ArrayList<String> yelp_imag_List=new ArrayList<String>(4);
	// 缩略图
	public ArrayList<String> thumbnailImgs=new ArrayList<String>(4);
	@SerializedName("consumerName")
	public String user_name;

	public String user_id;
}
