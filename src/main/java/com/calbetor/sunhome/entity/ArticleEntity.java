/*
 * Public-field record of one article: numeric id plus string title, category, timestamps, media
 * links, body and two picture sizes.
 */
package com.calbetor.sunhome.entity;

public class ArticleEntity {
		public int id;
		public String title;
		public String keywords;
		public String istype;
		public String catid;
		public String createTime;
		public String updateTime;
		public String img_url;
		public String video;
		public String outurl;	
		public String content;		
		public String standardPic_url;
		public String highPic_url;
}
