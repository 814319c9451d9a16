package com.calbetor.sunhome.entity;

/**
 * One day of a vendor's schedule (qrySupServiceSummary): the date, the slots left and the price
 * range, and the service list it belongs to.
 */
public class VendorSchedulingSummary {
	private String date;
	private int remainNum;
	private double maxPrice;
	private double minPrice;
	private int serviceListId;

	public String getDate() {
		return date;
	}

	public int getRemainNum() {
		return remainNum;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public double getMinPrice() {
		return minPrice;
	}

	public int getServiceListId() {
		return serviceListId;
	}
}
