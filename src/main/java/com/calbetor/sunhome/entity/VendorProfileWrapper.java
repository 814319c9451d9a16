package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.List;

/**
 * Response envelope of the vendor lists (/BaseData/qryNearbySupplier); data may be null.
 */
public class VendorProfileWrapper extends BaseResponse {
    public List<VendorProfile> data;

    public int getRet() {
        return ret;
    }

    public List<VendorProfile> getData() {
        return data;
    }
}
