/*
 * Content item whose type field decides which of outurl, video or content carries data, per the
 * inline notes; every field is a string, so type and status hold text such as "1" rather than
 * numbers.
 */
package com.calbetor.sunhome.entity;

public class ContentMessage {
	public String title;//":"智慧养老1",
    public String describe;//":"智慧养老1简介",
    public String file;//":"",
    public String type;//":"1",# 0表示系统自带(闹钟、知识、娱乐)，1表示关联文章，2代表关联合作方社区文章，3关联视频数据，4关联合作方视频数据
    public String starttime;//":"2015-06-18 07:50:00",
    public String endtime;//":"2015-06-18 08:50:00",
    public String id;//":"1",                         # 文章标记ID
    public String outurl;//":"智慧养老外链",              # 仅关联合作方数据时使用
    public String video;//":"智慧养老视频地址",           # 仅关联视频数据时使用
    public String content;//":"智慧养老1内容",            # 仅关联文章时使用
    public String cname;//":"技术组文章",
    public String state;//":"",                   
    public String status;//":"1", 		 # 0表示开启，1表示关闭
    public String img_url;//":"技术组文章图片地址",
    public String localfile;//":"本地数据ID",   # 代表这是一个本地的数据，app端可以从本地直接选出数据
    public String standardPic_url; //标准像素
    public String highPic_url; //高清像素
    public String standardvideoId;
    public String highvideoId;
	
	/**
	 * Lists eleven of the nineteen fields for logging, leaving out file, starttime, endtime,
	 * cname, status, localfile and both video ids; note it prints state, not the open/closed
	 * status field.
	 */
	public String toString() {
		return String.format("title:%s, describe:%s, type:%s, id:%s, outurl:%s, video:%s, content:%s, img_url:%s, standardPic_url:%s, highPic_url:%s, state:%s",
				title, describe, type, id, outurl, video, content, img_url, standardPic_url, highPic_url, state);
	}
}
