/*
 * Envelope whose ret is an int and whose data is plain text.
 */
package com.calbetor.sunhome.entity;

public class OnLineServiceWrapper {

	public int ret;
	public String desc;
	public String data;
}
