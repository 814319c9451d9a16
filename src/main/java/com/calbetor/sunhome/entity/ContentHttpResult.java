/*
 * Result envelope with msg and status strings and an array of ContentMessage entries.
 */
package com.calbetor.sunhome.entity;

public class ContentHttpResult {
	public  String msg;
	public  String status;
	public  ContentMessage[] message;
}
