/*
 * Generic reply holding a status code, a description and a payload kept as a raw string.
 */
package com.calbetor.sunhome.entity;

/**
 * 返回基类
 */
public class ResultWraper {
	public int ret;
	public String desc;
	public String data;
}
