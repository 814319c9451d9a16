package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseJsonResponse;

import java.util.List;

/**
 * Response envelope of the customer's address list; data may be null.
 */
public class CustomerAddressWrapper extends BaseJsonResponse<List<CustomerAddress>> {
}
