/*
 * Flat record of public string fields shared by several record kinds, grouped by the inline
 * comments into base, job and application parts.
 */
package com.calbetor.sunhome.entity;

public class AffairsBaseEntity {
	public String content_id;// 内容id
	public String op_type;// 0、新闻，1、政策法规，2、医务版，3、公告，4、活动，5、养老版,6、助乐版
	public String id;
	
	public String title;//职位名称
	public String describle;//工作内容
	public String contact_phone;
	public String create_time;
	
	//就业
	public String company;//公司名称
	public String expect_salary;
	public String work_status;
	
	//事务申请
	public String userName;
}
