package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseResponse;

import java.util.List;

/**
 * Response envelope of the customer's address list; data may be null.
 */
public class CustomerAddressWrapper extends BaseResponse {
    public List<CustomerAddress> data;

    public int getRet() {
        return ret;
    }

    public List<CustomerAddress> getData() {
        return data;
    }
}
