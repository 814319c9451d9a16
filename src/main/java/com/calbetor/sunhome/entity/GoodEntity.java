/*
 * Goods record whose credits and id are Integer objects that stay null when unset, while rate and
 * the remaining fields are strings.
 */
package com.calbetor.sunhome.entity;

public class GoodEntity {
//	"{"title":"三好米","credits":"6900","id":"47284235","status"：
//			 1,"type":1,"rate":7,"name":"三好米","description":"","img_url":"","product_id":"","use_range":""}"
		public String name;
		public String type;
		public Integer credits;
		public Integer id;

		public String rate;
		public String detail;
		public String img_url;
		public String product_id;
		public String use_range;
}
