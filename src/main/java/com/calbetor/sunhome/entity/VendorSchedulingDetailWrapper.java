package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.List;

/**
 * Response envelope of qrySupServiceList: the slots grouped by day; data may be null.
 */
public class VendorSchedulingDetailWrapper extends BaseResponse {
    public List<VendorSchedulingDetailOfDay> data;

    public int getRet() {
        return ret;
    }

    public List<VendorSchedulingDetailOfDay> getData() {
        return data;
    }
}
