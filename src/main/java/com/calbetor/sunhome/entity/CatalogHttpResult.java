/*
 * Result envelope with msg and status strings and an array of CatalogMessage entries.
 */
package com.calbetor.sunhome.entity;

public class CatalogHttpResult {
	public  String msg;
	public  String status;
	public  CatalogMessage[] message;
}
