/*
 * Record of nine string fields, among them an image URL, an image order and Android activity and
 * params.
 */
package com.calbetor.sunhome.entity;

public class HaibaoMessage {
	public  String id1;
	public  String id2;
	public  String id3;
	public  String id;
	public  String mgsDesc;
	public  String imgOrder;
	public  String imgURL;
	public  String android_activity;
	public  String android_params;
	
}
