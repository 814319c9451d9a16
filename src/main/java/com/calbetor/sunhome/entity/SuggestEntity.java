package com.calbetor.sunhome.entity;

public class SuggestEntity {
	/**
	 * Uses Integer rather than int, so a missing id stays null.
	 */
	public Integer id;//留言id
	public Integer replyId;//回复编号
	public String description;//留言内容
	public String consumer_name;//留言人姓名
	public String createDate;//创建时间
}
