package com.calbetor.sunhome.entity;

import com.calbetor.sunhome.entity.base.BaseJsonResponse;

import java.util.List;

/**
 * Response envelope of /Supplier/qryCDPFCateclass: the catalogue items of one level; data may be
 * null.
 */
public class ServiceTypeWrapper extends BaseJsonResponse<List<ServiceType_Cx>> {
}
