package com.calbetor.sunhome.entity;

/**
 * A saved service address of the customer (/MyService/qryCustomerArea).
 */
public class CustomerAddress {
	private int id;
	private String receiverName;
	private String phoneNumber;
	private String detailAddress;
	private double lat;
	private double lng;

	public int getId() {
		return id;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
