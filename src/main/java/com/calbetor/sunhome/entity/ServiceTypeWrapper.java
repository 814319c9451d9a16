package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.List;

/**
 * Response envelope of /Supplier/qryCDPFCateclass: the catalogue items of one level; data may be
 * null.
 */
public class ServiceTypeWrapper extends BaseResponse {
    public List<ServiceType_Cx> data;

    public int getRet() {
        return ret;
    }

    public List<ServiceType_Cx> getData() {
        return data;
    }
}
