package com.calbetor.sunhome.entity;

/**
 * One vendor's details (qrySupply): name, address, position and contact phone.
 */
public class VendorDetail {
	private String supplierName;
	private String address;
	private double supplier_lat;
	private double supplier_long;
	private String linkPhone;

	public String getSupplierName() {
		return supplierName;
	}

	public String getAddress() {
		return address;
	}

	public double getSupplier_lat() {
		return supplier_lat;
	}

	public double getSupplier_long() {
		return supplier_long;
	}

	public String getLinkPhone() {
		return linkPhone;
	}
}
