/*
 * Keeps the fields of one order being put together (service type, vendor, receiver address,
 * schedule slot, price) in the private SharedPreferences file "sunhomeorder", behind one
 * process-wide instance. getInstance stores the caller's Context in a static field and builds the
 * instance on first use, and the settings initializer reads that static Context, so getInstance
 * must run before any construction. Apart from schedule and settings, each setter assigns its
 * field, writes one key through the shared editor and commits at once. The matching getters reread
 * the key and overwrite the field, so a field only mirrors the last read or write. Doubles are
 * stored as strings and parsed back.
 */
package com.calbetor.sunhome.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every getInstance call sets this, but it is read only when the settings initializer runs, so
	 * the file stays bound to the Context passed on the first call.
	 */
	static Context context1;
	static OrderInfo orderInfo;

	/**
	 * Built once in the constructor from settings and shared by every setter and by clearPrefence;
	 * each setter commits right after its put, so no edit stays pending between calls.
	 */
	SharedPreferences.Editor localEditor;

	/**
	 * Mode 0 is Context.MODE_PRIVATE. This initializer runs before the constructor body, so
	 * context1 must already be non-null here or construction throws NullPointerException.
	 */
	SharedPreferences settings = context1.getSharedPreferences("sunhomeorder", 0);

	int couponGrantId;

	public int getCouponGrantId() {
		// The field is refreshed from storage on every read; it is 0 when the key was never
		// written or after clearPrefence.
		couponGrantId = settings.getInt("couponGrantId", 0);
		return couponGrantId;
	}

	public void setCouponGrantId(int couponGrantId) {
		this.couponGrantId = couponGrantId;
		localEditor.putInt("couponGrantId", couponGrantId);
		localEditor.commit();
	}

	int serviceTypeId;// 服务类型

	

	String vendorServiceContent;

	public String getVendorServiceContent() {
		vendorServiceContent = settings.getString("vendorServiceContent", "");
		return vendorServiceContent;
	}

	public void setVendorServiceContent(String vendorServiceContent) {
		this.vendorServiceContent = vendorServiceContent;
		localEditor.putString("vendorServiceContent", vendorServiceContent);
		localEditor.commit();
	}

	String vendorServiceDesc;

	public String getVendorServiceDesc() {
		vendorServiceDesc = settings.getString("vendorServiceDesc", "");
		return vendorServiceDesc;
	}

	public void setVendorServiceDesc(String vendorServiceDesc) {
		this.vendorServiceDesc = vendorServiceDesc;
		localEditor.putString("vendorServiceDesc", vendorServiceDesc);
		localEditor.commit();
	}

	int isSchedule;

	public int getIsSchedule() {
		// The fallback here is 1, not 0, so an unset or cleared order reads as 1.
		isSchedule = settings.getInt("isSchedule", 1);
		return isSchedule;
	}

	public void setIsSchedule(int isSchedule) {
		this.isSchedule = isSchedule;
		localEditor.putInt("isSchedule", isSchedule);
		localEditor.commit();
	}

	double noSehedulingSingleprice;

	public double getNoSehedulingSingleprice() {
		// SharedPreferences has no double type and putFloat would lose precision, so the value
		// travels as text; a missing key gives "0", parsed to 0.0.
		noSehedulingSingleprice = Double.parseDouble(settings.getString(
				"noSehedulingSingleprice", "0"));
		return noSehedulingSingleprice;
	}

	public void setNoSehedulingSingleprice(double noSehedulingSingleprice) {
		this.noSehedulingSingleprice = noSehedulingSingleprice;
		// Appending "" uses Double.toString, so 12.5 is stored as "12.5" and parseDouble in the
		// getter returns exactly 12.5.
		localEditor.putString("noSehedulingSingleprice",
				noSehedulingSingleprice + "");
		localEditor.commit();
	}

	double goodbad;

	public void setGoodbad(double goodbad) {
		this.goodbad = goodbad;
		localEditor.putString("goodbad", goodbad + "");
		localEditor.commit();
	}

	public double getGoodbad() {
		goodbad = Double.parseDouble(settings.getString(
				"goodbad", "0"));
		return goodbad;
	}

	/**
	 * Held only in memory and never written to preferences, so clearPrefence leaves it unchanged
	 * and it is not kept across a new process; getSchedule returns the last list set, or null.
	 */
	List<String> schedule;

	public List<String> getSchedule() {
		return schedule;
	}

	public void setSchedule(List<String> schedule) {
		this.schedule = schedule;
	}

	String receiverName;// 接收人

	public String getReceiverName() {
		receiverName = settings.getString("receiverName", "");
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
		localEditor.putString("receiverName", receiverName);
		localEditor.commit();
	}

	String receiverPhone;// 手机号码

	public String getReceiverPhone() {
		receiverPhone = settings.getString("receiverPhone", "");
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
		localEditor.putString("receiverPhone", receiverPhone);
		localEditor.commit();
	}

	String receiverAddress;// 接收人地址

	public String getReceiverAddress() {
		receiverAddress = settings.getString("receiverAddress", "");
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
		localEditor.putString("receiverAddress", receiverAddress);
		localEditor.commit();
	}

	public SharedPreferences getSettings() {
		return settings;
	}

	/**
	 * Only the read source changes: localEditor still belongs to the file opened at construction,
	 * so after a swap the getters read the new preferences while the setters keep writing the old
	 * file.
	 */
	public void setSettings(SharedPreferences settings) {
		this.settings = settings;
	}

	/**
	 * The backing field is declared further down and is stored under its own key, apart from
	 * serviceTypeId.
	 */
	public int getServiceType() {
		serviceType = settings.getInt("serviceType", 0);
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
		localEditor.putInt("serviceType", serviceType);
		localEditor.commit();
	}

	int receiverAddressId;// 接收人地址Id

	public int getReceiverAddressId() {
		receiverAddressId = settings.getInt("receiverAddressId", 0);
		return receiverAddressId;
	}

	public void setReceiverAddressId(int receiverAddressId) {
		this.receiverAddressId = receiverAddressId;
		localEditor.putInt("receiverAddressId", receiverAddressId);
		localEditor.commit();
	}

	double receiverLat;// 接收人纬度

	public double getReceiverLat() {
		receiverLat = Double.parseDouble(settings
				.getString("receiverLat", "0"));
		return receiverLat;
	}

	public void setReceiverLat(double receiverLat) {
		this.receiverLat = receiverLat;
		localEditor.putString("receiverLat", receiverLat+"");
		localEditor.commit();
	}

	double receiverLng;// 接收人经度

	public double getReceiverLng() {
		receiverLng= Double.parseDouble(settings
				.getString("receiverLng", "0"));
		return receiverLng;
	}

	public void setReceiverLng(double receiverLng) {
		this.receiverLng = receiverLng;
		localEditor.putString("receiverLng", receiverLng+"");
		localEditor.commit();
	}

	/**
	 * 单例模式
	 */
	public static OrderInfo getInstance(Context contex) {
		// The context is stored before the null check so that the first construction finds it when
		// the settings initializer runs.
		context1 = contex;
		if (orderInfo == null) {
			orderInfo = new OrderInfo();
		}
		return orderInfo;
	}

	private OrderInfo() {
		// The editor comes from the same settings object the initializer opened, so writes land in
		// the file the getters read.
		localEditor = settings.edit();
	}

	public void clearPrefence() {
		// Removes every key in the file, including keys with no field such as nodeId and groupId.
		// Afterwards getters return their fallbacks: 0, "", 0.0, 1 for isSchedule, -100 for
		// cataType and 3 for groupId. Fields are not reset but are overwritten on the next get,
		// except schedule and vendorPhone.
		localEditor.clear();
		localEditor.commit();
	}

	public int getServiceTypeId() {
		serviceTypeId = settings.getInt("serviceTypeId", 0);
		return serviceTypeId;
	}

	public void setServiceTypeId(int serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
		localEditor.putInt("serviceTypeId", serviceTypeId);
		localEditor.commit();
	}

	/**
	 * nodeId, nodePid, cataType, queryType and groupId have no fields; they live only in
	 * preferences.
	 */
	public void setNodeId(int nodeId) {
		localEditor.putInt("nodeId", nodeId);
		localEditor.commit();
	}

	public int getNodeId() {
		return settings.getInt("nodeId", 0);
	}

	public void setNodePid(int nodePid) {
		localEditor.putInt("nodePid", nodePid);
		localEditor.commit();
	}

	public int getNodePid() {
		return settings.getInt("nodePid", 0);
	}

	public void setCataType(int cataType) {
		localEditor.putInt("cataType", cataType);
		localEditor.commit();
	}

	public int getCataType() {
		// The fallback is -100, so a stored 0 and a never-written key read differently.
		return settings.getInt("cataType", -100);
	}

	public void setQueryType(int queryType) {
		localEditor.putInt("queryType", queryType);
		localEditor.commit();
	}

	public int getQueryType() {
		return settings.getInt("queryType", 0);
	}

	public void setGroupId(int id) {
		localEditor.putInt("groupId", id);
		localEditor.commit();
	}

	public int getGroupId() {
		// The fallback is 3 rather than 0 when no group was stored.
		return settings.getInt("groupId", 3);
	}

	// 服务类型
	String serviceTypeName;
	public String getServiceTypeName() {
		serviceTypeName = settings.getString("serviceTypeName", "");
		return serviceTypeName;
	}

	public void setServiceTypeName(String serviceTypeName) {
		this.serviceTypeName = serviceTypeName;
		localEditor.putString("serviceTypeName", serviceTypeName);
		localEditor.commit();
	}

	int serviceType;// 服务类型

	

	public int getVendorId() {
		vendorId = settings.getInt("vendorId", 0);
		return vendorId;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
		localEditor.putInt("vendorId", vendorId);
		localEditor.commit();
	}

	int vendorId;// 服务商id

	public String getVendorName() {
		vendorName = settings.getString("vendorName", "");
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
		localEditor.putString("vendorName", vendorName);
		localEditor.commit();
	}

	String vendorName;// 服务商名称

	public String getVendorAddress() {
		vendorAddress = settings.getString("vendorAddress", "");
		return vendorAddress;
	}

	public void setVendorAddress(String vendorAddress) {
		this.vendorAddress = vendorAddress;
		localEditor.putString("vendorAddress", vendorAddress);
		localEditor.commit();
	}

	String vendorAddress;// 服务商地址

	public double getVendorLat() {
		vendorLat = Double.parseDouble(settings
				.getString("vendorLat", "0"));
		return vendorLat;
	}

	public void setVendorLat(double vendorLat) {
		this.vendorLat = vendorLat;
		localEditor.putString("vendorLat", vendorLat+"");
		localEditor.commit();
	}

	double vendorLat;// 服务商纬度

	public double getVendorLng() {
		vendorLng = Double.parseDouble(settings
				.getString("vendorLng", "0"));
		return vendorLng;
	}

	public void setVendorLng(double vendorLng) {
		this.vendorLng = vendorLng;
		localEditor.putString("vendorLng", vendorLng+"");
		localEditor.commit();
	}

	double vendorLng;// 服务商经度

	public double getVendorDistance() {
		vendorDistance = Double.parseDouble(settings
				.getString("vendorDistance", "0"));
		return vendorDistance;
	}

	public void setVendorDistance(double vendorDistance) {
		this.vendorDistance = vendorDistance;
		localEditor.putString("vendorDistance", vendorDistance+"");
		localEditor.commit();
	}

	double vendorDistance;// 服务商距离用户距离

	public String getVendorPhone() {
		// The fallback is the current field, not "": when the key is missing, for example after
		// clearPrefence, the last value set in this process is returned, or null if none was set.
		vendorPhone = settings.getString("vendorPhone", vendorPhone);
		return vendorPhone;
	}

	public void setVendorPhone(String vendorPhone) {
		this.vendorPhone = vendorPhone;
		localEditor.putString("vendorPhone", vendorPhone);
		localEditor.commit();
	}

	String vendorPhone;// 服务商联系电话

	public String getVendorContact() {
		vendorContact = settings.getString("vendorContact", "");
		return vendorContact;
	}

	public void setVendorContact(String vendorContact) {
		this.vendorContact = vendorContact;
		localEditor.putString("vendorContact", vendorContact);
		localEditor.commit();
	}

	String vendorContact;// 服务商联系人

	int vendorServiceListId;// 服务清单

	public int getVendorServiceListId() {
		vendorServiceListId = settings.getInt("vendorServiceListId", 0);
		return vendorServiceListId;
	}

	public void setVendorServiceListId(int vendorServiceListId) {
		this.vendorServiceListId = vendorServiceListId;
		localEditor.putInt("vendorServiceListId", vendorServiceListId);
		localEditor.commit();
	}

	int vendorSchedulingId;// 排班id

	public int getVendorSchedulingId() {
		vendorSchedulingId = settings.getInt("vendorSchedulingId", 0);
		return vendorSchedulingId;
	}

	public void setVendorSchedulingId(int vendorSchedulingId) {
		this.vendorSchedulingId = vendorSchedulingId;
		localEditor.putInt("vendorSchedulingId", vendorSchedulingId);
		localEditor.commit();
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	double price;

	public double getPrice() {
		price = Double.parseDouble(settings.getString("price", "0"));
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
		localEditor.putString("price", price + "");
		localEditor.commit();
	}

	String date;

	public String getDate() {
		
		// Date, start time and stop time are free text with "" as the fallback, and no format is
		// checked on write or read.
		date = settings.getString("date", "");
		return date;
	}

	public void setDate(String date) {
		this.date = date;
		localEditor.putString("date", date);
		localEditor.commit();
		
	}

	String startTime;
	public String getStartTime() {
		startTime = settings.getString("startTime", "");
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
		localEditor.putString("startTime", startTime);
		localEditor.commit();
	}

	String stopTime;
	public String getStopTime() {
		stopTime = settings.getString("stopTime", "");
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
		localEditor.putString("stopTime", stopTime);
		localEditor.commit();
	}

}
