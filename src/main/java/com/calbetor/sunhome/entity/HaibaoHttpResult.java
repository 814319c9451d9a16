/*
 * Envelope of desc and ret strings with an array of HaibaoMessage items.
 */
package com.calbetor.sunhome.entity;

public class HaibaoHttpResult {
	public  String desc;
	public  String ret;
	public  HaibaoMessage[] data;
	
}
