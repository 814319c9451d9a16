/*
 * Response holder pairing a status code and description with a list of SuggestEntity records.
 */
package com.calbetor.sunhome.entity;

import java.util.List;

public class SuggestWrapper {
	public int ret;
	public String desc;
	public List<SuggestEntity> data;
}
