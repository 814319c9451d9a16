/*
 * Vendor summary with location, distance, overall and per-aspect ratings, schedule flag and price,
 * passed between Android components as a Parcelable. Plain getters and setters wrap private
 * fields. writeToParcel and the private Parcel constructor form a pair that must read back exactly
 * what was written, in the same order. Android rebuilds instances through CREATOR.
 */
package com.calbetor.sunhome.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class VendorProfile implements Parcelable {
	private int id;
	private String supplier_name;// 服务商名称
	private String address;// 服务商地址
	private double supplier_long;// 服务商经度
	private double supplier_lat;// 服务商纬度
	private double distance;// 距离
	private double goodbad;// 综合评分
	/**
	 * is_schedule, service_desc, serviceContent, serviceListId, single_price and the four
	 * per-aspect scores are not parceled, so a copy rebuilt through CREATOR has them as 0 or null.
	 */
	private int is_schedule;
	private String service_desc;
	private String serviceContent;
	private int serviceListId;
	private double single_price;
	public String getServiceContent() {
		return serviceContent;
	}

	public void setServiceContent(String serviceContent) {
		this.serviceContent = serviceContent;
	}

	private double attitude_total;

	public double getAttitude_total() {
		return attitude_total;
	}

	public void setAttitude_total(double attitude_total) {
		this.attitude_total = attitude_total;
	}

	/**
	 * 本次按时率评分
	 */
	private double on_time_total;

	public double getOn_time_total() {
		return on_time_total;
	}

	public void setOn_time_total(double on_time_total) {
		this.on_time_total = on_time_total;
	}

	/**
	 * 本次仪容仪表评分
	 */
	private double ress_total;

	public double getRess_total() {
		return ress_total;
	}

	public void setRess_total(double ress_total) {
		this.ress_total = ress_total;
	}

	/**
	 * 本次护理技巧评分
	 */
	private double skill_total;

	public double getSkill_total() {
		return skill_total;
	}

	public void setSkill_total(double skill_total) {
		this.skill_total = skill_total;
	}

	/**
	 * Public constructor for building instances directly; the Parcel constructor is private and
	 * reached only through CREATOR.
	 */
	public VendorProfile() {

	}

	public String getService_desc() {
		return service_desc;
	}

	public void setService_desc(String service_desc) {
		this.service_desc = service_desc;
	}

	public int getIs_schedule() {
		return is_schedule;
	}

	public void setIs_schedule(int is_schedule) {
		this.is_schedule = is_schedule;
	}

	public double getSingle_price() {
		return single_price;
	}

	public void setSingle_price(double single_price) {
		this.single_price = single_price;
	}

	public int getServiceListId() {
		return serviceListId;
	}

	public void setServiceListId(int serviceListId) {
		this.serviceListId = serviceListId;
	}

	public double getGoodbad() {
		return goodbad;
	}

	public void setGoodbad(double goodbad) {
		this.goodbad = goodbad;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSupplier_name() {
		return supplier_name;
	}

	public void setSupplier_name(String supplier_name) {
		this.supplier_name = supplier_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getSupplier_long() {
		return supplier_long;
	}

	public void setSupplier_long(double supplier_long) {
		this.supplier_long = supplier_long;
	}

	public double getSupplier_lat() {
		return supplier_lat;
	}

	public void setSupplier_lat(double supplier_lat) {
		this.supplier_lat = supplier_lat;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is an int, two strings, then four doubles. A new field must be written
		// and read at the same position in both methods, or every later read goes out of step.
		dest.writeInt(id);
		dest.writeString(supplier_name);
		dest.writeString(address);
		dest.writeDouble(supplier_long);
		dest.writeDouble(supplier_lat);
		dest.writeDouble(distance);
		dest.writeDouble(goodbad);
	}

	private VendorProfile(Parcel source) {
		// Each read mirrors one write in writeToParcel, in the same order.
		id = source.readInt();
		supplier_name = source.readString();
		address = source.readString();
		supplier_long = source.readDouble();
		supplier_lat = source.readDouble();
		distance = source.readDouble();
		goodbad = source.readDouble();
	}

	/**
	 * Android looks up this field by the name CREATOR through reflection when unparceling;
	 * newArray only allocates an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<VendorProfile> CREATOR = new Parcelable.Creator<VendorProfile>() {
		public VendorProfile createFromParcel(Parcel source) {
			return new VendorProfile(source);
		}

		public VendorProfile[] newArray(int size) {
			return new VendorProfile[size];
		}
	};
}
