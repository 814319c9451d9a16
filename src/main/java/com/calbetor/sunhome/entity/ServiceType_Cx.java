/*
 * Plain public-field record with no logic, so any mapping to outside keys relies on these exact
 * field names, including the mixed naming styles.
 */
package com.calbetor.sunhome.entity;

public class ServiceType_Cx {

	public String name;
	public String path;
	public String content;
	public String cataType;
	public String img_url;
	public int isLeaf;
	public String thumb;
	public String status;
	public String istype;
	public String createTime;
	public String video;
	public int level;
	public int id;
	public int pid;
	public int cataOrder;
	public String cname;
	public String highPic_url;
	public String modelname;
	public String standardPic_url;
	public int groupId;
	public String outurl;
	public String preId;
	public String srvTypeId;
}
