package com.calbetor.sunhome.entity;

/**
 * One bookable time slot (qrySupServiceList): its id, "yyyy-MM-dd HH:mm" start and end, the total
 * and remaining places, the price in fen, and whether this customer has booked it (isOrder 1).
 */
public class VendorSchedulingDetail {
	private int id;
	private String startTime;
	private String endTime;
	private int totalNum;
	private int remainNum;
	private int price;
	private int isOrder;

	public int getId() {
		return id;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getRemainNum() {
		return remainNum;
	}

	public int getPrice() {
		return price;
	}

	public int IsOrder() {
		return isOrder;
	}
}
