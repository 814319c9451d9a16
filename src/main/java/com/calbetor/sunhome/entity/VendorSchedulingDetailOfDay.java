/*
 * Wraps one list of VendorSchedulingDetail entries, which is null until assigned.
 */
package com.calbetor.sunhome.entity;

import java.util.List;

public class VendorSchedulingDetailOfDay {
	public List<VendorSchedulingDetail> list;

}
