/*
 * Serializable order summary. Most fields take their JSON names from @SerializedName; supId maps
 * by its own name, and server_type_name keeps its default when the key is absent.
 */
package com.calbetor.sunhome.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerOrderEntity implements Serializable {
	private static final long serialVersionUID = 4632741424465557741L;

	@SerializedName("id")
	public String order_id;

	public int supId;

	@SerializedName("createDate")
	public String order_time;

	@SerializedName("serviceContent")
	public String server_type_name="康复指导";
	@SerializedName("contactAddress")
	public String order_req_address;

	@SerializedName("opType")
	public int order_state;
}
