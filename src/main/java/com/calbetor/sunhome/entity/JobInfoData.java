package com.calbetor.sunhome.entity;

/**
 * Job posting; the three disability slots are separate fields, not a list.
 */
public class JobInfoData {
	//职位id
	public int id;
	//岗位名称
	public String name;
	//公司名称
	public String company;
	//福利待遇
	public String fringe_benefits;
	//工资
	public String salary;
	//人数
	public int people_nums;
	
	//工作地点
	public String address;
	//残疾类型
	public String disability_type1;
	public String disability_type2;
	public String disability_type3;
	//年龄
	public String age;
	//学历
	public String eduLevel;
	//公司性质
	public String nature;
	//公司简介
	public String mark;
	//联系人
	public String contact_name;
	//联系人的电话
	public String contact_phone;
	//发布日期
	public String create_time;
}
