package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseJsonResponse;

import java.util.List;

/**
 * Response envelope of the vendor lists (/BaseData/qryNearbySupplier); data may be null.
 */
public class VendorProfileWrapper extends BaseJsonResponse<List<VendorProfile>> {
}
