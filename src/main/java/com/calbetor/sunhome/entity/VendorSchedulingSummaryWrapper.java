package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseJsonResponse;

import java.util.List;

/**
 * Response envelope of qrySupServiceSummary: one summary per day; data may be null.
 */
public class VendorSchedulingSummaryWrapper extends BaseJsonResponse<List<VendorSchedulingSummary>> {
}
