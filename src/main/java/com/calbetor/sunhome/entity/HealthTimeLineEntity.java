/*
 * One selectable time point for a service, keyed by supplier and type ids, with its price range
 * and remaining count; values come in through the seven-argument constructor or setters and go out
 * through getters.
 */
package com.calbetor.sunhome.entity;

public class HealthTimeLineEntity{
	private String time; //时间点  
	private int typeId;
	private int supId;
	private int remain;    //剩余可用数量
	private int serviceListId; //保存这个时间点对应服务下可选时间详细信息的列表索引
	
	private double maxPrice;
	private double minPrice;
	
	public double getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(double maxPrice) {
		this.maxPrice = maxPrice;
	}
	public double getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(double minPrice) {
		this.minPrice = minPrice;
	}
	
	public int getServiceListId() {
		return serviceListId;
	}
	public void setServiceListId(int serviceListId) {
		this.serviceListId = serviceListId;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	public void setRemain(int remain){
		this.remain = remain;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getSupId() {
		return supId;
	}
	public void setSupId(int supId) {
		this.supId = supId;
	}
	
	/**
	 * Leaves time null and every number zero.
	 */
	public HealthTimeLineEntity(){}
	
	/**
	 * Argument order is supId, typeId, serviceListId, time, max, min, remain; max and min are both
	 * doubles, so swapping them still compiles and silently inverts the range.
	 */
	public HealthTimeLineEntity(int supId, int typeId, int serviceListId, String time,
			double max, double min, int remain){
		this.supId = supId;
		this.time = time;
		this.maxPrice = max;
		this.minPrice = min;
		this.remain = remain;
		this.typeId = typeId;
		this.serviceListId = serviceListId;
	}
	public String getTime() {
		return time;
	}
	public int getRemain() {
		return remain;
	} 
	
	
	
}
