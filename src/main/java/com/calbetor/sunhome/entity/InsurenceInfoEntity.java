package com.calbetor.sunhome.entity;

/**
 * 保险事故类型信息实体
 *
 */
public class InsurenceInfoEntity {
	public String id;//id
	public String name;//保险事故类型名字
	public String preId;//父id
	public String preName;//父名字
	public int dataType;//数据类型text=1，select=2
	public int level;//等级
	
}
