package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.List;

/**
 * Response envelope of qrySupServiceSummary: one summary per day; data may be null.
 */
public class VendorSchedulingSummaryWrapper extends BaseResponse {
    public List<VendorSchedulingSummary> data;

    public int getRet() {
        return ret;
    }

    public List<VendorSchedulingSummary> getData() {
        return data;
    }
}
