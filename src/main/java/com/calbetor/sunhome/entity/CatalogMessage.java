/*
 * Catalog entry of four strings; toString prints each as a labelled pair, showing a null field as
 * the text null.
 */
package com.calbetor.sunhome.entity;

public class CatalogMessage {
	public  String cname;
	public  String id;
	public  String img_url;
	public String bool;
	
	public String toString() {
		return String.format("cname:%s, id:%s, img_url:%s, bool:%s", cname, id, img_url, bool);
	}
}
