/*
 * Order record whose fields follow the sample JSON below, with every status, time and logistics
 * value kept as a string.
 */
package com.calbetor.sunhome.entity;

public class IntegrationOrderEntity {
//	"{"order_status":"1","good_name":"哈根达斯","charge_time":"","order_time":"2015-04-02 11:38:50","create_time":"2015-04-02 11:38:49","logistics_cmp":"","abolition_time":"","logistics_id":"","operation_name":"demo_operator","cannel_status":"","img_url":"","charge_status":"","credits":"600","abolition_name":"","id":"47284272","cannel_time":"","type":"5"}"


		public String order_status;
		public String good_name;
		public String charge_time;
		public String order_time;
		/**
		 * credits and id are Integer, so a missing value stays null instead of reading as zero,
		 * and unboxing that null into an int would throw.
		 */
		public Integer credits;
		public String create_time;

		public String logistics_cmp;
		public String abolition_time;
		public String logistics_id;
		public String operation_name;
		public String cannel_status;
		public String img_url;
		public String charge_status;
		public String abolition_name;
		public Integer id;
		public String cannel_time;
		public String type;
}
