package com.calbetor.sunhome.entity;

/**
 * The "data" of a successful log-in: the customer's id and session mark and the profile fields
 * the app keeps locally.
 */
public class CertifyInfo {
	private int customerId;
	private String authMark;
	private String consumerName;
	private String idNumber;
	private String mobilePhone1;
	private String contactAddress;

	public int getCustomerId() {
		return customerId;
	}

	public String getAuthMark() {
		return authMark;
	}

	public String getConsumerName() {
		return consumerName;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getMobilePhone1() {
		return mobilePhone1;
	}

	public String getContactAddress() {
		return contactAddress;
	}
}
