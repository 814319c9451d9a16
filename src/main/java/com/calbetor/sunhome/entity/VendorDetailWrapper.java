package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

/**
 * Response envelope of qrySupply; data is a single vendor, not a list.
 */
public class VendorDetailWrapper extends BaseResponse {
    public VendorDetail data;

    public int getRet() {
        return ret;
    }

    public VendorDetail getData() {
        return data;
    }
}
