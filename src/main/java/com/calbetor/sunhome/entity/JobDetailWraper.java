/*
 * Envelope of ret and desc strings with one JobInfoData detail payload.
 */
package com.calbetor.sunhome.entity;

public class JobDetailWraper {

	public String ret;
	public String desc;
	public JobInfoData data;
}
