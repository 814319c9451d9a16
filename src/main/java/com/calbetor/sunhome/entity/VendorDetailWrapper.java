package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseJsonResponse;

/**
 * Response envelope of qrySupply; data is a single vendor, not a list.
 */
public class VendorDetailWrapper extends BaseJsonResponse<VendorDetail> {
}
