/*
 * Envelope of ret and desc strings with a list of JobInfoData entries.
 */
package com.calbetor.sunhome.entity;

import java.util.List;

public class JobInfoWraper {
	public String ret;
	public String desc;
	public List<JobInfoData> data;
}
