package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseJsonResponse;

import java.util.List;

/**
 * Response envelope of qrySupServiceList: the slots grouped by day; data may be null.
 */
public class VendorSchedulingDetailWrapper extends BaseJsonResponse<List<VendorSchedulingDetailOfDay>> {
}
